/*
 * Loads classes from a plugin dex or APK path, with the host context's class loader as parent. By
 * default the optimized output goes to an odex directory under the app's files directory, and no
 * native library path is given.
 */
package com.android.sns.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginClassLoader extends DexClassLoader {
    public PluginClassLoader(Context context, String apkPath) {
        this(context, apkPath, new File(context.getFilesDir(), "odex").getAbsolutePath());
    }

    public PluginClassLoader(Context context, String apkPath, String optimizedDirectory) {
        this(apkPath, optimizedDirectory, null, context.getClassLoader());
    }

    private PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

}
