/*
 * Starts activities for the SDK: the Unity activity named in BaseJniConstants, a VIEW intent for
 * one package with a request code, any given class, and SnsProxyActivity carrying where, state and
 * an extras Bundle. buildBundle stores sid, cid and st under the key constants declared here.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.sns.sdk.activity.SnsProxyActivity;
import com.android.sns.sdk.base.constants.BaseJniConstants;

public class ActivityLauncher {

    public static final String KEY_SID = "Sid";
    public static final String KEY_CID = "Cid";
    public static final String KEY_ST = "st";

    public static final String KEY_EXT = "ext";

    public static final String KEY_WHERE = "where";

    public static final String KEY_STATE = "state";

    /**
     * Resolves the activity class by name at run time; if that class is absent, the
     * ClassNotFoundException is printed and nothing starts.
     */
    public static void launchUnity(Activity context) {
        try {
            Intent mainActivityIntent = new Intent(context, Class.forName(BaseJniConstants.UNITY_ACTIVITY_NAME));
            context.startActivity(mainActivityIntent);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }


    /**
     * 以 VIEW 方式在指定包中打开 url，并等待结果
     */
    public static void openUriForResult(Activity context, String url, String pkg, int reqCode) {
        // Any exception, such as no activity in pkg handling the intent, is printed and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pkg);
            intent.setData(Uri.parse(url));
            context.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivityOfClass(Context context, Class clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static Bundle buildBundle(String sid, String cid, long st) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SID, sid);
        bundle.putString(KEY_CID, cid);
        bundle.putLong(KEY_ST, st);
        return bundle;
    }

    public static void startProxyActivity(Context context, String where, String state,
                                          Bundle extras) {
        Intent intent = new Intent(context, SnsProxyActivity.class);
        // NEW_TASK lets this start from a Context that is not an Activity, such as the
        // application; extras may be null, as AdvertMessageHandler passes for splash messages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_WHERE, where);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_EXT, extras);
        context.startActivity(intent);
    }

}
