/*
 * Runs cookbook sharing from a ShareDialog that calls back into this listener. setShareInfo copies
 * the model's fields and must run before either share action, or they work with nulls. A friend
 * share sends a bean built from those fields through h.a. A friend-circle share renders a poster
 * with CookbookCircleShare and ShareImageGenerator, then shares the saved image path.
 */
package com.meituan.retail.maicai.android.mrn.bridges.cookbook.share;

import android.content.Context;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.mrn.bridges.cookbook.share.model.CookbookShareModel;
import com.meituan.retail.android.share.ShareCallback;
import com.meituan.retail.android.share.ShareImageGenerator;
import com.meituan.retail.c.android.widget.ShareDialog;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.h;

import java.util.List;

@LogComponent(module = "cookbook", clazz = "CookbookShareTool")
public class CookbookShareHelper implements ShareDialog.ShareListener {
    private Context context;
    private ShareDialog shareDialog;
    private String cookbookName;
    private String brandUrl;
    private String cookbookPicUrl;

    private String userName;
    private String path;
    private List<GoodsItem> mainIngredients;
    private List<GoodsItem> subIngredients;
    /**
     * circleShare and shareTool are built once on the first friend-circle share; later
     * setShareInfo calls do not rebuild them, so the poster keeps the first data.
     */
    private CookbookCircleShare circleShare;
    private ShareImageGenerator shareTool;
    private String shareUrl;

    public CookbookShareHelper(Context context) {
        this.context = context;
    }

    /**
     * List references are copied as they are, so the main list is shared with the model and can be
     * appended to by CookbookCircleShare.
     */
    public void setShareInfo(CookbookShareModel cookbookShareModel) {
        this.brandUrl = cookbookShareModel.brandUrl;
        this.cookbookPicUrl = cookbookShareModel.cookbookPicUrl;
        this.cookbookName = cookbookShareModel.cookbookName;
        this.mainIngredients = cookbookShareModel.mainIngredientSkus;
        this.subIngredients = cookbookShareModel.subIngredientSkus;
        this.userName = cookbookShareModel.userName;
        this.path = cookbookShareModel.path;
        this.shareUrl = cookbookShareModel.shareUrl;
    }

    public void showShareDialog() {
        // The dialog is created once and reused on later calls.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context, this, "", "", "");
        }
        // The dialog is shown only when it is not already on screen, so repeated calls don't
        // reopen it.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    public void onShareFriend() {
        com.sankuai.android.share.bean.ShareBaseBean shareBaseBean = new com.sankuai.android.share.bean.ShareBaseBean(cookbookName, "", cookbookPicUrl, cookbookPicUrl);
        // The user name goes through h and the path through g, the bean's own setters.
        shareBaseBean.h(userName);
        shareBaseBean.g(path);
        boolean isOneKeyEnabled = AppDelegate.isOneKeyEnabled();
        if (isOneKeyEnabled) {
            // 小程序类型取自本地配置
            int programType = RetailPreferences.getInstance("meituan_dev").getInt("mini_program", 0);
            // The program type is read and set only when one-key is enabled; an absent key gives
            // 0.
            shareBaseBean.a(programType);
        }
        h.a(context, IShareBase.ShareType.WEIXIN_FRIEDN, shareBaseBean, null);
    }

    @Override
    public void onShareFriendCircle() {
        if (shareTool == null) {
            // The poster gets the brand URL as its logo and the share URL as its QR code content.
            circleShare = new CookbookCircleShare(context, brandUrl, cookbookName, cookbookPicUrl, mainIngredients, subIngredients, shareUrl);
            shareTool = new ShareImageGenerator(context, circleShare, new ShareCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String path) {
                    // path is the saved poster image; the bean is flagged with a(true) and gets
                    // the path through c before being sent to the circle.
                    ShareBaseBean shareBaseBean = new ShareBaseBean(cookbookName, cookbookName);
                    shareBaseBean.a(true);
                    shareBaseBean.c(path);
                    h.a(context, IShareBase.ShareType.WEIXIN_CIRCLE, shareBaseBean, null);
                }

                @Override
                public void onError(String error) {
                    // Any generation error shows the same failure message resource; the error text
                    // is not shown.
                    ToastUtils2.showToast(MrnResources.string.maicai_controls_share_fail);
                }
            });
        }
        // Runs on every tap and reuses the same template and generator each time.
        shareTool.start();
    }
}
