/*
 * Picks one of the first three SERVER_URLS entries at random as the shared currentHost; init also
 * resets the RequestParams sequence.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.constants.BaseJniConstants;

import java.util.Random;

public class NetConfig {

    public static String currentHost;
    private final static String TAG = "NetConstants";

    public static void init() {
        pickHost();
        RequestParams.resetSequence();
    }


    public static void pickHost() {
        int index = new Random(System.currentTimeMillis()).nextInt(10000);
        // nextInt(10000) % 3 yields 0, 1 or 2; for example, 7 maps to index 1.
        currentHost = BaseJniConstants.SERVER_URLS[index % 3];
    }

}
