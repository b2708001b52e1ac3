package com.meituan.android.paycommon.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.meituan.android.paybase.password.verifypassword.PayPages;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.widgets.CornersFrameLayout;
import com.meituan.passport.LoginPageTest;
import com.meituan.retail.elephant.initimpl.router.action.PayWebAction;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.KnbFragment;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

/**
 * The pay web pages: the checkout page the router's pay action opens and the dialog-sized page, and
 * the pay bridge methods the wallet set-up registers, called from a pay page.
 */
public class PayWebTest extends LoginPageTest {
    private Activity caller;

    @After
    public void closePages() {
        PayPages.closeAll();
    }

    @Before
    public void setUpWebAndWallet() {
        KNBDebugSettings.init(app, new DefaultWhiteListConfig(), new DefaultKnbImpl(), null, "1080*1920", "tide", null);
        PayPages.setUpWallet();
        caller = PayPages.build(Activity.class, null);
    }

    private WebViewActivity checkoutPage() throws Exception {
        new PayWebAction().openUri(caller, Uri.parse("grocerytide://www.grocery.example/pay/web"));
        WebViewActivity page = PayPages.open(shadowOf(caller).getNextStartedActivity());
        PayPages.idle();
        return page;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A bridge call from the page, as its JavaScript makes it; returns the answer evaluated in the page. */
    private static JSONObject call(WebView web, String method, String args) throws Exception {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "js://_?method=" + method + "&args=" + Uri.encode(args) + "&callbackId=9", "", new JsPromptResult(r -> { }));
        return answer(web);
    }

    private static JSONObject answer(WebView web) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null ? null : new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    @Test
    public void payActionOpensTheCheckoutPageWhoseBridgeCopiesAndOpensTheWallet() throws Exception {
        WebViewActivity page = checkoutPage();
        WebView web = find(page.getWindow().getDecorView());
        assertEquals("https://checkout.example/resource/conch-hybrid/index.html?future=2&notitlebar=1",
                shadowOf(web).getLastLoadedUrl());

        assertEquals("success", call(web, "pay.copyToClipboard", "{\"text\":\"T20240001\"}").getString("status"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T20240001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowBuild.setBrand("Xiaomi");
        assertEquals("success", call(web, "pay.openThirdPartyWallet", "{}").getString("status"));
        assertEquals("mipay://walletapp?id=mipay.bankCardList", shadowOf(page).getNextStartedActivity().getDataString());
        ShadowBuild.setBrand("generic");
        JSONObject noWallet = call(web, "pay.openThirdPartyWallet", "{}");
        assertEquals("could not open wallet app", noWallet.getString("errMsg"));

        call(web, "pay.identityAuthenticationUnregister", "{\"result\":3}");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(3, shadowOf(page).getResultIntent().getIntExtra("result", 0));
    }

    /** The contacts provider's phone rows. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Li Lei", "+86 138-0000-0002"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactMailLoginAndLivenessAnswerThePageWithWhatTheirScreensReturn() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        WebViewActivity page = checkoutPage();
        WebView web = find(page.getWindow().getDecorView());

        call(web, "pay.pickContactPhoneNumber", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
        JSONObject contact = answer(web);
        assertEquals("+8613800000002", contact.getString("phoneNumber"));
        assertEquals("Li Lei", contact.getString("name"));
        call(web, "pay.pickContactPhoneNumber", "{}");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(10901, answer(web).getInt("errCode"));

        call(web, "pay.openMailLogin", "{\"url\":\"https://mail.example/login\",\"monitorUrl\":\"https://mail.example/inbox\"}");
        ShadowActivity.IntentForResult mail = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(402, mail.requestCode);
        assertEquals("https://mail.example/inbox", mail.intent.getStringExtra("monitor_url"));
        shadowOf(page).receiveResult(mail.intent, Activity.RESULT_OK,
                new Intent().putExtra("url", "https://mail.example/inbox").putExtra("cookie", "sid=1"));
        assertEquals("sid=1", answer(web).getString("cookie"));

        call(web, "pay.livenessDetection", "{\"bizSource\":\"wallet\",\"customerID\":\"c-9\"}");
        ShadowActivity.IntentForResult liveness = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("meituanpayment://liveness/detection?bizSource=wallet&customerID=c-9", liveness.intent.getDataString());
        shadowOf(page).receiveResult(liveness.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"status\":\"success\",\"faceID\":\"f-1\"}"));
        assertEquals("{\"faceID\":\"f-1\"}", answer(web).getString("data"));
    }

    @Test
    public void dialogPageTakesPartOfTheScreenWithRoundCornersAndItsBackArrowCloses() throws Exception {
        WebViewDialogActivity dialog = PayPages.open(new Intent(app, WebViewDialogActivity.class)
                .putExtra("url", "https://pay.example/resource/agreement"));
        PayPages.idle();
        DisplayMetrics screen = new DisplayMetrics();
        dialog.getWindowManager().getDefaultDisplay().getMetrics(screen);
        CornersFrameLayout root = (CornersFrameLayout) dialog.findViewById(R.id.web_dialog_root);
        assertEquals((int) (screen.widthPixels * 0.83f), root.getLayoutParams().width);
        assertEquals((int) (screen.heightPixels * 0.67f), root.getLayoutParams().height);
        assertEquals(12f, root.getCorners(), 0f);
        KnbFragment page = (KnbFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof DialogWebViewFragment);
        View back = ((com.dianping.titans.widget.TitleBarView) findTitleBar(page.getView())).backButton;
        back.performClick();
        assertTrue(dialog.isFinishing());
    }

    private static View findTitleBar(View view) {
        if (view instanceof com.dianping.titans.widget.TitleBarView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findTitleBar(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
