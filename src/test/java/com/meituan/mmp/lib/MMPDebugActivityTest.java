package com.meituan.mmp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.engine.EngineRegistry;
import com.meituan.mmp.lib.hera.R;
import com.meituan.mmp.lib.utils.DebugGuard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug screen the debug entry opens: engines kept alive can be destroyed, a URI opened, the
 * guard switched.
 */
@RunWith(RobolectricTestRunner.class)
public class MMPDebugActivityTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void theDebugScreenListsAndDestroysKeptAliveEngines() {
        host.launch(new Intent()).pause().stop().destroy();
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        assertTrue(EngineRegistry.isIdle(engine));

        Intent entry = new Intent("com.meituan.mmp.action.MMPDebugAction").setPackage(host.app.getPackageName());
        assertEquals(MMPDebugActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        MMPDebugActivity debug = Robolectric.buildActivity(MMPDebugActivity.class, entry).setup().get();
        ListView groups = debug.findViewById(R.id.list_view);
        View keptAlive = groups.getAdapter().getView(0, null, groups);
        ListAdapter engines = ((ListView) keptAlive.findViewById(R.id.sub_list_view)).getAdapter();
        assertEquals(1, engines.getCount());
        assertEquals(MmpTestHost.APP_ID, ((TextView) engines.getView(0, null, groups).findViewById(R.id.id_text_view)).getText().toString());

        keptAlive.findViewById(R.id.destroy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.getStatus().isUsable());
        keptAlive = groups.getAdapter().getView(0, null, groups);
        assertEquals(0, ((ListView) keptAlive.findViewById(R.id.sub_list_view)).getAdapter().getCount());

        ((CheckBox) debug.findViewById(R.id.cb_guard)).setChecked(true);
        assertTrue(DebugGuard.isEnabled());
        ((EditText) debug.findViewById(R.id.mini_app_path_txt)).setText("grocerytide://www.tide.example/mmp?_appId=x");
        debug.findViewById(R.id.enter_button).performClick();
        Intent open = shadowOf(debug).getNextStartedActivity();
        assertEquals(Uri.parse("grocerytide://www.tide.example/mmp?_appId=x"), open.getData());
        assertEquals(host.app.getPackageName(), open.getPackage());
    }
}
