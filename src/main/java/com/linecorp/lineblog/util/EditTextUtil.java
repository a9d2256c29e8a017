package com.linecorp.lineblog.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

public class EditTextUtil {

    /**
     * Validates if the count of codePoint of string in {@link android.widget.EditText}
     * is under the specified limitation.
     *
     * When the count of codePoint exceeds {@param maxCount},
     * the default exceeded string will be eliminated from the tail, and Toast will be shown.
     *
     * @param editText {@link android.widget.EditText}
     * @param maxCount the limitation count of codePoint
     * @return true if count of codePoint of string in {@param editText} is valid
     */
    public static boolean validateMaxCountWithDefaultMessage(EditText editText, int maxCount) {
        final Context context = LineBlogApp.getInstance();
        String errorMessage = context.getString(R.string.error_text_overflow, maxCount);
        return validateMaxCount(editText, maxCount, errorMessage);
    }

    /**
     * Validates if the count of codePoint of string in {@link android.widget.EditText}
     * is under the specified limitation.
     *
     * When the count of codePoint exceeds {@param maxCount},
     * the default exceeded string will be eliminated from the tail, and Toast will be shown
     * if {@param errorMessage} does not return empty string
     *
     * @param editText {@link android.widget.EditText}
     * @param maxCount the limitation count of codePoint
     * @param errorMessage if the string is not empty, it will be shown as Toast
     * @return true if count of codePoint of string in {@param editText} is valid
     */
    public static boolean validateMaxCount(EditText editText, int maxCount, String errorMessage) {
        Editable editable = editText.getText();
        String text = editable.toString();
        int textLength = text.length();

        boolean valid = true;
        // Counts code points, not chars, so a surrogate pair counts once: "a😀b" has length 4 but 3
        // code points. maxCount must not be negative, or the offset lookup throws. While an input
        // method is composing, the tail is kept, so this still returns false and shows the message
        // but the text stays over the limit.
        if (text.codePointCount(0, textLength) > maxCount) {
            valid = false;

            // Remove overflow string
            final boolean isComposing = isComposing(editable);
            // Ignore edit when the input text has composingSpan
            if(!isComposing)
                editable.delete(text.offsetByCodePoints(0, maxCount), textLength);

            // Toast message
            if (!TextUtils.isEmpty(errorMessage)) {
                // The toast uses the EditText's own context rather than the application context.
                ToastUtil.show(editText.getContext(), errorMessage);
            }
        }
        return valid;
    }

    public static boolean validateMinCount(EditText editText, int minCount) {
        // With no message, a failure is silent.
        return validateMinCount(editText, minCount, null);
    }

    public static boolean validateMinCount(EditText editText, int minCount, String errorMessage) {

        String Text = editText.getText().toString();
        // Uses the same code point count. A minCount of 0 or less always passes, even on empty
        // text.
        boolean valid = Text.codePointCount(0, Text.length()) >= minCount;

        if (!valid && !TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(editText.getContext(), errorMessage);
        }
        return valid;
    }

    /**
     * True when any span over the text has the SPAN_COMPOSING flag set. Empty text returns false
     * without looking at spans.
     */
    public static boolean isComposing(Editable editable) {
        if(TextUtils.isEmpty(editable))
            return false;
        final Object[] spans = editable.getSpans(0, editable.length(), Object.class);
        if(spans == null)
            return false;
        for(Object span : spans) {
            if((editable.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == Spanned.SPAN_COMPOSING)
                return true;
        }
        return false;
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * Removes the selection from the given editable.
     *
     * @param editable editable object whose selection is removed
     */
    public static void confirmComposingText(Editable editable) {
        // Only the selection is removed; the text and its spans are left as they are.
        Selection.removeSelection(editable);
    }
}
