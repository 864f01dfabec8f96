package com.android.sns.sdk;

/**
 * Handed through to the channel's login; the channel defines what it reports.
 */
public interface LoginCallback {
}
