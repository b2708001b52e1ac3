package com.meituan.mmp.lib.api.coverview;

import android.widget.ImageView;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.page.view.ViewApi;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

/**
 * An image cover view over the current page: the image at its iconPath (a URL or a file of the
 * app's package).
 */
public class ImageViewApi extends ViewApi<ImageView> {

    public ImageViewApi(AppInstance appInstance) {
        super(appInstance, ImageView.class);
    }

    @Override
    public String[] getApiNames() {
        return new String[]{"insertImageView", "updateImageView", "removeImageView"};
    }

    @Override
    protected ImageView createView(JSONObject params) {
        return new ImageView(getCurrentPage().getContext());
    }

    @Override
    protected void show(ImageView view, JSONObject params) {
        RequestCreator image = ImageLoader.load(view.getContext(), params.optString("iconPath"), getAppConfig());
        if (image != null) {
            image.into(view);
        }
    }
}
