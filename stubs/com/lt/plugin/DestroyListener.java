// Stand-in for the app shell's DestroyListener: told when a plug-in's view is destroyed.
package com.lt.plugin;

public interface DestroyListener {
    void onDestroy();
}
