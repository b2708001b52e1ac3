/*
 * Shows the first voiceprint screen: a tip text, a start button and a "choose other type" entry
 * that the parent fragment wires up. The parent VoicePrintFragment is captured in onAttach, and
 * every later step depends on it. A click on the start button checks the RECORD_AUDIO permission.
 * If it is granted, the parent's fragmentSwitcher replaces this screen with a new
 * VoicePrintSubFragment2. Otherwise the permission is requested with code 100, and
 * onRequestPermissionsResult either makes the same switch or, on denial, shows a dialog that can
 * open the app's detail page.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.fragment.VoicePrintFragment;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseTextView;

@SuppressLint("NewApi")
public class VoicePrintSubFragment1 extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate; param1 carries the tip text and param2 is
     * stored in extraText.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Custom tip text; when it is null or empty, onViewCreated shows the default string resource
     * instead.
     */
    private String tipsText;
    private String extraText;

    private BaseTextView tipsView;
    private BaseButton startButton;
    /**
     * Set in onAttach; onViewCreated and both permission paths dereference it, so the fragment
     * must be nested under a VoicePrintFragment.
     */
    private VoicePrintFragment parentFragment;

    /**
     * Arguments travel in a Bundle so the fragment manager can restore them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static VoicePrintSubFragment1 newInstance(String param1, String param2) {
        VoicePrintSubFragment1 fragment = new VoicePrintSubFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            tipsText = getArguments().getString(ARG_PARAM1);
            extraText = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_voice_print_sub_fragment1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButton = (BaseButton) view.findViewById(R.id.btn_start_verify);
        tipsView = (BaseTextView) view.findViewById(R.id.tips);

        // An empty tipsText falls back to the default resource, and that fallback only runs while
        // the fragment has a context.
        if (!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        } else if (getContext() != null) {
            String voiceTips = Utils.getString(R.string.yoda_voice_verify_tips1);
            tipsView.setText(voiceTips);
        }
        startButton.setOnClickListener(this);
        // Passes the inflated view, the id of the "choose other type" view, null and logEvent as a
        // method reference to the parent, which owns that control.
        parentFragment.bindChooseOtherType(view, R.id.yoda_voiceprint_choose_other_type,
                null, VoicePrintSubFragment1::logEvent);
    }

    static void logEvent() {
        Log.d("VoicePrintSubFragment1", "onEvent: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onViewCreated, so the field is set before use; the
        // cast throws ClassCastException if the parent is some other fragment type.
        parentFragment = (VoicePrintFragment) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        int permissionResult = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        if (permissionResult == 0) {
            // The tag "voice_fragment2" names the recording screen inside the parent's switcher.
            parentFragment.fragmentSwitcher
                    .switchFragment(new VoicePrintSubFragment2(),
                            "voice_fragment2");
        } else {
            // Request code 100 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]  grantResults) {
        switch (requestCode) {
            case 100:
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length == 0) {
                    break;
                }
                // Only one permission was requested, so the first entry decides.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    parentFragment.fragmentSwitcher
                            .switchFragment(new VoicePrintSubFragment2(),
                                    "voice_fragment2");
                } else {
                    // Whether or not a rationale should be shown, the same title, message and
                    // button texts are used. If building or showing the dialog throws, a toast
                    // with the same message is shown instead.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.RECORD_AUDIO)){
                        try {
                            String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                            String message = Utils.getString(R.string.yoda_voice_verify_permission_request_message);
                            String positiveStr = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                            String negativeStr = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                            OpenDetailPageUtil.showOpenDetailDialog(getActivity(),
                                    title, message, positiveStr, negativeStr);
                        }catch (Exception e){
                            Utils.showToast(getActivity(), getActivity().getString(R.string.yoda_voice_verify_permission_request_message));
                        }

                    }else{
                        try {
                            String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                            String message = Utils.getString(R.string.yoda_voice_verify_permission_request_message);
                            String positiveStr = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                            String negativeStr = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                            OpenDetailPageUtil.showOpenDetailDialog(getActivity(),
                                    title, message, positiveStr, negativeStr);
                        }catch (Exception e){
                            Utils.showToast(getActivity(), getActivity().getString(R.string.yoda_voice_verify_permission_request_message));
                        }
                    }
                }
            // Case 100 falls into this break; other request codes are ignored.
            default:
                break;
        }
    }
}
