package com.meituan.retail.c.android.mrn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.retail.c.android.base.R;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.c.android.mrn.views.pullrefresh.PullRefreshScrollView;
import com.meituan.retail.common.android.image.Images;
import com.meituan.retail.common.scanner.CaptureFragment;
import com.meituan.retail.common.scanner.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import server.Reply;

/** The page's view managers as the RN host makes their views: props, commands and the events JS hears. */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {
    @Rule
    public final RnHost host = new RnHost();
    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        context = host.page.get().getPage().getInstance().getReactContext();
        byte[] png = Images.png(30, 20, Images.COLOR);
        host.server.route("GET", "/img/{name}", request -> request.path().contains("missing")
                ? Reply.text(404, "no such image") : Reply.bytes(200, "image/png", png));
    }

    /** JS's props: numbers as doubles, objects and arrays as the host's maps and lists. */
    private static WritableNativeMap props(Object... keysAndValues) {
        WritableNativeMap props = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            props.put((String) keysAndValues[i], value instanceof Integer ? ((Integer) value).doubleValue() : value);
        }
        return props;
    }

    private static WritableNativeArray array(Object... values) {
        WritableNativeArray array = new WritableNativeArray();
        array.addAll(java.util.Arrays.asList(values));
        return array;
    }

    private <V extends View> V make(String manager, WritableMap props) {
        V view = host.view(manager);
        host.manager(manager).updateProperties(view, props);
        return view;
    }

    /** Puts the view on the page at the given size and lays it out. */
    private void show(View view, int width, int height) {
        host.page.get().addContentView(view, new ViewGroup.LayoutParams(width, height));
        RnHost.idle();
    }

    /** The calls JS has got from the views: receiveEvent(tag, name, map). */
    private List<ReactContext.JSCall> events() {
        return context.getJSCalls();
    }

    private ReactContext.JSCall lastEvent(String name) {
        List<ReactContext.JSCall> calls = events();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).args.size() > 1 && name.equals(calls.get(i).args.get(1))) {
                return calls.get(i);
            }
        }
        return null;
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        RnHost.idle();
    }

    @Test
    public void pullRefreshTellsJsOfAPullFromTheTopAndFollowsRefreshingAndModes() throws Exception {
        PullRefreshScrollView view = make("RETPullRefreshViewGroup", props("mode", 1));
        view.setId(31);
        ((ViewGroupManager<PullRefreshScrollView>) (Object) host.manager("RETPullRefreshViewGroup"))
                .addView(view, new ReactViewGroup(host.page.get()), 0);
        show(view, 300, 600);

        drag(view, 100, 500);
        assertEquals(1, ((WritableMap) lastEvent("onRefresh").args.get(2)).getInt("mode"));
        assertTrue(view.isRefreshing());
        host.manager("RETPullRefreshViewGroup").updateProperties(view, props("refreshing", false));
        assertFalse(view.isRefreshing());

        host.manager("RETPullRefreshViewGroup").updateProperties(view, props("mode", 4));
        int before = events().size();
        drag(view, 100, 500);
        assertEquals(before, events().size());
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED, view.getMode());
    }

    @Test
    public void refreshHeaderMarqueeTextAndTagShowWhatJsSets() {
        View header = make("RETRefreshHeaderControl", props("loadingStyle", "WhiteBall"));
        show(header, 200, 60);
        TextView marquee = make("RETMarqueeText", props());
        TextView text = make("RETText", props("text", "Fresh milk", "color", "#ff0000", "numberOfLines", 1));
        TagViewManager.TagTextView tag = make("RETTagText", props("text", "Eggs", "tags",
                array(props("text", "New", "color", "#00aa00"))));

        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        assertTrue(marquee.isSelected());
        assertEquals("Fresh milk", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(1, text.getMaxLines());
        Spanned tagged = (Spanned) tag.getText();
        assertEquals("New Eggs", tagged.toString());
        ForegroundColorSpan span = tagged.getSpans(0, 3, ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#00aa00"), span.getForegroundColor());
    }

    @Test
    public void qrAndBarCodesDrawTheirCodeSoThatAReaderReadsItBack() throws Exception {
        RETQRCodeView qr = make("RETQRCodeView", props("code", "ORDER-1001"));
        RETBarCodeView bar = make("RETBarCodeView", props("code", "6901234567892"));
        show(qr, 200, 200);
        show(bar, 400, 120);

        assertEquals("ORDER-1001", read(qr));
        assertEquals("6901234567892", read(bar));
    }

    private static String read(FrameLayout codeView) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) codeView.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void imageLoadsItsSourceThroughTheImageLoaderAndTellsJs() throws Exception {
        RETImageView image = make("RETImageView", props("src", array(props("uri", host.server.url() + "img/apple.png")),
                "resizeMode", "contain", "roundAsCircle", true, "borderWidth", 2.0, "borderColor", "#ff0000"));
        image.setId(41);
        show(image, 60, 40);
        RnHost.await(() -> lastEvent("topLoadEnd") != null || lastEvent("onLoadEnd") != null);

        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertTrue(image.getLoadedSource(), image.getLoadedSource().endsWith("img/apple.png"));

        RETImageView missing = make("RETImageView", props("src", array(props("uri", host.server.url() + "img/missing.png"))));
        missing.setId(42);
        show(missing, 60, 40);
        RnHost.await(() -> events().stream().anyMatch(e -> e.args.size() > 1 && e.args.get(0).equals(42)
                && String.valueOf(e.args.get(1)).toLowerCase().contains("error")));
        assertNull(missing.getLoadedSource());
    }

    @Test
    public void iconRainStartsWithItsIconsAndStops() throws Exception {
        View rain = make("RETIconRainView", props());
        show(rain, 300, 600);
        WritableNativeMap data = props("iconLifeTime", 2, "totalLifeTime", 3,
                "icons", array(props("frequency", 2, "iconUrl", host.server.url() + "img/coin.png")));

        host.manager("RETIconRainView").receiveCommand(rain, 1, array(data));
        RnHost.await(() -> rain.getVisibility() == View.VISIBLE);
        host.manager("RETIconRainView").receiveCommand(rain, 2, null);
        assertEquals(View.GONE, rain.getVisibility());
    }

    @Test
    public void videoContainerPlaysItsSourceAndKeepsJsChildrenAfterTheVideo() {
        FrameLayout container = make("RETVideoContainer", props("src", host.server.url() + "files/clip.mp4", "paused", false));
        View child = new View(host.page.get());
        ((ViewGroupManager<FrameLayout>) (Object) host.manager("RETVideoContainer"))
                .addView(container, child, 0);

        VideoView video = (VideoView) container.getChildAt(0);
        assertTrue(video.isPlaying());
        assertEquals(child, container.getChildAt(1));
    }

    @Test
    public void scanViewTellsJsTheCodeInTheCamerasFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ScannerView scan = make("RETScanView", props("scanCornerColor", "#00ff00"));
        scan.setId(51);
        show(scan, 720, 1280);
        CaptureFragment capture = (CaptureFragment) host.page.get().getSupportFragmentManager()
                .findFragmentById(MrnResources.id.capture_view);
        SurfaceView preview = capture.getView().findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        RnHost.idle();

        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect box = capture.getCameraManager().getPreviewFramingRect();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("SKU-2001", BarcodeFormat.QR_CODE, box.width(), box.height());
        for (int y = 0; y < box.height(); y++) {
            for (int x = 0; x < box.width(); x++) {
                frame[(box.top + y) * size.width + box.left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        RnHost.await(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return lastEvent("onDecode") != null;
        });

        ReactContext.JSCall decoded = lastEvent("onDecode");
        assertEquals(51, decoded.args.get(0));
        assertEquals("SKU-2001", ((WritableMap) decoded.args.get(2)).getString("code"));
    }
}
