/*
 * Turns each click into a call to postRetry on the wrapped VoicePrintSubFragment2, passing the
 * clicked view; instances are built only through create.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.view.View;

final class CaptionClickListener implements View.OnClickListener {

    private final VoicePrintSubFragment2 voiceFragment;

    private CaptionClickListener(VoicePrintSubFragment2 f) {
        voiceFragment = f;
    }

    public static View.OnClickListener create(VoicePrintSubFragment2 f) {
        return new CaptionClickListener(f);
    }

    @Override
    public void onClick(View v) {
        voiceFragment.postRetry(v);
    }
}
