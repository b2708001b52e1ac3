package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.passport.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void loginHoldsTheUserUntilLogoutAndTellsSubscribers() {
        Application app = RuntimeEnvironment.getApplication();
        UserCenter center = UserCenter.getInstance(app);
        List<UserCenter.LoginEvent> events = new ArrayList<>();
        center.loginEventObservable().subscribe(events::add);
        assertFalse(center.isLogin());
        assertEquals(-1, center.getUserId());

        User user = new User();
        user.id = 42;
        user.token = "t-42";
        center.loginSuccess(user, 100);
        assertTrue(UserCenter.getInstance(app).isLogin());
        assertEquals("t-42", center.getToken());
        assertEquals(42, center.getUserId());
        assertEquals(100, center.getLoginType());

        center.logout(10000);
        assertFalse(center.isLogin());
        assertNull(center.getToken());
        assertEquals(2, events.size());
        assertSame(UserCenter.LoginEventType.login, events.get(0).type);
        assertSame(UserCenter.LoginEventType.logout, events.get(1).type);
        assertSame(user, events.get(1).user);
    }
}
