package com.meituan.retail.android.skin;

/**
 * The skinnable attributes of the style sets SkinLayoutFactory reads, in the order it reads them.
 */
final class SkinStyleables {

    private SkinStyleables() {
    }

    static final int[] IMAGE_STYLE = {android.R.attr.background, android.R.attr.src};

    static final int[] TEXT_STYLE = {android.R.attr.textColor, android.R.attr.background,
            android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.drawableTop,
            android.R.attr.drawableBottom, android.R.attr.drawableStart, android.R.attr.drawableEnd};
}
