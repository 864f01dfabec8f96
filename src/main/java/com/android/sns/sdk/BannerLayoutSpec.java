/*
 * Holds the pixel width, height and gravity chosen for a banner, together with the FrameLayout
 * params built from them. Width and height may be WRAP_CONTENT. Once built, the fields are never
 * changed.
 */
package com.android.sns.sdk;

import android.widget.FrameLayout;

public class BannerLayoutSpec {

    private int width;

    private int height;

    private int gravity;

    private FrameLayout.LayoutParams layoutParams;

    public BannerLayoutSpec(int width, int height, int gravity, FrameLayout.LayoutParams layoutParams) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.layoutParams = layoutParams;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }

}
