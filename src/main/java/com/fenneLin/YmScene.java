/*
 * Holds the four request fields that YmLoadManager.request sends as query parameters; the Builder
 * fills them in.
 */
package com.fenneLin;

/** What an ad request asks for. */
public class YmScene {
    /**
     * Fields default to empty strings, so an unset field is still sent as an empty parameter;
     * passing null to a setter stores null.
     */
    private String posId = "", thirdUserId = "", extraData = "", channel = "";

    public String getPosId() {
        return posId;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private final YmScene scene = new YmScene();

        public Builder setPosId(String posId) {
            scene.posId = posId;
            return this;
        }

        public Builder setThirdUserId(String thirdUserId) {
            scene.thirdUserId = thirdUserId;
            return this;
        }

        public Builder setExtraData(String extraData) {
            scene.extraData = extraData;
            return this;
        }

        public Builder setChannel(String channel) {
            scene.channel = channel;
            return this;
        }

        /**
         * build returns the same object each time, so a setter called after build changes a scene
         * that was already returned.
         */
        public YmScene build() {
            return scene;
        }
    }
}
