package com.android.sns.sdk;

import android.app.Activity;

/**
 * The start cover shown over the game before it starts.
 */
public interface CoverHost {
    void show(Activity activity);

    void setListener(ConfirmListener listener);

    interface ConfirmListener {
        /**
         * The player pressed start with the privacy box ticked.
         */
        void onConfirm();
    }
}
