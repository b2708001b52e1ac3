package com.sankuai.meituan.android.knb.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.android.knb.KnbExecutor;

import java.util.ArrayList;

//对多个注册联系的监控,dispatcher只管理一个,只要有一个注册了,监听就一直存在,全部释放的时候停止监听
public class MediaStoreObserver  {
    private static final String TAG = "g";
    ContentObserver externalObserver = null;
    ContentObserver internalObserver = null;
    ArrayList<ChangeListener> listeners = new ArrayList<>();
    ChangeListener dispatcher = null;

    /**
     * Only reached through InstanceHolder, so there is one shared set of observers.
     */
    private MediaStoreObserver(){
    }

    /**
     * Does nothing while a dispatcher exists. removeListener clears it once the last listener
     * leaves, so the next addListener rebuilds it. A null Handler means onChange arrives on a
     * binder thread.
     */
    private void initObservers(){
        if (dispatcher != null) {
            return;
        }
        dispatcher = new ChangeListener() {
            @Override
            public void onUriChanged(Uri uri) {
                // Each listener has its own try, so one that throws does not stop the rest.
                ArrayList<ChangeListener> snapshot;
                synchronized (MediaStoreObserver.this) {
                    snapshot = new ArrayList<>(listeners);
                }
                for(ChangeListener l : snapshot) {
                    try {
                        l.onUriChanged(uri);
                    } catch (Exception e) {
                        Log.e(TAG, "checkInit onReceiver uri=" + uri + ";msg=" + e.getMessage());
                    }
                }
            }

            @Override
            public ContentResolver getContentResolver() {
                //使用第一个ChangeListener的ContentResolver
                return listeners.isEmpty() ? null : listeners.get(0).getContentResolver();
            }
        };
        externalObserver = new UriObserver(null, dispatcher);
        internalObserver = new UriObserver(null, dispatcher);
    }


    /**
     * Null and duplicate listeners are ignored. The dispatcher's resolver is null only while the
     * list is empty, so this check marks the first listener. Its resolver is the one used for
     * registration.
     */
    private synchronized void addListener(ChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        initObservers();
        //只在第一个注册时注册系统监听
        if (dispatcher.getContentResolver() == null) {
            if (externalObserver != null) {
                listener.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
            }
            if (internalObserver != null) {
                listener.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
            }
        }

        // Must come after the check above. Adding first would make the resolver non-null and skip
        // registration.
        listeners.add(listener);
    }

    /**
     * Unregistering uses the resolver of the listener being removed last, which may differ from
     * the one used to register.
     */
    private synchronized void removeListener(ChangeListener listener) {
        if (listener == null) {
            return;

        }

        listeners.remove(listener);

        //全部移除,注销处理
        if (listeners.isEmpty()) {
            if (externalObserver != null) {
                listener.getContentResolver().unregisterContentObserver(externalObserver);
                // Nulling the observers makes a repeated teardown a no-op.
                externalObserver = null;
            }

            if (internalObserver != null) {
                listener.getContentResolver().unregisterContentObserver(internalObserver);
                internalObserver = null;
            }

            // Clearing the dispatcher makes the next addListener build new observers and register
            // them again.
            dispatcher = null;
        }
    }


    public static void register(ChangeListener listener) {
        InstanceHolder.INSTANCE.addListener(listener);
    }

    public static void unregister(ChangeListener listener) {
        InstanceHolder.INSTANCE.removeListener(listener);
    }

    //UriObserver把图片库的变化转发给listener
    class UriObserver extends android.database.ContentObserver {
        ChangeListener listener;

        public UriObserver(Handler handler, ChangeListener listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            KnbExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyListener(uri);
                }
            });
        }

        private void notifyListener(Uri uri) {
            try {
                if (listener == null) {
                    return;
                }

                if (uri != null
                        && (TextUtils.equals(uri.getPath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath())
                        || TextUtils.equals(uri.getPath(), MediaStore.Images.Media.INTERNAL_CONTENT_URI.getPath()))) {

                    String clip = uri.toString();
                    int pos = clip.indexOf("?");
                    //去掉查询参数
                    listener.onUriChanged(pos > 0 ? Uri.parse(clip.substring(0, pos)) : uri);
                }
            } catch (Exception e) {
                Log.e(TAG, "onChange msg=" + e.getMessage());
            }
        }
    }

    static class InstanceHolder {
        static MediaStoreObserver INSTANCE = new MediaStoreObserver();
    }

    public interface ChangeListener {
        //真正发生变化的文件uri
        void onUriChanged(Uri uri);

        ContentResolver getContentResolver();

    }
}
