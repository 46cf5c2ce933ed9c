// Stand-in for the uni-app runtime's base class of native modules.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
    /** The page instance under both of its names. */
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    /** The runtime attaches the module to a page instance. */
    public void setInstance(UniSDKInstance instance) {
        mUniSDKInstance = instance;
        mWXSDKInstance = instance;
    }
}
