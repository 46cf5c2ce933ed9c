// Stand-in for the uni-app runtime's callback into the page's script.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Delivers a result; the callback is then used up. */
    void invoke(Object data);

    /** Delivers a result and keeps the callback for more. */
    void invokeAndKeepAlive(Object data);
}
