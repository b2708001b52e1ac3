package com.sankuai.meituan.android.knb.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.sankuai.meituan.android.knb.R;

/**
 * Base of the KNB debug dialogs: the debug theme at the full screen width.
 */
public class BaseDebugDialog extends Dialog {
    public BaseDebugDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
}
