package com.meituan.android.yoda.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaConfirmActivity;
import com.meituan.android.yoda.action.YodaAction;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.config.launch.LaunchConfig;
import com.meituan.android.yoda.fragment.voiceprint.VoicePrintSubFragment1;
import com.meituan.android.yoda.interfaces.RequestListener;
import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.retrofit.YodaRequest;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.tool.DialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * Voiceprint verification: step 1 (tips, then the microphone permission) and step 2 (read the
 * prompt's digits aloud, the recording checked by the verify server), switched in this page. The
 * steps reach the server and the outcome listener through it.
 */
public class VoicePrintFragment extends Fragment {
    /** The launch type of a verification the user chose instead of this one. */
    static final int CHOSEN_TYPE = 72;
    private static final String ARG_TIPS = "tips";
    private static final String ARG_ACTION = "action";
    private static final String ARG_OTHER_NAMES = "other_names";
    private static final String ARG_OTHER_CODES = "other_codes";

    public FragmentSwitcher fragmentSwitcher;
    public YodaResponseListener responseListener;
    public Bundle actionContext;
    private String requestCode;
    private View progress;

    /** info: the verify server's answer for the request (tips, action, other ways to verify). */
    @SuppressWarnings("unchecked")
    public static VoicePrintFragment newInstance(String requestCode, Map<String, Object> info) {
        Bundle args = new Bundle();
        args.putString(YodaConfirmActivity.EXTRA_REQUEST_CODE, requestCode);
        args.putString(ARG_TIPS, (String) info.get("tips"));
        args.putString(ARG_ACTION, (String) info.get("action"));
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        Object others = info.get("otherTypes");
        if (others instanceof List) {
            for (Object other : (List<Object>) others) {
                names.add(String.valueOf(((Map<String, Object>) other).get("name")));
                codes.add(String.valueOf(((Map<String, Object>) other).get("requestCode")));
            }
        }
        args.putStringArrayList(ARG_OTHER_NAMES, names);
        args.putStringArrayList(ARG_OTHER_CODES, codes);
        VoicePrintFragment fragment = new VoicePrintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getArguments().getString(YodaConfirmActivity.EXTRA_REQUEST_CODE);
        actionContext = new Bundle();
        actionContext.putString(ARG_ACTION, getAction());
        fragmentSwitcher = new FragmentSwitcher();
        responseListener = ((YodaConfirmActivity) getActivity()).getResponseListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_voice_print, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress = view.findViewById(R.id.yoda_progress);
        if (savedInstanceState == null) {
            fragmentSwitcher.switchFragment(VoicePrintSubFragment1.newInstance(getArguments().getString(ARG_TIPS), null),
                    "voice_fragment1");
        }
    }

    public final class FragmentSwitcher {
        public void switchFragment(Fragment fragment, String tag) {
            getChildFragmentManager().beginTransaction().replace(R.id.yoda_voiceprint_container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /** A new prompt to read out. */
    public void fetchInfo(Map<String, String> extra, RequestListener<YodaResult> listener) {
        YodaRequest.post("/yoda/v1/voice/prompt", requestCode, extra == null ? new HashMap<String, String>() : extra, listener);
    }

    /** Checks the recording; passed is the listener's response, anything else its error. */
    public void verifyVoice(File voice, String extra, final YodaResponseListener listener) throws IOException {
        Map<String, String> params = new HashMap<>();
        try (BufferedSource source = Okio.buffer(Okio.source(voice))) {
            params.put("voice", Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
        }
        params.put("extra", extra);
        YodaRequest.post("/yoda/v1/verify/voice", requestCode, params, new RequestListener<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                listener.onYodaResponse(code, String.valueOf(result.data.get("response_code")));
            }

            @Override
            public void onError(String code, Error error) {
                listener.onError(code, error);
            }
        });
    }

    public boolean shouldRefresh(String requestCode, Error error) {
        return error.code == ErrorCodeConfig.PROMPT_EXPIRED;
    }

    public boolean isFinished() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    public String getAction() {
        return getArguments().getString(ARG_ACTION);
    }

    public String getRequestCode() {
        return requestCode;
    }

    /**
     * The view that offers another way to verify: hidden when the server gave none, else a click
     * (logged) opens the custom handler or the list of the other ways.
     */
    public void bindChooseOtherType(View root, int viewId, View.OnClickListener custom, final Runnable onEvent) {
        View view = root.findViewById(viewId);
        final ArrayList<String> names = getArguments().getStringArrayList(ARG_OTHER_NAMES);
        final ArrayList<String> codes = getArguments().getStringArrayList(ARG_OTHER_CODES);
        if (names == null || names.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setOnClickListener(v -> {
            onEvent.run();
            if (custom != null) {
                custom.onClick(v);
                return;
            }
            final Dialog[] dialog = new Dialog[1];
            dialog[0] = DialogBuilder.create(getActivity())
                    .setTitle(Utils.getString(R.string.yoda_choose_other_type))
                    .addItemList(names.toArray(new String[0]), (d, which) -> {
                        dialog[0].dismiss();
                        YodaAction.create(CHOSEN_TYPE).launch(LaunchConfig.getInstance().getLaunchInfo(), requestCode,
                                codes.get(which), getActivity(), -1, responseListener, actionContext);
                    })
                    .addButton(Utils.getString(R.string.yoda_cancel), b -> dialog[0].dismiss())
                    .build();
            dialog[0].show();
        });
    }
}
