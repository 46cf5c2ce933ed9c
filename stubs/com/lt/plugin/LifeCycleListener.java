// Stand-in for the app shell's LifeCycleListener: the page activity's lifecycle, relayed to plug-ins.
package com.lt.plugin;

public interface LifeCycleListener {
    void onStart(ActivityBase activity);

    void onResume(ActivityBase activity);

    void onPause(ActivityBase activity);

    void onStop(ActivityBase activity);

    void onDestroy(ActivityBase activity);
}
