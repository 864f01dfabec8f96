/*
 * Fixed version name and code constants for this SDK.
 */
package com.android.sns.sdk;

public final class SdkVersion {
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;
}
