/*
 * Error codes given to load listeners, each a number paired with a message.
 */
package com.fenneLin.ad;

public enum AdErrorCode {
    /**
     * request reports this code when the backend answers without an ad id.
     */
    AD_NO_FILL(40001, "没有可展示的广告"),
    AD_REQUEST_EXCEPTION(40002, "广告请求异常");

    private final int code;
    private final String msg;

    AdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
