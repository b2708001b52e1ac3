package com.meituan.android.yoda;

import static com.meituan.android.paybase.password.verifypassword.PayPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.paybase.password.verifypassword.PayPages;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.sankuai.meituan.android.knb.PageViews;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Reply;
import server.StubServer;

/**
 * Verification as the app starts it (the confirm entry with the current activity and a listener):
 * the verify server decides face or voice; the camera and microphone deliver what the test feeds
 * them, and the server passes only the enrolled sample.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private StubServer server;
    private Application app;
    private FragmentActivity caller;
    private final List<String> outcome = new ArrayList<>();
    private final YodaResponseListener listener = new YodaResponseListener() {
        @Override
        public void onYodaResponse(String requestCode, String responseCode) {
            outcome.add("pass " + requestCode + " " + responseCode);
        }

        @Override
        public void onCancel(String requestCode) {
            outcome.add("cancel " + requestCode);
        }

        @Override
        public void onError(String requestCode, Error error) {
            outcome.add("error " + requestCode + " " + error.code);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        caller = PayPages.build(FragmentActivity.class, null);
    }

    @After
    public void tearDown() {
        PayPages.closeAll();
        server.stop();
    }

    private YodaConfirmActivity confirm(String requestCode) throws Exception {
        YodaConfirm.create(caller, listener).startConfirm(requestCode);
        YodaConfirmActivity page = PayPages.open(shadowOf(caller).getNextStartedActivity());
        return page;
    }

    private static Camera camera(Fragment face) throws Exception {
        Field manager = FaceDetectionFragment.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        // the device creates the preview's surface once it is laid out
        SurfaceView preview = PageViews.first(face.getView(), SurfaceView.class);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return (Camera) camera.get(manager.get(face));
    }

    @Test
    public void faceIsPassedOnlyForTheEnrolledFrameAndEndsAfterTheAllowedTries() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        YodaConfirmActivity page = confirm("rc-face-10002");
        await(() -> page.getSupportFragmentManager().findFragmentById(R.id.yoda_container) != null);
        Fragment face = page.getSupportFragmentManager().findFragmentById(R.id.yoda_container);
        assertTrue(face instanceof FaceDetectionFragment);
        PayPages.idle();
        Camera camera = camera(face);
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback("someone else".getBytes(UTF_8));
        TextView tip = (TextView) page.findViewById(R.id.yoda_face_tip);
        await(() -> tip.getText().toString().startsWith("Face not recognised"));
        shadowOf(camera).invokePreviewCallback("enrolled face of user 10002".getBytes(UTF_8));
        await(page::isFinishing);
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0), outcome.get(0).startsWith("pass rc-face-10002 "));
        assertTrue(shadowOf(camera).isReleased() || page.isFinishing());

        outcome.clear();
        YodaConfirmActivity again = confirm("rc-face-10002");
        await(() -> again.getSupportFragmentManager().findFragmentById(R.id.yoda_container) != null);
        PayPages.idle();
        Camera second = camera(again.getSupportFragmentManager().findFragmentById(R.id.yoda_container));
        for (int i = 0; i < 3 && outcome.isEmpty(); i++) {
            shadowOf(second).invokePreviewCallback(("stranger " + i).getBytes(UTF_8));
            final int seen = i;
            await(() -> !outcome.isEmpty() || ((TextView) again.findViewById(R.id.yoda_face_tip)).getText().toString()
                    .contains((2 - seen) + " tries left"));
        }
        assertEquals("error rc-face-10002 121020", outcome.get(0));
    }

    @Test
    public void cancellingOrAnUnknownRequestEndsTheVerification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        YodaConfirmActivity page = confirm("rc-face-10002");
        await(() -> page.findViewById(R.id.yoda_face_cancel) != null);
        page.findViewById(R.id.yoda_face_cancel).performClick();
        assertEquals("cancel rc-face-10002", outcome.get(0));
        assertTrue(page.isFinishing());

        YodaConfirmActivity unknown = confirm("rc-nobody");
        await(unknown::isFinishing);
        assertEquals("error rc-nobody 121046", outcome.get(1));
    }

    private static void hold(View button, long millis) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The microphone hears these bytes once, then silence. */
    private static void speak(final byte[] voice) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private boolean spoken;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (spoken) {
                    return 0;
                }
                spoken = true;
                System.arraycopy(voice, 0, data, offset, voice.length);
                return voice.length;
            }
        });
    }

    @Test
    public void voiceprintAsksForTheMicrophoneThenPassesTheEnrolledRecording() throws Exception {
        YodaConfirmActivity page = confirm("rc-voice-10002");
        await(() -> page.findViewById(R.id.btn_start_verify) != null);
        assertEquals("Tap start, then hold the button and read 2 4 6 8 aloud",
                ((TextView) page.findViewById(R.id.tips)).getText().toString());
        page.findViewById(R.id.btn_start_verify).performClick();
        assertEquals(100, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_start_verify).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        PayPages.idle();
        await(() -> ((ImageView) page.findViewById(R.id.caption_img)).getDrawable() != null);

        View hold = page.findViewById(R.id.voice_print);
        speak("a stranger".getBytes(UTF_8));
        hold(hold, 500);
        assertTrue(outcome.isEmpty());
        speak("enrolled voice of user 10002".getBytes(UTF_8));
        hold(hold, 1500);
        await(page::isFinishing);
        assertTrue(outcome.get(0), outcome.get(0).startsWith("pass rc-voice-10002 "));
    }

    @Test
    public void promptThatCannotBeFetchedOffersARetryOrACancel() throws Exception {
        List<String> asked = new ArrayList<>();
        server.route("POST", "/yoda/v1/voice/prompt", request -> {
            asked.add(request.form("request_code"));
            return Reply.json("{\"status\":0,\"error\":{\"code\":1210000,\"message\":\"network\"}}");
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        YodaConfirmActivity page = confirm("rc-voice-10002");
        await(() -> page.findViewById(R.id.btn_start_verify) != null);
        page.findViewById(R.id.btn_start_verify).performClick();
        PayPages.idle();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.yoda_net_check_error_tips2),
                ((TextView) retry.findViewById(R.id.yoda_tip_message)).getText().toString());
        retry.findViewById(R.id.yoda_tip_positive).performClick();
        PayPages.idle();
        await(() -> asked.size() == 2 && retry.isShowing());
        retry.findViewById(R.id.yoda_tip_negative).performClick();
        assertEquals("cancel rc-voice-10002", outcome.get(0));
        assertTrue(page.isFinishing());
    }
}
