package com.facebook.react.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.facebook.react.util.ModuleHolderException;
import com.facebook.react.util.NativeModuleException;
import com.facebook.react.util.b;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultNativeModuleCallExceptionHandlerTest {
    private final DefaultNativeModuleCallExceptionHandler handler = new DefaultNativeModuleCallExceptionHandler();

    private RuntimeException thrownBy(Exception e) {
        try {
            handler.handleException(e);
        } catch (RuntimeException thrown) {
            return thrown;
        }
        fail("not rethrown: " + e);
        return null;
    }

    @Test
    public void moduleFailuresAreRethrownAndCheckedCausesWrapped() {
        ModuleHolderException holder = new ModuleHolderException("no module", null);
        IllegalStateException state = new IllegalStateException("broken");
        IOException io = new IOException("io");

        assertSame(holder, thrownBy(holder));
        assertSame(state, thrownBy(new NativeModuleException(state)));
        assertSame(io, thrownBy(new NativeModuleException(io)).getCause());
    }

    @Test
    public void otherExceptionsAreReportedUnderTheBundleNameOrMrn() {
        b.reports.clear();
        handler.handleException(new IllegalArgumentException("plain"));
        handler.setBundleName("rn_maicai_mall-order");
        handler.handleException(new NativeModuleException(new ClassCastException("cast")));

        assertEquals("[NativeModuleCallExceptionOther2, mrn_js_error_null, NativeModuleCallExceptionNew,"
                + " mrn_js_error_rn_maicai_mall-order]", b.reports.toString());
    }
}
