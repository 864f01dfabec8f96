/*
 * Single-method contract for building a view for an activity and a position ID.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.view.View;

public interface ViewFactory {
    public View createView(Activity activity, int posId);
}
