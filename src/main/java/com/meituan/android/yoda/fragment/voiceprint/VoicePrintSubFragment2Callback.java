/*
 * Receives the outcome of a voice upload made by VoicePrintSubFragment2. Every method first hides
 * the parent's progress. onNext, onFallback and onYodaResponse then forward to the parent's
 * response listener when it exists, while onCancel forwards nothing. Errors are routed in three
 * ways: a prompt reload, a terminal code handed to the listener, or, after a 300 ms delay, a new
 * action launched under the error's request code with cached data. The fragment's parentFragment
 * is read on each call, so the fragment must still be attached when results arrive.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;

class VoicePrintSubFragment2Callback implements YodaResponseListener {

    /**
     * Holds the fragment that started the upload; the parent is looked up through it on every
     * call.
     */
    private final VoicePrintSubFragment2 fragment;

    VoicePrintSubFragment2Callback(VoicePrintSubFragment2 voicePrintSubFragment2) {
        fragment = voicePrintSubFragment2;
    }

    @Override
    public void onNext(String requestCode, int reason, @Nullable Bundle result) {
        // Progress is hidden before forwarding, so the listener sees the screen without a spinner.
        fragment.parentFragment.hideProgress();
        if (fragment.parentFragment.responseListener != null) {
            fragment.parentFragment.responseListener.onNext(requestCode, reason, result);
        }
    }

    @Override
    public void onFallback(String requestCode, int reason, @Nullable Bundle result) {
        fragment.parentFragment.hideProgress();
        if (fragment.parentFragment.responseListener != null) {
            fragment.parentFragment.responseListener.onFallback(requestCode, reason, result);
        }
    }

    @Override
    public void onYodaResponse(String requestCode, String json) {
        fragment.parentFragment.hideProgress();
        if (fragment.parentFragment.responseListener != null) {
            fragment.parentFragment.responseListener.onYodaResponse(requestCode, json);
        }
    }

    @Override
    public void onCancel(String requestCode) {
        // Cancel only ends the progress display and is not passed on to the response listener.
        fragment.parentFragment.hideProgress();
    }

    /**
     * 语音验证失败之后，如果没有 requestCode，显示错误提示（requestCode 是空的，也没办法重试）
     */
    @Override
    public void onError(String requestCode, Error error) {
        fragment.parentFragment.hideProgress();
        // Checked in order: a refresh reloads the prompt, terminal codes go to the listener, and
        // the rest retry through an action when error.requestCode exists.
        if (fragment.parentFragment.shouldRefresh(requestCode, error)) {
            // A refresh fetches a new prompt instead of reporting the error.
            fragment.loadPrompt();
        } else if (ErrorCodeConfig.isTerminalCode(error.code)) {
            if (fragment.parentFragment.responseListener != null) {
                fragment.parentFragment.responseListener.onError(requestCode, error);
            }
        } else {
            if (error.requestCode != null) {
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one; the action starts 300 ms later.
                new Handler().postDelayed(() -> startAction(error), 300);
            } else {
                // Without an error request code there is nothing to launch, so the retry dialog is
                // shown with the outer requestCode.
                fragment.showErrorDialog(requestCode);
            }
        }
    }

    final void startAction(Error error) {
        // Nothing is launched once the parent reports it is finished, for example if it closed
        // during the 300 ms delay.
        if (!fragment.parentFragment.isFinished()) {
            YodaResult result = new YodaResult();
            // Builds a result with status 1 whose data holds only the parent's current action.
            result.status = 1;
            result.data = new HashMap<>();
            result.data.put("action", fragment.parentFragment.getAction());
            com.meituan.android.yoda.data.CachedData actionInfo = new com.meituan.android.yoda.data.CachedData();
            actionInfo.result = result;
            // Cached under error.requestCode, the same code passed to launch below.
            com.meituan.android.yoda.data.DataCache.put(error.requestCode, actionInfo);

            // Launches action type 71 with the parent's request code, the error's request code,
            // the hosting activity, -1, the parent's listener and its action context.
            com.meituan.android.yoda.action.YodaAction.create(71)
                    .launch(com.meituan.android.yoda.config.launch.LaunchConfig.getInstance().getLaunchInfo(), fragment.parentFragment.getRequestCode(),
                            error.requestCode, fragment.getActivity(),
                            -1, fragment.parentFragment.responseListener, fragment.parentFragment.actionContext);
        }
    }
}
