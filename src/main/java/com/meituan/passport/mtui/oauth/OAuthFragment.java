/*
 * Lays out the third-party login entries on a login screen and runs the login for the one chosen.
 * initData gets the item list from OAuthCenter, and initView has OAuthRender draw it. Taps come
 * back through OAuthRenderItemListener to onItemClicked. A "more" tap opens OAuthDialogFragment
 * with the render's overflow items; any other tap goes to loginWithOAuth, which either navigates
 * to another login route or starts the plugin's login activity. Its result arrives in
 * onActivityResult and is sent to the server by sendOAuthLoginRequest, and success returns through
 * OAuthLoginResultCallback to onLoginSuccess.
 */
package com.meituan.passport.mtui.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.passport.BaseFragment;
import com.meituan.passport.PassportDebug;
import com.meituan.passport.clickaction.OAuthParamBuilder;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorManager;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.args.LoginArgsBuilder;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OAuthLoginRequest;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestService;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.utils.LoginResultHandler;
import com.meituan.passport.utils.SsoUtils;
import com.meituan.passport.utils.ToastUtils;
import com.sankuai.meituan.android.ui.widget.Toast;
import com.sankuai.meituan.navigation.NavigateType;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OAuthFragment extends BaseFragment {
    /**
     * The screen type from the arguments; it may be null. It picks the default login type for
     * filtering and goes with every tracking call.
     */
    private String fragmentType;
    private List<OAuthItem> items;
    private OAuthRender render;
    /**
     * Built at construction, so it exists before initView hands it to the render.
     */
    OAuthRender.ItemClickListener itemListener = OAuthRenderItemListener.create(this);

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fragmentType = args.getString("arg_fragment_type");
        }
        // Passing the screen's type lets OAuthCenter put a rebuilt CHINA_MOBILE entry first when
        // that type resolves to CHINA_MOBILE. A null result becomes an empty list, so initView
        // never meets null.
        items = OAuthCenter.INSTANCE.getOAuthItems(LoginRecord.LoginType.fromName(fragmentType));
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_login_other;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        LinearLayout otherContainer = (LinearLayout) view.findViewById(R.id.passport_other_container);

        // Kept because buildItemDataList later asks it for the overflow items.
        render = new OAuthRender(items, otherContainer).setListener(itemListener).render();

        // Exposure is tracked for every item in the list, including those shown only behind the
        // "more" entry.
        for (OAuthItem item : items) {
            SsoUtils.getInstance().trackExposure(getActivity(), fragmentType, item.type);
        }
    }

    void onItemClicked(OAuthItem item) {
        String type = item.type;
        // "more" is the type OAuthRender gives its overflow entry, which appears only when there
        // are five or more items.
        if (TextUtils.equals(type, "more")) {
            OAuthDialogFragment moreOAuthDialogFragment = OAuthDialogFragment.newInstance(buildItemDataList());
            moreOAuthDialogFragment.setItemSelectListener(new OAuthDialogFragment.ItemSelectListener() {
                @Override
                public void onItemSelected(DialogFragment dialogFragment, OAuthDialogFragment.ItemData itemData) {
                    // Dismisses first, so the dialog is gone before any navigation or activity
                    // start.
                    if (dialogFragment instanceof OAuthDialogFragment) {
                        ((OAuthDialogFragment) dialogFragment).dismissDialog();
                    } else {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    loginWithOAuth(itemData.getType(), itemData.getName());
                }
            });
            moreOAuthDialogFragment.show(getChildFragmentManager(), "dialog");
        } else {
            loginWithOAuth(type, item.name);
        }
    }

    private void navigateToDynamicAccount() {
        String account = LoginRecord.getInstance(getActivity()).getAccount();
        String phone = LoginRecord.getInstance(getActivity()).getPhone();
        Bundle args = new LoginArgsBuilder().setAccount(account).setPhone(phone).build();

        // CHINA_MOBILE and DYNAMIC both lead to the DynamicAccount route, and ACCOUNT leads to
        // AccountPassword. Any other last type leaves the screen as it is. The account and phone
        // from the login record go along with either route.
        LoginRecord.LoginType recordType = LoginRecord.getInstance(getActivity()).getLastLoginType(true);
        switch (recordType) {
            case CHINA_MOBILE:
            case DYNAMIC:
                NavigateType.makeNavigate(getView()).navigate(LoginNavigateType.DynamicAccount.getRoute(), args);
                break;
            case ACCOUNT:
                NavigateType.makeNavigate(getView()).navigate(LoginNavigateType.AccountPassword.getRoute(), args);
                break;
            default:
                break;
        }

    }

    private List<OAuthDialogFragment.ItemData> buildItemDataList() {
        List<OAuthDialogFragment.ItemData> extras = new ArrayList<>();

        // getExtraItems returns null unless the render chose MORE_FOUR, in which case the dialog
        // list stays empty.
        List<OAuthItem> backs = this.render.getExtraItems();
        if (backs != null && backs.size() > 0) {
            for (OAuthItem item : backs) {
                extras.add(OAuthDialogFragment.ItemData.create(item.type, item.name));
            }
        }
        return extras;
    }


    private void loginWithOAuth(String type, String name) {

        OAuthCenter.OAuthType t = OAuthCenter.OAuthType.fromUniqueCode(type);
        // The tracked code goes through fromUniqueCode, so an unknown type is tracked as "other".
        SsoUtils.getInstance().trackClick(getActivity(), fragmentType,t.uniqueCode);
        // A CHINA_MOBILE tap on a screen whose type is already "china_mobile" goes to a route
        // picked by the last login type. From any other screen it opens the ChinaMobile route.
        if (TextUtils.equals(type, OAuthCenter.OAuthType.CHINA_MOBILE.uniqueCode)) {
            if (TextUtils.equals(OAuthCenter.OAuthType.CHINA_MOBILE.uniqueCode, fragmentType)) {
                navigateToDynamicAccount();
            } else {
                NavigateType.makeNavigate(getView()).navigateTo(LoginNavigateType.ChinaMobile.getRoute());
            }
        } else {
            Intent intentOAuth = ConfigHolder.getInstance().getOAuthPlugin().createOAuthLoginIntent(type);
            // A null intent means the plugin has no login for this type, so a toast naming the
            // entry is shown instead.
            if (intentOAuth == null) {
                final Toast toast =
                        ToastUtils.makeToast(
                                getView(), getResources().getString(R.string.passport_index_wechat_error, name));
                toast.show();
            } else {
                // onActivityResult matches on request code 1.
                startActivityForResult(intentOAuth, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and only RESULT_OK or RESULT_CANCELED; anything else is
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            OAuthResult oAuthResult = ConfigHolder.getInstance().getOAuthPlugin().processOAuthActivityResult(data);
            // A null result ends the flow with nothing but a debug log.
            if (oAuthResult != null) {
                if (PassportDebug.isEnabled()) {
                    System.out.println("OAuthFragment:onActivityResult:success  result is not null");
                }
                sendOAuthLoginRequest(oAuthResult);
            } else {
                if (PassportDebug.isEnabled()) {
                    System.out.println("OAuthFragment:onActivityResult:success  result is null");
                }
            }

        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            if (PassportDebug.isEnabled()) {
                System.out.println("OAuthFragment:onActivityResult:cancel");
            }
            // On cancel the plugin may supply an error text. It is shown only if it is non-empty
            // and the toast could be built.
            String errorMsg = ConfigHolder.getInstance().getOAuthPlugin().processOAuthFailedResult(data);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast toast = ToastUtils.makeToast(getView(), errorMsg);
                if (toast != null) {
                    toast.show();
                }
            }
        }
    }

    private void sendOAuthLoginRequest(OAuthResult result) {
        RequestService service = ServiceFactory.getInstance().createService(NetWorkServiceType.TYPE_OAUTH_LOGIN);
        service.setTarget(this);
        service.setResultCallback(OAuthLoginResultCallback.create(this));
        // Tracks every failure and reports it to the oauth_login_binded monitor unless its code is
        // 101144, then returns true.
        service.setErrorCallback(new ErrorCallback() {
            @Override
            public boolean onError(ApiException e, boolean net) {
                SsoUtils.getInstance().trackFailure(getActivity(), fragmentType);
                if (e.code != 101144){
                    MonitorManager.getInstance().getModule("oauth_login_binded").reportError(e);
                }
                return true;
            }
        });
        // OAuthParamBuilder turns the plugin's OAuthResult into the request parameters.
        service.setRequest(new OAuthLoginRequest(OAuthParamBuilder.build(result)));
        service.execute();
    }

    void onLoginSuccess(User user) {
        // The user is handled only while the fragment is attached; success tracking and the
        // monitor report run either way.
        if (isAdded()) {
            if (PassportDebug.isEnabled()) {
                System.out.println("OAuthFragment:doSendThirdLoginRequest success:OAuthFragment isAdded()=true");
            }
            LoginResultHandler.handle(user, getActivity(), LoginResultHandler.TYPE_OAUTH);
        } else {
            if (PassportDebug.isEnabled()) {
                System.out.println("OAuthFragment:doSendThirdLoginRequest success:OAuthFragment isAdded()=false");
            }
        }
        SsoUtils.getInstance().trackSuccess(getActivity(), fragmentType);
        MonitorManager.getInstance().getModule("oauth_login_binded").reportSuccess(null);
    }

}
