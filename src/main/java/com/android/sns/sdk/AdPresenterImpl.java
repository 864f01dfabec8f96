package com.android.sns.sdk;

/**
 * A presenter that ends an advert's channel chain: nothing is tried after it.
 */
public interface AdPresenterImpl {
}
