package com.meituan.retail.c.android.mrn.views;

import android.content.Context;

import com.google.zxing.BarcodeFormat;

/**
 * Shows its code as a Code 128 bar code.
 */
public class RETBarCodeView extends RETQRCodeView {
    public RETBarCodeView(Context context) {
        super(context);
    }

    @Override
    protected BarcodeFormat getFormat() {
        return BarcodeFormat.CODE_128;
    }
}
