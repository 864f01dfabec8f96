// Stand-in for the Xiaomi ad mediation SDK: a loaded ad, shown as a plain placeholder view.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StandInAd {

    private final Context context;
    private final String posId;
    private View placeholder;

    protected StandInAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    /** What the banner and template ads report when shown, clicked or dismissed. */
    public interface Listener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();
    }

    /**
     * Puts a row with an "AD" label and a close button into container, in place of an earlier
     * one. A click on the label reports a click; the close button removes the row, then reports
     * the dismissal. Nothing is placed without a container.
     */
    protected void place(ViewGroup container, final Listener listener) {
        destroy();
        if (container == null) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText("AD " + posId);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdDismissed();
            }
        });
        row.addView(label);
        row.addView(close);
        container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        placeholder = row;
    }

    /**
     * Takes the placeholder out of its container.
     */
    public void destroy() {
        if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
    }
}
