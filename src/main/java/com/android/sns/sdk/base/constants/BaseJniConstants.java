package com.android.sns.sdk.base.constants;

/**
 * Build-level constants. The server hosts come from the system property "sns.server", which points
 * them at a server on this machine.
 */
public class BaseJniConstants {

    private static final String SERVER = System.getProperty("sns.server", "http://127.0.0.1:18765/");

    /**
     * NetConfig picks one of the first three entries.
     */
    public static final String[] SERVER_URLS = {SERVER, SERVER, SERVER};

    public static final String UNITY_ACTIVITY_NAME = "com.unity3d.player.UnityPlayerActivity";

    public static final String HEADER_CONTENT_ENCODING = "identity";
}
