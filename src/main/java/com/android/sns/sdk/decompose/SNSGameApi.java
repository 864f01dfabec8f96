package com.android.sns.sdk.decompose;

import android.app.Activity;

import com.android.sns.sdk.AppInfo;
import com.android.sns.sdk.BaseSnsDialog;
import com.android.sns.sdk.LoginPluginManager;
import com.android.sns.sdk.NoOpListener;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;

/**
 * Calls the game's screens make into the SDK: the agreement and about dialogs, more games and the
 * config switches of game ids.
 */
public class SNSGameApi {

    private static final String PRIVACY = "privacy";

    public static void showPrivacyDialog() {
        showAgreement(ContextManager.getInstance().getTopActivity(), PRIVACY);
    }

    /**
     * The about dialog's agreement buttons open the agreement they name.
     */
    public static void showAboutDialog() {
        final Activity activity = ContextManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        new BaseSnsDialog.DialogBuilder()
                .setContent(AppInfo.getAppName(activity) + " " + AppInfo.getVersionName(activity))
                .setListener(new NoOpListener() {
                    @Override
                    public void onError(String proto) {
                        showAgreement(activity, proto);
                    }
                })
                .createAboutDialog(activity).show();
    }

    public static void showMoreGame() {
        LoginPluginManager.getInstance().openMoreRecommend(ContextManager.getInstance().getTopActivity());
    }

    /**
     * The config switch of a game id; on while no config is cached.
     */
    public static boolean getIdState(String id) {
        SDKResponseEntry response = GlobalEntryHolder.getInstance().getResponseCache();
        return response == null || response.getGlobalConfig().getIdState(id);
    }

    /**
     * Shows the fetched text, or the kept copy when the text was not fetched.
     */
    private static void showAgreement(Activity activity, String name) {
        String law = GlobalEntryHolder.getInstance().getLaw(name);
        if (law != null) {
            BaseSnsDialog.showAgreementDialog(activity, name, law, null);
        } else if (activity != null) {
            BaseSnsDialog.checkAndLoadProto(activity, name);
        }
    }
}
