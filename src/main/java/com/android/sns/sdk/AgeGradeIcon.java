/*
 * Shows a clickable age-rating badge over the activity's content view and, when tapped, fetches
 * the agreement named "appropriate" and shows it in a dialog. The constructor picks the badge
 * image from the age. showIcon places the badge on the UI thread at a position taken from a
 * GameSetEntry, and hideIcon only hides it, so a later showIcon detaches and re-adds the same
 * ImageView. AgreementRequester's two callbacks lead to a detail dialog, a fallback error dialog
 * or the protocol check; the dialog paths need the context to be an Activity and otherwise do
 * nothing.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.GameSetEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.util.ResIdentify;

public class AgeGradeIcon implements View.OnClickListener {

    private static final String AGE_GRADE_TAG = "AgeGradeIcon";
    /**
     * Created once per instance and reused across show and hide cycles; it is never replaced, so
     * each placement must first detach it from any previous parent.
     */
    private final ImageView iconView;

    private Context context;
    /**
     * Set only when the constructor receives an Activity; it stays null otherwise, and both
     * dialog-showing paths then skip their work.
     */
    private Activity activity;

    public AgeGradeIcon(Context context, int age) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        iconView = new ImageView(context);


        // Ages 16 and 18 share one image, and any age other than 8, 12, 16 or 18 falls back to the
        // same image as 12.
        switch (age) {
            case 8:
                iconView.setImageResource(ResIdentify.getMipmapIdentify(context, "eight"));
                break;
            case 12:
                iconView.setImageResource(ResIdentify.getMipmapIdentify(context, "twelve"));
                break;
            case 16:
            case 18:
                iconView.setImageResource(ResIdentify.getMipmapIdentify(context, "sixteen"));
                break;
            default:
                iconView.setImageResource(ResIdentify.getMipmapIdentify(context, "twelve"));
                break;
        }

        iconView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        requestAgreement("appropriate");
    }

    private void requestAgreement(final String name) {
        // The detail paths post their dialog work through runOnUiThread, so these callbacks do not
        // have to run on the UI thread.
        AgreementRequester.request(context, name, new AgreementRequester.AgreementCallback() {
            @Override
            public void onDetailLoaded(boolean success) {
                if (success) {
                    showDetail(name);
                } else {
                    showDetailError(name);
                }
            }

            @Override
            public void onProtocolChecked(boolean success) {
                if (success) {
                    showMessage(name);
                } else {
                    // A failed protocol check shows the same network-failure dialog as a failed
                    // detail load rather than a separate message.
                    showDetailError(name);
                }
            }
        });
    }

    private void showDetail(final String name) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The agreement text is looked up by name from GlobalEntryHolder only when the
                    // dialog is built, after the load has reported success.
                    String law = GlobalEntryHolder.getInstance().getLaw(name);
                    BaseSnsDialog.showAgreementDialog(activity, name, law, null);
                }
            });
        }
    }

    private void showDetailError(final String name) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseSnsDialog.showAgreementDialog(activity, name, "网络获取用户协议失败，请退出页面重新获取", null);
                }
            });
        }
    }

    private void showMessage(final String name) {
        BaseSnsDialog.checkAndLoadProto(activity, name);
    }

    public void showIcon(final Activity activity, final GameSetEntry gameSetEntry) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    placeIcon(activity, gameSetEntry);
                }
            });
        }
    }

    private void placeIcon(Activity activity, GameSetEntry gameSetEntry) {
        // Default offsets in pixels, used when gameSetEntry is null or when a coordinate is
        // exactly 0.
        int translationX = 100;
        int translationY = 300;
        if (gameSetEntry != null) {
            int x = gameSetEntry.getPositionX();
            int y = gameSetEntry.getPositionY();
            // A negative x is measured back from the right edge: on a 1080 px wide screen, x =
            // -150 gives translationX = 930.
            if (x < 0) {
                //负数代表离右侧位置
                translationX = x + DisplayUtil.getScreenWidth(activity);
            } else if (x == 0) {
                // zero keeps the default position
            } else {
                translationX = x;
            }

            // Same rule vertically: y = -200 on a 1920 px tall screen gives translationY = 1720.
            if (y < 0) {
                //负数代表离底部位置
                translationY = y + DisplayUtil.getScreenHeight(activity);
            } else if (y == 0) {
                // zero keeps the default position
            } else {
                translationY = y;
            }
            // The badge is fixed at 48 by 60 dp and scaled with FIT_XY, so the image is stretched
            // to that box whatever its own aspect ratio.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(activity, 48.0F),
                    DisplayUtil.dpToPx(activity, 60.0F)
            );
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setTranslationX(translationX);
            iconView.setTranslationY(translationY);
            iconView.setLayoutParams(layoutParams);
            FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            iconView.setVisibility(View.VISIBLE);
            // ViewGroup.addView throws if the view already has a parent, so the icon is detached
            // first; this lets showIcon be called repeatedly.
            removeFromParent(iconView);
            contentLayout.addView(iconView, layoutParams);
        } else {
            // Same placement as the branch above, using only the default offsets.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(activity, 48.0F),
                    DisplayUtil.dpToPx(activity, 60.0F)
            );
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setTranslationX(translationX);
            iconView.setTranslationY(translationY);
            iconView.setLayoutParams(layoutParams);
            FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            iconView.setVisibility(View.VISIBLE);
            removeFromParent(iconView);
            contentLayout.addView(iconView, layoutParams);
        }
    }

    /**
     * Does nothing for a null view, for a view with no parent, or for a parent that is not a
     * ViewGroup.
     */
    public void removeFromParent(View view) {
        if (null != view && null != view.getParent()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Only sets GONE; the view stays attached to the content layout until the next placement
     * removes it. Expects a non-null activity.
     */
    public void hideIcon(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }
        });
    }
}
