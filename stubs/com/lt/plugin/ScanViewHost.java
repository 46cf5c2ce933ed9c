// Stand-in for the app shell's ScanViewHost: a scan preview view with its lifecycle.
package com.lt.plugin;

import android.view.View;

public interface ScanViewHost {
    View getView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
