package com.studio.eKYC.LibraryUtility;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An Aadhaar field that groups the digits as they are typed: "####-####-####" ('#' is a digit,
 * anything else is written as is). getText() returns the grouped text; callers strip the dashes.
 */
public class MaskedEditText extends AppCompatEditText {
    private final String mask = "####-####-####";
    /**
     * s.replace calls afterTextChanged again; this flag stops that nested call.
     */
    private boolean formatting = false;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // 14 characters: 12 digits plus the 2 dashes of the mask.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mask.length())});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = applyMask(s.toString());
                // Replaces the text only when formatting changes it, so an already grouped text is
                // left alone.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /**
     * Lays the digits of text over the mask; a separator is written only when a digit follows it.
     */
    String applyMask(String text) {
        // Typed or leftover dashes are dropped and re-added. Deleting back to "1234-" gives
        // "1234", because no digit follows the dash. "12345" becomes "1234-5".
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int m = 0; m < mask.length() && d < digits.length(); m++) {
            if (mask.charAt(m) == '#') {
                out.append(digits.charAt(d++));
            } else {
                out.append(mask.charAt(m));
            }
        }
        return out.toString();
    }
}
