package com.meituan.retail.c.android.mrn.bridges;

import static com.meituan.retail.c.android.mrn.RnHost.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titans.js.JsHost;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.elephant.initimpl.others.LogConfigInitializer;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The RN page's smaller modules, each called by name as its JS would. */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {
    @Rule
    public final RnHost host = new RnHost();

    private Promise call(String module, String method, String args) throws Exception {
        return settled(host.call(module, method, args));
    }

    @Test
    public void graphicsMeasuresTheTextsWidth() throws Exception {
        int one = (Integer) call("RETGraphics", "meatureText", "[14,\"a\"]").getValue();
        int ten = (Integer) call("RETGraphics", "meatureText", "[14,\"aaaaaaaaaa\"]").getValue();

        assertTrue(one > 0 && ten > 5 * one);
        assertEquals(0, call("RETGraphics", "meatureText", "[14,\"\"]").getValue());
    }

    @Test
    public void routerOpensThePageAndAnswersWithItsResult() throws Exception {
        Activity page = host.page.get();
        Promise opened = host.call("RETRouter", "navigate",
                "[\"grocerytide://www.tide.example/mrn?mrn_biz=maicai&mrn_entry=mall-order&mrn_component=detail\",7,{\"orderId\":42}]");
        RnHost.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("detail", started.getData().getQueryParameter("mrn_component"));
        assertEquals(42, started.getIntExtra("orderId", 0));

        shadowOf(page).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("paid", "yes"));
        ReadableMap result = (ReadableMap) settled(opened).getValue();
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
        assertEquals("yes", result.getMap("data").getString("paid"));
        assertTrue(call("RETRouter", "byRouter", "[\"?a=1\",3,null]").isRejected());
    }

    @Test
    public void reportsGoToTheStatisticsChannelWithTheStore() throws Exception {
        List<String> written = new ArrayList<>();
        TraceReporter.getInstance().setChannel(new Channel("tide") {
            @Override
            public void writePageView(String pageInfoKey, String cid, Map<String, Object> valLab) {
                written.add("pv " + valLab.get("from"));
            }

            @Override
            public void writeViewEvent(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
                written.add("view " + bid + " " + valLab.get("poi_id"));
            }

            @Override
            public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
                written.add("click " + bid + " " + valLab.get("sku"));
            }
        });

        host.call("LXReporter", "pageView", "[{\"from\":\"home\"}]");
        host.call("LXReporter", "viewEvent", "[\"c_list\",\"b_goods\",{}]");
        host.call("LXReporter", "clickEvent", "[\"c_list\",\"b_add\",{\"sku\":7}]");

        assertEquals("[pv home, view b_goods " + PoiManager.getInstance().getPoiId() + ", click b_add 7.0]", written.toString());
    }

    @Test
    public void pageTraceKeepsThePagesTraces() throws Exception {
        host.call("RETPageTrace", "add", "[\"order-list\",0,null]");
        String id = (String) call("RETPageTrace", "get", "[\"order-list\"]").getValue();
        String path = (String) call("RETPageTrace", "getAll", "[]").getValue();

        assertTrue(path, path.contains(id));
        host.call("RETPageTrace", "remove", "[\"order-list\"]");
        assertTrue(call("RETPageTrace", "get", "[\"order-list\"]").isRejected());
    }

    @Test
    public void monitorWritesTheCatEntryAndUploadsTheLog() throws Exception {
        new LogConfigInitializer().init(host.app);
        host.call("Monitor", "uploadCat", "[\"mrn_error\",\"bundle failed\"]");
        Logger2.LoggerFactory.getLogger(RnModulesTest.class).info("before upload");
        host.call("Monitor", "uploadLogan", "[]");

        String entries = new String(Files.readAllBytes(new File(host.app.getFilesDir(), "codelog/entries.log").toPath()));
        assertTrue(entries, entries.contains("mrn_error") && entries.contains("bundle failed"));
        File[] uploaded = new File(host.app.getFilesDir(), "logan/upload").listFiles();
        assertEquals(1, uploaded.length);
    }

    @Test
    public void orderPaysThroughTheCashierAndIsPaidOnlyWhenItSaysSo() throws Exception {
        Activity page = host.page.get();
        Promise refused = host.call("RETOrder", "payOrder", "[{\"tradeNo\":\"T1\",\"payToken\":\"p\"}]");
        Intent cashier = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("meituanpayment://cashier/launch?trade_number=T1&pay_token=p", cashier.getData().toString());
        assertEquals(page.getPackageName(), cashier.getPackage());
        shadowOf(page).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        Promise paid = host.call("RETOrder", "payOrder", "[{\"tradeNo\":\"T2\",\"payToken\":\"p\"}]");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals(1, ((ReadableMap) settled(refused).getValue()).getInt("code"));
        assertEquals(0, ((ReadableMap) settled(paid).getValue()).getInt("code"));
        assertEquals(true, call("RETOrder", "requestQuestionDialog", "[12.9,false]").getValue());
        RnHost.idle();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("12"));
    }

    @Test
    public void tabManagerSubscribesTabsAndHandsBackPresses() throws Exception {
        WebView web = new WebView(host.activity);
        new JsHost(host.activity, web);
        host.call("RETTabManager", "subscribeNotification", "[\"home\"]");
        String published = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(published, published.contains("com.meituan.retail.c.mrn.main.tab.changed.home"));

        assertEquals(false, call("RETTabManager", "onBackPressed", "[]").getValue());
        int[] pressed = {0};
        TabManagerModule.OnBackPressedListener listener = () -> pressed[0]++;
        TabManagerModule.setOnBackPressedListener(listener);
        assertEquals(true, call("RETTabManager", "onBackPressed", "[]").getValue());
        assertEquals(1, pressed[0]);
    }

    @Test
    public void businessDialogOpensTheCouponPopup() throws Exception {
        assertEquals(true, call("RETBusinessDialog", "showCouponListDialogWithCouponData", "[\"{}\"]").getValue());
        assertEquals(false, call("RETBusinessDialog", "showCouponListDialogWithCouponData", "[\"[\"]").getValue());
    }

    @Test
    public void messengerDeliversToSubscribersUntilTheyUnsubscribe() throws Exception {
        ReactContext context = host.page.get().getPage().getInstance().getReactContext();
        int id = (Integer) call("RETMessenger", "subscribe", "[\"cart.changed\"]").getValue();
        host.call("RETMessenger", "publish", "[\"cart.changed\",{\"count\":3}]");
        host.call("RETMessenger", "publish", "[\"other\",{}]");
        int before = context.getJSCalls().size();
        host.call("RETMessenger", "unsubscribe", "[" + id + "]");
        host.call("RETMessenger", "publish", "[\"cart.changed\",{\"count\":4}]");

        ReactContext.JSCall emitted = context.getJSCalls().get(before - 1);
        assertEquals("emit", emitted.method);
        assertEquals("cart.changed", emitted.args.get(0));
        assertEquals(before, context.getJSCalls().size());
        assertTrue(call("RETMessenger", "subscribe", "[\"\"]").isRejected());
    }

    @Test
    public void viewShotSavesTheViewAsAPng() throws Exception {
        View view = new View(host.page.get());
        view.setId(77);
        view.setBackgroundColor(0xFF00AA00);
        host.page.get().addContentView(view, new ViewGroup.LayoutParams(40, 20));
        RnHost.idle();

        String uri = (String) call("RNViewShot", "captureRef", "[77,{\"format\":\"png\"}]").getValue();
        File file = new File(Uri.parse(uri).getPath());
        byte[] png = Files.readAllBytes(file.toPath());
        assertEquals(0x89, png[0] & 0xFF);
        assertEquals('P', png[1]);
        host.call("RNViewShot", "releaseCapture", "[\"" + uri + "\"]");
        assertFalse(file.exists());
        assertTrue(call("RNViewShot", "captureRef", "[78,{}]").isRejected());
    }
}
