/*
 * Extends BaseCallback with one method that receives a code string and an ad.
 */
package com.android.sns.sdk;

public interface ResultCallback extends BaseCallback {
    void onResult(String code, AbstractMultiSourceAd ad);
}
