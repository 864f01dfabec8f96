// Stand-in for the Xiaomi ad mediation SDK: the plain view a stand-in ad shows in place of a real ad.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInPlaceholder {

    private StandInPlaceholder() {
    }

    /**
     * Adds a row with an "AD" label and a close button to container and returns it. A click on the
     * label runs onClick; the close button removes the row, then runs onDismiss.
     */
    public static View addTo(ViewGroup container, Context context, String posId,
                             final Runnable onClick, final Runnable onDismiss) {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(context);
        label.setText("AD " + posId);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(row);
                onDismiss.run();
            }
        });
        row.addView(label);
        row.addView(close);
        container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Removes the view from its parent, if it has one. */
    public static void remove(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
