/*
 * Failure reasons a channel adapter reports. Each pairs a fixed numeric code, numbered
 * consecutively from 2001 to 2006, with a short English message read through getCode and getMsg.
 */
package com.android.sns.sdk.plugs.ad;

/**
 * Why a channel adapter could not give an ad.
 */
public enum ErrorCode {
    CUSTOM_INIT_ERROR(2001, "channel sdk not initialized"),
    SDK_CHANNEL_ID_EMPTY(2002, "channel position id is empty"),
    CUSTOM_NO_FILL(2003, "no ad to fill"),
    CUSTOM_ID_NOT_MATCH(2004, "position id does not match the app"),
    CUSTOM_INTERNAL_ERROR(2005, "channel internal error"),
    CUSTOM_RENDER_ERROR(2006, "ad render failed");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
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
