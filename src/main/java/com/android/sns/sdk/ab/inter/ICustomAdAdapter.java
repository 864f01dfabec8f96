package com.android.sns.sdk.ab.inter;

/**
 * Marks a channel ad adapter (BaseCustomAdapter and its subclasses).
 */
public interface ICustomAdAdapter {
}
