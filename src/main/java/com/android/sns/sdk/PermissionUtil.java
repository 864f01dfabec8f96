/*
 * Checks whether this process holds a permission by asking the Context with the current process
 * and user ids, then comparing the answer with PERMISSION_GRANTED.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Runtime permission checks for this process.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
