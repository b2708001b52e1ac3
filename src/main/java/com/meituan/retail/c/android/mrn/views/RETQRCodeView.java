package com.meituan.retail.c.android.mrn.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;

/**
 * Shows its code as a QR code, drawn at the view's size once it has one (nothing for an empty code
 * or one the format can't hold).
 */
public class RETQRCodeView extends FrameLayout {
    private final ImageView image;
    private String code;

    public RETQRCodeView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected BarcodeFormat getFormat() {
        return BarcodeFormat.QR_CODE;
    }

    public void setCode(String code) {
        this.code = code;
        render(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        render(w, h);
    }

    private void render(int width, int height) {
        image.setImageBitmap(com.meituan.retail.common.scanner.CodeEncoder.encodeAsBitmap(code, getFormat(), width, height, false));
    }
}
