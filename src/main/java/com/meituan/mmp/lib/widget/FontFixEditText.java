/*
 * An EditText that, once at construction, applies the typeface from FontUtils when the device
 * brand matches the checked name, ignoring case, and that typeface is non-null. Otherwise the
 * default typeface stays.
 */
package com.meituan.mmp.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.EditText;

import com.meituan.mmp.lib.utils.FontUtils;

@SuppressLint("AppCompatCustomView")
public class FontFixEditText extends EditText {
    public FontFixEditText(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        // Xiaomi devices get the shared typeface explicitly
        if (Build.BRAND.equalsIgnoreCase("xiaomi") && FontUtils.getTypeface() != null) {
            setTypeface(FontUtils.getTypeface());
        }
    }
}
