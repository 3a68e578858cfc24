// Stand-in for the vendor base library's QNSpanUtils (com.yolanda.health.qnbaselibrary.utils): builds a text in one colour with one part set off in another, or with several parts set off in a colour and size.
package com.yolanda.health.qnbaselibrary.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public final class QNSpanUtils {
    private QNSpanUtils() {
    }

    /** [text] in [textColor], its first [part] in [partColor]. */
    public static SpannableString a(String text, String part, int textColor, int partColor) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(partColor), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** [text] with each of its [parts] (every place it stands) in [partColor] at [partSizeSp]. */
    public static SpannableString a(String text, String[] parts, int partColor, int partSizeSp) {
        SpannableString span = new SpannableString(text);
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            for (int start = text.indexOf(part); start >= 0; start = text.indexOf(part, start + part.length())) {
                span.setSpan(new ForegroundColorSpan(partColor), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(partSizeSp, true), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
