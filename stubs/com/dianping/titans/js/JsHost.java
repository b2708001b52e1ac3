// Stand-in for the Titans JS bridge SDK: the page a bridge call runs in (its WebView and activity). It parses a call
// ("js://_?method=..&args=<json>&callbackId=..") from the page's prompt, checks the page's domain, runs the handler
// and evaluates the JSON answer in the page. WebView JavaScript does not run here, so the answer is only evaluated.
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.ui.UiConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsHost {
    public static final String CALLBACK = "window.TitansBridge&&TitansBridge.callback";
    private final WebView webView;
    private final Context context;
    private UiConfig uiConfig = new UiConfig();
    private boolean activated;
    private final List<BaseJsHandler> open = new ArrayList<>();

    public JsHost(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        JsHandlerFactory.attach(this);
    }

    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return webView;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void loadJs(String js) {
        if (webView != null && js != null) {
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring(11) : js, null);
        }
    }

    /** Opens a URL or app scheme outside the page, as a VIEW intent. */
    public void openScheme(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Runs one bridge call from the page; returns the prompt's value. */
    public String handle(String message) {
        Uri call = Uri.parse(message);
        JSONObject args = null;
        try {
            String raw = call.getQueryParameter("args");
            args = raw == null || raw.isEmpty() ? null : new JSONObject(raw);
        } catch (Exception ignored) {
        }
        JsBean bean = new JsBean(call.getQueryParameter("method"), args, call.getQueryParameter("callbackId"));
        BaseJsHandler handler = JsHandlerFactory.createJsHandler(bean.method);
        if (handler == null) {
            handler = new NoHandler();
            handler.setup(this, bean);
            handler.jsCallbackError(-404, "no handler for " + bean.method);
            return "";
        }
        handler.setup(this, bean);
        String url = webView != null ? webView.getUrl() : null;
        if (!JsHandlerFactory.isValidDomain(url == null ? null : Uri.parse(url).getHost())) {
            handler.jsCallbackError(-403, "domain not allowed: " + url);
            return "";
        }
        open.add(handler);
        try {
            handler.exec();
        } catch (Exception e) {
            handler.jsCallbackError(-500, String.valueOf(e.getMessage()));
        }
        return "";
    }

    public void answer(BaseJsHandler handler, JSONObject data) {
        open.remove(handler);
        String id = handler.jsBean() != null ? handler.jsBean().callbackId : null;
        loadJs(CALLBACK + "(" + JSONObject.quote(id == null ? "" : id) + "," + data + ")");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseJsHandler handler : new ArrayList<>(open)) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseJsHandler handler : new ArrayList<>(open)) {
            handler.onDestroy();
        }
        open.clear();
        JsHandlerFactory.detach(this);
    }

    /** Answers a call for which no handler is registered. */
    private static final class NoHandler extends BaseJsHandler {
        @Override
        public void exec() {
        }
    }
}
