/*
 * Two boolean queries, isReady and isShowing, about an ad's state.
 */
package com.android.sns.sdk;

public interface AdvertStateChecker {
    boolean isReady();

    boolean isShowing();
}
