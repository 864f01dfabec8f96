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
        String fullText = text != null ? text : "";
        SpannableString spannable = new SpannableString(fullText);
        if (spans == null) {
            return spannable;
        }
        for (ClickSpan span : spans) {
            if (span == null || span.getSpanText() == null || span.getSpanText().length() == 0) {
                continue;
            }
            int start = fullText.indexOf(span.getSpanText());
            if (start < 0) {
                continue;
            }
            spannable.setSpan(span, start, start + span.getSpanText().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A clickable part of the text, drawn in its colour and without underline. An empty or
     * unparsable colour keeps the default link colour.
     */
    public abstract static class ClickSpan extends ClickableSpan {
        private final String spanText;
        private final Integer spanColor;

        public ClickSpan(String spanText, String color) {
            this.spanText = spanText;
            this.spanColor = parseColor(color);
        }

        public String getSpanText() {
            return spanText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (spanColor != null) {
                ds.setColor(spanColor);
            }
            ds.setUnderlineText(false);
        }

        private static Integer parseColor(String color) {
            if (color == null || color.length() == 0) {
                return null;
            }
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                return null;
            }
        }
    }
}
