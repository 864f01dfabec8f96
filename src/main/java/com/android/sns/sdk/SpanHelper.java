package com.android.sns.sdk;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Builds texts in which given parts are clickable and coloured.
 */
public final class SpanHelper {

    private SpanHelper() {
    }

    /**
     * Each span covers the first occurrence of its text; a span whose text does not occur is
     * skipped.
     */
    public static SpannableString buildSpannable(String text, ClickSpan... spans) {
        SpannableString spannable = new SpannableString(text);
        for (ClickSpan span : spans) {
            int start = text.indexOf(span.getSpanText());
            if (start < 0) {
                continue;
            }
            spannable.setSpan(span, start, start + span.getSpanText().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A clickable part of the text, drawn in its colour and without underline.
     */
    public abstract static class ClickSpan extends ClickableSpan {
        private final String spanText;
        private final int spanColor;

        public ClickSpan(String spanText, String color) {
            this.spanText = spanText;
            this.spanColor = Color.parseColor(color);
        }

        public String getSpanText() {
            return spanText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(spanColor);
            ds.setUnderlineText(false);
        }
    }
}
