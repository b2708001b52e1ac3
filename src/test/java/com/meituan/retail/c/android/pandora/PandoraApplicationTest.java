package com.meituan.retail.c.android.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PandoraApplicationTest {

    static final List<String> ran = new CopyOnWriteArrayList<>();
    static final CountDownLatch deferredDone = new CountDownLatch(1);

    static AbsCreator creator(final String name) {
        return new AbsCreator() {
            @Override
            public void init(PandoraApplication application) {
                ran.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
                if (name.startsWith("deferred")) {
                    deferredDone.countDown();
                }
            }
        };
    }

    static class App extends PandoraApplication {
        @Override
        protected PandoraInitializer createInitializer() {
            return new PandoraInitializer<App>(this) {
                @Override
                protected void initTasks() {
                    addLateCreator(creator("late1"));
                    addBootCreator(creator("boot1"));
                    addDeferredCreator(creator("deferred1"));
                    addEarlyCreator(creator("early1"));
                    addBootCreator(creator("boot2"));
                    addEarlyCreator(creator("early2"));
                }
            };
        }
    }

    @Test
    public void creatorsRunByPhaseInTheOrderAdded() throws Exception {
        new App().onCreate();
        assertEquals(Arrays.asList("early1", "early2", "boot1", "boot2"), ran);

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deferredDone.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("early1", "early2", "boot1", "boot2", "late1", "deferred1@bg"), ran);
    }
}
