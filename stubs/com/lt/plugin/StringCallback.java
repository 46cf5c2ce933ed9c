// Stand-in for the app shell's StringCallback: a plug-in's answer to the page.
package com.lt.plugin;

public interface StringCallback<T> {
    void onResult(T result);
}
