/*
 * Runs the recording step of voiceprint verification. Once the view exists it asks the parent
 * VoicePrintFragment for a prompt and draws the returned text as a bitmap on the caption image. A
 * tap on that image fetches the prompt again. VoicePrintView reports the recording lifecycle: tips
 * fade out and the caption animates when recording starts, and the reverse happens when it ends.
 * The recorded file is sent to the parent for checking, and the results come back through
 * VoicePrintSubFragment2Callback. Network errors open a reusable TipDialog whose retry goes
 * through CaptionClickListener and postRetry, and whose cancel reports to the parent's response
 * listener.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.fragment.VoicePrintFragment;
import com.meituan.android.yoda.interfaces.RequestListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.TipDialog;
import com.meituan.android.yoda.widget.view.VoicePrintView;

import java.io.File;
import java.util.Map;

public class VoicePrintSubFragment2 extends Fragment implements View.OnClickListener, VoicePrintView.IVoiceRecordListener, VoicePrintView.VoiceDataCallback {

    /**
     * Same keys as VoicePrintSubFragment1, but this class has no factory, so arguments exist only
     * if a caller sets them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String tipsTextArg;
    // 这个参数暂时未启用
    private String extraText;

    private VoicePrintView voicePrint;
    private BaseImageView captionImage;
    private View tipsView;
    private BaseTextView errorTips;
    /**
     * Package-private so VoicePrintSubFragment2Callback can reach the parent's progress, listener
     * and action state.
     */
    VoicePrintFragment parentFragment;
    private View rootView;
    /**
     * One builder is reused for every error dialog; it is created in onViewCreated, so
     * showErrorDialog, reload and onDestroy depend on that having run.
     */
    private TipDialog.Builder tipDialog;
    /**
     * Bound to the main looper so that posted retries run on the UI thread.
     */
    private Handler mainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipsTextArg = getArguments().getString(ARG_PARAM1);
            extraText = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 注意：没有inflate root view，没有attach to root，此处，根view由外部容器自己控制
        return inflater.inflate(R.layout.fragment_voice_print_sub_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        tipDialog = new TipDialog.Builder(getActivity());
        mainHandler = new Handler(Looper.getMainLooper());
        captionImage = (BaseImageView) view.findViewById(R.id.caption_img);
        errorTips = (BaseTextView) view.findViewById(R.id.error_tips);
        // The caption image is the only view registered with this listener, and tapping it reloads
        // the prompt.
        captionImage.setOnClickListener(this);
        voicePrint = (VoicePrintView) view.findViewById(R.id.voice_print);
        // Registers this fragment for recording start, end, overtime and too-short events, and, in
        // the next line, for the finished voice file.
        voicePrint.setIVoiceRecordListener(this);
        voicePrint.setVoiceDataCallback(this);
        tipsView = view.findViewById(R.id.tips);
        //init copy
        loadPrompt();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentFragment = (VoicePrintFragment) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.caption_img) {
            loadPrompt();
        }
    }

    final void loadPrompt() {
        // parentFragment is null until onAttach; without a parent no request is made.
        if (parentFragment != null) {
            requestPrompt();
        }
    }

    private void requestPrompt() {
        // Progress shown here is hidden in both onSuccess and onError.
        parentFragment.showProgress();
        parentFragment.fetchInfo(null, new RequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult yodaResult) {
                parentFragment.hideProgress();
                if (yodaResult.data != null) {
                    // Expects data to hold a "prompt" map whose "voicetext" string is decoded by
                    // ImageUtil into the caption bitmap; a successful load hides the error tips.
                    Map<String, String> promptMap = (Map<String, String>) yodaResult.data.get("prompt");
                    String promptText = promptMap.get("voicetext");
                    captionImage.setImageBitmap(com.meituan.android.yoda.util.ImageUtil.stringToBitmap(promptText));
                    errorTips.setVisibility(View.INVISIBLE);
                } else {
                    // With no data, the previous caption stays and the error tips become visible.
                    errorTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String requestCode, @NonNull Error error) {
                parentFragment.hideProgress();
                // Only network errors open the retry dialog; any other error just hides progress
                // and leaves the screen as it is.
                if (error.code == ErrorCodeConfig.NET_ERROR) {
                    showErrorDialog(requestCode);
                }
            }
        });
    }

    @Override
    public void onRecordStart() {
        Animation tipAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tips_faded_out_anim);
        // The tips view is set INVISIBLE when the fade-out ends, so it stays hidden for the rest
        // of the recording.
        tipsView.startAnimation(tipAnimation);
        tipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Plays the caption's "in" animator while recording; onRecordEnd plays the matching "out"
        // animator.
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.caption_transca_in_animator);
        animator.setTarget(captionImage);
        animator.start();
    }

    @Override
    public void onRecordEnd() {
        // show tips
        Animation tipAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tips_faded_in_anim);
        tipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is restored only after the fade-in has finished.
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tipsView.startAnimation(tipAnimation);

        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.caption_transca_out_animator);
        animator.setTarget(captionImage);
        animator.start();
    }

    @Override
    public void onRecordOverTime() {
        Utils.showToast(getActivity(), Utils.getString(R.string.yoda_voice_verify_record_over_time));
    }

    @Override
    public void onRecordTooShort() {
        Utils.showToast(getActivity(), Utils.getString(R.string.yoda_voice_verify_record_short_time));
    }

    @Override
    public void onVoiceData(File voiceFile) {
        // A null file is ignored and no progress is shown. Exceptions from verifyVoice hide
        // progress and show an error toast; the callback hides progress on every result it receives.
        if (voiceFile != null) {
            try {
                parentFragment.showProgress();
                // A new callback is made for each upload, and each one holds this fragment to
                // reach its parent.
                parentFragment.verifyVoice(voiceFile, "", new VoicePrintSubFragment2Callback(VoicePrintSubFragment2.this));
            } catch (Exception e) {
                parentFragment.hideProgress();
                Utils.showToast(getActivity(), Utils.getString(R.string.yoda_net_check_error_tips2));
            }
        }
    }

    void showErrorDialog(final String requestCode) {
        // tipDialog is null before onViewCreated, and then no dialog is shown.
        if (tipDialog != null) {
            // A dialog that is already showing is dismissed before the builder shows a new one.
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            // Retry goes through CaptionClickListener to postRetry; cancel reports
            // requestCode through cancelVerify.
            tipDialog
                    .setMessage(Utils.getString(R.string.yoda_net_check_error_tips2), 17f)
                    .setIconVisibility(View.GONE)
                    .setPositiveButton("再试一次",
                            17, CaptionClickListener.create(VoicePrintSubFragment2.this))
                    .setNegativeButton("取消", 17, view -> cancelVerify(requestCode, view))
                    .show();
        }
    }

    void postRetry(View view) {
        // Posting defers the reload to a later pass of the main loop, after the dialog's click
        // handling has returned.
        mainHandler.post(this::reload);
    }

    /**
     * Calls requestPrompt directly, skipping loadPrompt's null check on parentFragment.
     */
    final void reload() {
        tipDialog.dismiss();
        requestPrompt();
    }

    final void cancelVerify(String requestCode, View view) {
        tipDialog.dismiss();
        // The cancel is reported only when the parent and its response listener both exist.
        if (parentFragment != null && parentFragment.responseListener != null) {
            parentFragment.responseListener.onCancel(requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any error dialog still open so it does not outlive the fragment.
        tipDialog.dismiss();
    }

}
