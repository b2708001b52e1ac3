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

/** RETShare: a cookbook goes to WeChat friends as a link and to moments as a drawn image; other shares go to their handlers. */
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

    @Test
    public void couponGoodsAndRankSharesGoToTheHandlersTheAppRegisters() throws Exception {
        assertTrue(settled(host.call("RETShare", "shareOrderCoupon", "[\"{}\"]")).isRejected());
        ShareModule.registerOrderCouponShareModule((activity, data, promise) -> promise.resolve("coupon " + data));
        ShareModule.registerGoodsDetailShareModule((activity, data, promise) -> promise.resolve("goods " + data));
        ShareModule.registerRankBoardShareModule((activity, icon, note, urls, keyboard, promise) ->
                promise.resolve("rank " + icon + " " + urls.size()));

        assertEquals("coupon {\"id\":1}", settled(host.call("RETShare", "shareOrderCoupon", "[\"{\\\"id\\\":1}\"]")).getValue());
        assertEquals("goods {}", settled(host.call("RETShare", "shareGoodsDetailShareInfo", "[\"{}\"]")).getValue());
        assertEquals("rank 2 1", settled(host.call("RETShare", "shareRankBoard", "[2,1,[\"a.png\"],{}]")).getValue());
        ShareModule.registerOrderCouponShareModule(null);
        ShareModule.registerGoodsDetailShareModule(null);
        ShareModule.registerRankBoardShareModule(null);
    }
}
