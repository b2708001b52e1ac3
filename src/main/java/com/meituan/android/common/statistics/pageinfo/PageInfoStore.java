package com.meituan.android.common.statistics.pageinfo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Staging area for page info whose page is not yet in PageHistory. PageHistory.enterPage takes an
 * entry out of here with removePage when that page is entered.
 */
public class PageInfoStore
{
    // Entries with an empty key or a null value are not stored.
    private ConcurrentHashMap<String, PageInfo> pageMap = new ConcurrentHashMap() {
        public PageInfo putPage(@NonNull final String key, @NonNull final PageInfo info) {
            if (!TextUtils.isEmpty(key) && info != null) {
                return (PageInfo) super.put(key, info);
            }
            return null;
        }
        
        // Every put on pageMap goes through putPage. An empty key or a null value is then dropped
        // and null is returned. obtain's putIfAbsent runs only after its callers have checked the key.
        @Override
        public Object put(@NonNull final Object key, @NonNull final Object value) {
            return this.putPage((String)key, (PageInfo)value);
        }
    };
    
    private PageInfoStore() {
    }
    
    public static PageInfoStore getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Creates the entry on first use. An empty key is ignored.
     */
    public void addParams(@NonNull final String key, final Map<String, Object> map) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.obtain(key).addParams(map);
    }
    
    /** The entry for key, made on first use; of two threads making it at once, both get the one stored. */
    private PageInfo obtain(final String key) {
        PageInfo info = this.pageMap.get(key);
        if (info == null) {
            final PageInfo made = new PageInfo();
            info = this.pageMap.putIfAbsent(key, made);
            if (info == null) {
                info = made;
            }
        }
        return info;
    }

    public void setPageValue(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.obtain(key).setValue(value);
    }
    
    public void setPageName(final String key, final String name) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.obtain(key).setName(name);
    }
    
    /**
     * Returns the entry for key and removes it from the store. Returns null if the key is absent.
     * A null key matches nothing.
     */
    public PageInfo removePage(final String key) {
        for (final String existingKey : this.pageMap.keySet()) {
            if (!existingKey.equals(key)) {
                continue;
            }
            final PageInfo value = this.pageMap.get(key);
            this.pageMap.remove(key);
            return value;
        }
        return null;
    }
    
    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class InstanceHolder
    {
        static PageInfoStore INSTANCE;
        
        static {
            InstanceHolder.INSTANCE = new PageInfoStore();
        }
    }
}
