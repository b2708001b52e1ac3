/*
 * Floating, draggable entry button: a single tap starts the activity handling the action
 * com.meituan.mmp.action.MMPDebugAction in this app.
 */
package com.meituan.mmp.dev.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;

public class DebugEntryView extends DraggableFloatView {
    private View contentView;
    private TextView textView;

    public DebugEntryView(final Activity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(HeraResources.LayoutRes2.hera_debugview_dialog, this);
        textView = (TextView) contentView.findViewById(HeraResources.IdRes.debug_view_text_view);
        setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent("com.meituan.mmp.action.MMPDebugAction");
                // Limiting the intent to this app's package means only this app's components can
                // receive it.
                intent.setPackage(getContext().getPackageName());
                activity.startActivity(intent);
            }
        });
        setBackgroundColor(Color.DKGRAY);
        setAlpha(0.8F);
    }
}
