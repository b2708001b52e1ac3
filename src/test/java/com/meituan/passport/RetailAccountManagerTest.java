package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.a;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.f;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RetailAccountManagerTest extends LoginPageTest {
    private final List<String> changes = new ArrayList<>();
    private final IAccountManager.OnAccountChangedListener listener = new IAccountManager.OnAccountChangedListener() {
        @Override
        public void onLogin(RetailAccount account) {
            changes.add("login " + account.id);
        }

        @Override
        public void onLogout() {
            changes.add("logout");
        }

        @Override
        public void onUpdate(RetailAccount account) {
            changes.add("update");
        }

        @Override
        public void onLoginCanceled() {
            changes.add("cancel");
        }
    };

    @Before
    public void listen() {
        accountManager.addOnAccountChangeListener(listener);
    }

    @After
    public void stopListening() {
        accountManager.removeOnAccountChangeListener(listener);
    }

    @Test
    public void backOnTheLoginPageCancelsTheLogin() throws Exception {
        LoginActivity page = LoginPages.open();
        page.onBackPressed();
        await(() -> !changes.isEmpty());
        assertEquals("[cancel]", changes.toString());
        assertFalse(accountManager.isLogin());
    }

    @Test
    public void logoutEndsTheSessionTheReadsShow() throws Exception {
        signIn("clerk", "clerk-pass");
        assertEquals("token-clerk", accountManager.getToken());
        assertEquals(10002, accountManager.getUserId());
        assertEquals("10002", accountManager.getUserIdAsString());
        assertEquals("clerk", accountManager.getAccount().username);

        accountManager.logout();
        await(() -> changes.size() == 2);
        assertEquals("[login 10002, logout]", changes.toString());
        assertNull(accountManager.getToken());
        assertEquals(-1, accountManager.getUserId());
        assertNull(accountManager.getUserIdAsString());
    }

    @Test
    public void anInvalidUserIsLoggedOutSentToTheMainPageAndAskedToSignInAgain() throws Exception {
        signIn("clerk", "clerk-pass");
        final List<Uri> routed = new ArrayList<>();
        a root = new a(app, "grocerytide", "www.tide.example");
        root.register("/main", new UriHandler() {
            @Override
            protected boolean shouldHandle(UriRequest request) {
                return true;
            }

            @Override
            protected void handleInternal(UriRequest request, UriCallback callback) {
                routed.add(request.getUri());
                callback.onComplete(200);
            }
        });
        f before = Router.b();
        Router.a(root);
        try {
            shadowOf(app).clearNextStartedActivities();
            accountManager.markUserInvalidAndLogin();
            await(() -> changes.contains("logout"));
        } finally {
            Router.a(before);
        }
        assertFalse(accountManager.isLogin());
        assertEquals("grocerytide://www.tide.example/main", routed.get(0).toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserCenter.ACTION_LOGIN, next.getAction());
    }
}
