/*
 * Holds compile-time build constants: a debug flag, the build type and the package name.
 */
package com.android.sns.sdk;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.example.miadadapter";
}
