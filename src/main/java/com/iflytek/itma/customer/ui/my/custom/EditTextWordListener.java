/*
 * Caps an EditText at a character limit by cutting the text on each change, and can enable a view
 * only once the text reaches that limit.
 */
package com.iflytek.itma.customer.ui.my.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 
 * <p>
 * EditText监听
 * </p>
 *
 */
public class EditTextWordListener implements TextWatcher {
    private int wordLimit;
    private EditText editText;
    private View view;

    public EditTextWordListener(EditText editText) {
        // With Integer.MAX_VALUE nothing is cut, and an attached view stays disabled.
        this(editText, Integer.MAX_VALUE);
    }

    public EditTextWordListener(EditText editText, int wordLimit) {
        this.editText = editText;
        this.wordLimit = wordLimit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText != null) {
            String content = editText.getText().toString();
            // For limit 6 and 8 characters, the first 6 are kept and the cursor goes after them.
            if (content.length() > wordLimit) {
                editText.setText(content.substring(0, wordLimit));
                editText.setSelection(wordLimit);
            }
            if (view != null) {
                // content was read before the cut, so length at or over the limit enables the
                // view.
                if (content.length() < wordLimit) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public TextWatcher setViewEnableByWordLimit(View view) {
        this.view = view;
        return this;
    }
}
