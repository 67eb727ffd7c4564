/*
 * An EditText whose input passes through two filters in order. The first filter drops surrogate
 * code units, characters of type OTHER_SYMBOL and newlines. The LengthFilter then caps the result
 * at MAX_LENGTH UTF-16 units, so dropped characters do not count towards the limit.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for a person's name: at most 20 characters, no emoji or other symbols.
 */
public class LimitUsernameEditText extends EditText {

    /**
     * Counted in UTF-16 units, so every character that survives the first filter counts as one.
     */
    private static final int MAX_LENGTH = 20;

    public LimitUsernameEditText(Context context) {
        this(context, null);
    }

    public LimitUsernameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LimitUsernameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Surrogates are the two halves of any character outside the Basic
                    // Multilingual Plane, so such characters are removed whole. For example,
                    // pasting "ab\ncd" gives "abcd".
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || c == '\n') {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null keeps the source as typed, spans included; a string replaces it
                // with only the kept characters.
                return changed ? sb.toString() : null;
            }
        }, new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
