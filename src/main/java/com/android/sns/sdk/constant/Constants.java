package com.android.sns.sdk.constant;

/**
 * Legal and publishing texts of the game shown on the start cover. Each is empty until a game fills
 * it in; an empty text leaves its line hidden. COMPANY_NAME is kept Base64-encoded.
 */
public class Constants {

    public static final String COMPANY_NAME = "";

    public static final String REGISTRATION = "";

    public static final String PUBLISHER = "";

    public static final String COPYRIGHT = "";

    public static final String PUBLICATION = "";

    public static final String APPROVE = "";
}
