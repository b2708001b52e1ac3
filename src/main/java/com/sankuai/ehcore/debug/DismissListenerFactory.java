package com.sankuai.ehcore.debug;

import android.content.DialogInterface;

/**
 * Forgets the shared log viewer when it is dismissed.
 */
final class DismissListenerFactory {
    static DialogInterface.OnDismissListener create() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogcatDialog.onInstanceDismissed(dialog);
            }
        };
    }
}
