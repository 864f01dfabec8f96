/*
 * Single-method contract handed the Application object to run setup against.
 */
package com.android.sns.sdk;

import android.app.Application;

public interface AppInitializer2 {

    /**
     * @param application
     */
    public void initialize(Application application);
}
