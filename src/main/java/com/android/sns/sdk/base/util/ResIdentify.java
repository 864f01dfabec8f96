/*
 * Resolves resource ids by name through Resources.getIdentifier in the context's own package. Each
 * typed wrapper only fixes the type string and funnels into getIdentify. A null context or a null
 * or empty name returns 0 without touching resources, the same value getIdentifier returns for a
 * missing name, so 0 covers every miss.
 */
package com.android.sns.sdk.base.util;

import android.content.Context;

/**
 * Resolves resource ids by name in the app package; 0 when there is no such resource.
 */
public final class ResIdentify {

    private ResIdentify() {
    }

    public static int getLayoutIdentify(Context context, String name) {
        return getIdentify(context, name, "layout");
    }

    public static int getIDIdentify(Context context, String name) {
        return getIdentify(context, name, "id");
    }

    public static int getDrawableIdentify(Context context, String name) {
        return getIdentify(context, name, "drawable");
    }

    public static int getMipmapIdentify(Context context, String name) {
        return getIdentify(context, name, "mipmap");
    }

    public static int getStringIdentify(Context context, String name) {
        return getIdentify(context, name, "string");
    }

    public static int getStyleIdentify(Context context, String name) {
        return getIdentify(context, name, "style");
    }

    /**
     * Example: getDrawableIdentify(ctx, "") stops at the StringUtil check and returns 0. A
     * non-empty name is looked up as that type in the context's package.
     */
    private static int getIdentify(Context context, String name, String type) {
        if (context == null || !StringUtil.isNotEmptyString(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
