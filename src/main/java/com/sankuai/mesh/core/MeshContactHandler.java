/*
 * Handles the mesh.contact JS call. It reads the "scheme" field, registers the calling JsHost
 * under its activity, parses the scheme and routes it through MeshNavigator, then answers the page
 * with the resolved URL. A scheme that fails to parse is answered with an error URL instead.
 */
package com.sankuai.mesh.core;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.mesh.bean.MeshBaseUrl;
import com.sankuai.mesh.util.MeshUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshContactHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String scheme = jsBean().d.optString("scheme");
        // Registered before parsing, so the host is recorded even when the scheme is bad.
        MeshHostRegistry.registerJsHost(mJsHost.getActivity(), mJsHost);
        MeshBaseUrl url = MeshUrlUtil.parse(scheme);
        if (url != null) {
            MeshNavigator.navigate(mJsHost.getActivity(), url, new MeshResolveCallbacks.ResolveCallback() {

                @Override
                public void onResolved(MeshBaseUrl url) {
                    response(url);
                }
            });
        } else {
            response(MeshUrlUtil.createErrorUrl("scheme解析出错"));
        }
    }

    private void response(MeshBaseUrl url) {
        // A null URL is answered with an empty JSON object.
        JSONObject data = new JSONObject();
        if (url != null) {
            try {
                data.put("scheme", url.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jsCallback(data);
    }
}
