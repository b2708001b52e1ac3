package com.meituan.android.yoda.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaConfirmActivity;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.interfaces.RequestListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.retrofit.YodaRequest;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.tool.CameraManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Face verification: the front camera's preview, and its frames sent to the verify server one at a
 * time until one matches (passed) or the server ends the verification. Needs the camera permission.
 */
public class FaceDetectionFragment extends Fragment implements CameraManager.FrameListener {
    static final int REQUEST_CAMERA = 101;

    private final CameraManager cameraManager = new CameraManager();
    private String requestCode;
    private ViewGroup preview;
    private TextView tip;
    private boolean submitting;

    public static FaceDetectionFragment newInstance(String requestCode) {
        FaceDetectionFragment fragment = new FaceDetectionFragment();
        Bundle args = new Bundle();
        args.putString(YodaConfirmActivity.EXTRA_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_face, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestCode = getArguments().getString(YodaConfirmActivity.EXTRA_REQUEST_CODE);
        preview = (ViewGroup) view.findViewById(R.id.yoda_face_preview);
        tip = (TextView) view.findViewById(R.id.yoda_face_tip);
        view.findViewById(R.id.yoda_face_cancel).setOnClickListener(v -> listener().onCancel(requestCode));
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraManager.openCamera(preview, this);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code != REQUEST_CAMERA || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraManager.openCamera(preview, this);
        } else {
            OpenDetailPageUtil.showOpenDetailDialog(getActivity(),
                    Utils.getString(R.string.yoda_face_verify_permission_request_title),
                    Utils.getString(R.string.yoda_face_verify_permission_request_message),
                    Utils.getString(R.string.yoda_face_verify_permission_request_positive_text),
                    Utils.getString(R.string.yoda_face_verify_permission_request_negative_text));
        }
    }

    @Override
    public void onFrame(byte[] frame, int width, int height) {
        if (submitting || !isAdded()) {
            return;
        }
        submitting = true;
        Map<String, String> params = new HashMap<>();
        params.put("face", Base64.encodeToString(frame, Base64.NO_WRAP));
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        YodaRequest.post("/yoda/v1/verify/face", requestCode, params, new RequestListener<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                if (!isAdded()) {
                    return;
                }
                listener().onYodaResponse(code, String.valueOf(result.data.get("response_code")));
            }

            @Override
            public void onError(String code, Error error) {
                if (!isAdded()) {
                    return;
                }
                if (ErrorCodeConfig.isTerminalCode(error.code)) {
                    listener().onError(code, error);
                } else if (isAdded()) {
                    tip.setText(error.message);
                    submitting = false;
                }
            }
        });
    }

    private com.meituan.android.yoda.interfaces.YodaResponseListener listener() {
        return ((YodaConfirmActivity) getActivity()).getResponseListener();
    }

    @Override
    public void onDestroyView() {
        cameraManager.release();
        super.onDestroyView();
    }
}
