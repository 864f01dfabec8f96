/*
 * Two-method contract with a start hook and a stop hook.
 */
package com.android.sns.sdk;

public interface LifecycleCallback {
    void onStart();

    void onStop();
}
