package com.meituan.retail.c.android.mrn.bridges;

import static com.meituan.retail.c.android.mrn.RnHost.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.common.android.image.Images;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Reply;

/**
 * RETShare: a cookbook goes to WeChat friends as a link and to moments as a drawn image; coupons, goods and rank boards
 * go through the share panel of the handlers the app's start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    @Rule
    public final RnHost host = new RnHost();

    @Before
    public void setUp() throws Exception {
        byte[] png = Images.png(30, 20, Images.COLOR);
        host.server.route("GET", "/img/{name}", request -> Reply.bytes(200, "image/png", png));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
    }

    private Intent shareCookbookTo(int channel) throws Exception {
        String image = host.server.url() + "img/";
        Promise shared = host.call("RETShare", "share", "[\"{\\\"cookbookName\\\":\\\"Tomato eggs\\\",\\\"path\\\":\\\"/pages/cookbook?id=1\\\","
                + "\\\"userName\\\":\\\"gh_cook\\\",\\\"shareUrl\\\":\\\"https://m.shop.example/cookbook/1\\\",\\\"cookbookPicUrl\\\":\\\"" + image + "dish.png\\\",\\\"brandUrl\\\":\\\"" + image
                + "logo.png\\\",\\\"mainIngredientSkus\\\":[{\\\"skuId\\\":1,\\\"picUrl\\\":\\\"" + image + "egg.png\\\"}]}\"]");
        assertEquals(true, settled(shared).getValue());
        RnHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(channel).performClick();
        Activity page = host.page.get();
        RnHost.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aCookbookGoesToFriendsAsAMiniProgramLinkAndToMomentsAsADrawnImage() throws Exception {
        Intent friend = shareCookbookTo(R.id.ll_share_friend);
        assertEquals(Intent.ACTION_SEND, friend.getAction());
        assertEquals("com.tencent.mm", friend.getPackage());
        assertEquals("WEIXIN_FRIEDN", friend.getStringExtra("share_channel"));
        assertEquals("/pages/cookbook?id=1", friend.getStringExtra("mini_program_path"));

        Intent moments = shareCookbookTo(R.id.ll_share_friend_circle);
        assertEquals("image/png", moments.getType());
        File image = new File(((Uri) moments.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    /** A JS call of RETShare's method, then a tap on the panel's channel; what the share SDK started. */
    private Intent shareThrough(Promise shared, int channel) throws Exception {
        RnHost.idle();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        Activity page = host.page.get();
        RnHost.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(true, settled(shared).getValue());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void anOrderCouponGoesToFriendsAsAMiniProgramCard() throws Exception {
        Intent friend = shareThrough(host.call("RETShare", "shareOrderCoupon", "[\"{\\\"title\\\":\\\"10 off\\\","
                + "\\\"url\\\":\\\"https://m.shop.example/coupon/1\\\",\\\"miniProgramId\\\":\\\"gh_shop\\\","
                + "\\\"path\\\":\\\"/pages/coupon?id=1\\\"}\"]"), R.id.ll_share_friend);
        assertEquals("com.tencent.mm", friend.getPackage());
        assertEquals("10 off", friend.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("gh_shop", friend.getStringExtra("mini_program_id"));
        assertEquals("/pages/coupon?id=1", friend.getStringExtra("mini_program_path"));
    }

    @Test
    public void goodsDetailsGoToMomentsAsALink() throws Exception {
        Intent moments = shareThrough(host.call("RETShare", "shareGoodsDetailShareInfo", "[\"{\\\"title\\\":\\\"Eggs\\\","
                + "\\\"content\\\":\\\"Fresh\\\",\\\"url\\\":\\\"https://m.shop.example/goods/7\\\"}\"]"), R.id.ll_share_friend_circle);
        assertEquals("WEIXIN_CIRCLE", moments.getStringExtra("share_channel"));
        assertEquals("Fresh https://m.shop.example/goods/7", moments.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRankBoardGoesOutAsItsPicture() throws Exception {
        String board = host.server.url() + "img/board.png";
        Intent friend = shareThrough(host.call("RETShare", "shareRankBoard", "[1,2,[\"" + board + "\"],{}]"), R.id.ll_share_friend);
        assertEquals("image/png", friend.getType());
        File image = new File(((Uri) friend.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    @Test
    public void aClosedPanelOrAMissingWeChatRejects() throws Exception {
        Promise closed = host.call("RETShare", "shareOrderCoupon", "[\"{}\"]");
        RnHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(settled(closed).isRejected());

        shadowOf(host.app.getPackageManager()).removePackage("com.tencent.mm");
        Promise failed = host.call("RETShare", "shareGoodsDetailShareInfo", "[\"{}\"]");
        RnHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_friend).performClick();
        assertTrue(settled(failed).isRejected());
    }
}
