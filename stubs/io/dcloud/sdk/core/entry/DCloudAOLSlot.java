// Stand-in for the uni-ad host's ad slot: the slot's ad type, as the host hands it to an adapter.
package io.dcloud.sdk.core.entry;

public class DCloudAOLSlot {
    private final int type;

    public DCloudAOLSlot(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
