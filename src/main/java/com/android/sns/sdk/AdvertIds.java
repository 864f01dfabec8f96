/*
 * Defines two advert ID string constants for the SDK package.
 */
package com.android.sns.sdk;

public class AdvertIds {

    public static final String advertIdFirst = "22";
    public static final String advertIdSecond = "23";

}
