/*
 * Declares a switchable component with an enable flag, an active check and a reset.
 */
package com.android.sns.sdk;

public interface ToggleControl {
    void setEnabled(boolean flag);
    boolean isEnabled();
    boolean isActive();
    void reset();
}
