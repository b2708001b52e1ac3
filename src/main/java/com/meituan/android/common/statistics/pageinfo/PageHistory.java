/*
 * Keeps an ordered history of at most 30 pages, each a string key with a PageInfo, and tracks the
 * current and previous keys. enterPage adds a key, or moves it, to the newest end, links it to the
 * page that was current, and gives it a new id. Lookups and findPage read under the same
 * read-write lock that enterPage writes under. Data set for a key that is not in the history goes
 * to PageInfoStore, and enterPage takes it over when that key is entered.
 */
package com.meituan.android.common.statistics.pageinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PageHistory
{
    /**
     * Bound on pageMap.size(). New keys are trimmed against it and re-entered keys keep the size
     * the same, so the map never holds more than this many entries.
     */
    private int maxPages;
    private String currentPage;
    private String previousPage;
    private ReentrantReadWriteLock lock;
    /**
     * Insertion order is visit order: the first key is the oldest page and the last key is the
     * newest.
     */
    private LinkedHashMap<String, PageInfo> pageMap;
    
    private PageHistory() {
        this.maxPages = 30;
        this.currentPage = null;
        this.previousPage = null;
        this.lock = new ReentrantReadWriteLock();
        this.pageMap = new LinkedHashMap<String, PageInfo>(64);
    }
    
    public static PageHistory getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public PageInfo enterPage(@NonNull final String key, @NonNull final String value) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        PageInfo info = null;
        try {
            this.lock.writeLock().lock();
            if (this.pageMap.containsKey(key)) {
                info = this.pageMap.get(key);
                // Re-entering the current page makes it refer to its own last visit. The ref id is
                // copied before the new id is made below, so it keeps the old id.
                if (info != null && key.equals(this.currentPage)) {
                    info.setRefValue(info.getValue());
                    info.setRefId(info.getId());
                }
                else {
                    // Move the page to the end of the history, referring to the current page.
                    this.pageMap.remove(key);
                    if (this.currentPage != null) {
                        final PageInfo current = this.pageMap.get(this.currentPage);
                        if (info != null && current != null) {
                            info.setRefValue(current.getValue());
                            info.setRefId(current.getId());
                        }
                    }
                    this.pageMap.put(key, info);
                }
            }
            else {
                // Drop the oldest pages to stay within maxPages.
                final int size = this.pageMap.size();
                // Example: size 30 and maxPages 30 give overflow 1, so the oldest key is dropped
                // and the put leaves 30 entries. Since size never goes above maxPages, at most one
                // entry is removed here.
                final int overflow = size - this.maxPages + 1;
                int toRemove = 0;
                if (size >= this.maxPages) {
                    toRemove = overflow;
                }
                if (toRemove > 0) {
                    final Iterator<String> iterator = this.pageMap.keySet().iterator();
                    while (toRemove > 0 && iterator.hasNext()) {
                        --toRemove;
                        final String oldKey = iterator.next();
                        this.pageMap.remove(oldKey);
                    }
                }
                // Takes any value, params or name stored for this key before it was entered, so
                // that data set early is not lost.
                info = PageInfoStore.getInstance().removePage(key);
                if (info == null) {
                    info = new PageInfo();
                }
                this.pageMap.put(key, info);
                if (this.currentPage != null) {
                    final PageInfo current = this.pageMap.get(this.currentPage);
                    if (current != null) {
                        info.setRefValue(current.getValue());
                        info.setRefId(current.getId());
                    }
                }
            }
            if (info != null) {
                // A value set earlier, for instance through setPageValue, wins over the value
                // passed in.
                if (TextUtils.isEmpty(info.getValue())) {
                    info.setValue(value);
                }
                info.setId(StatisticsUtils.createId());
            }
            // If the same key is entered twice in a row, previousPage becomes that key.
            this.previousPage = this.currentPage;
            this.currentPage = key;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // State changed before the failure stays changed, but the caller gets null.
            return null;
        }
        finally {
            this.lock.writeLock().unlock();
        }
        return info;
    }
    
    public PageInfo getPage(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            this.lock.readLock().lock();
            return this.pageMap.get(key);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            this.lock.readLock().unlock();
        }
    }
    
    public PageInfo findPage(final Context context, final PageParams pageParams) {
        if (pageParams == null || TextUtils.isEmpty(pageParams.cid)) {
            return null;
        }
        try {
            this.lock.readLock().lock();
            // Without a key only the newest page is checked. With a key the newest 8 are checked.
            final int limit = TextUtils.isEmpty(pageParams.key) ? 1 : 8;
            // The caller's PageParams is changed in place: mode is left at 2, or at 1 if the
            // fallback runs.
            pageParams.mode = 2;
            PageInfo info;
            // Falls back to mode 1 on the newest page only when the key is set, nothing matched in
            // mode 2, and the config does not ask for strict matching. Example: key set, none of
            // the last 8 match, not strict, so mode 1 is tried once on the newest page.
            if ((info = this.searchPage(pageParams, limit)) == null && !TextUtils.isEmpty(pageParams.key) && !StatisticsConfig.getInstance(context).isStrictMatch()) {
                pageParams.mode = 1;
                info = this.searchPage(pageParams, 1);
            }
            return info;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            this.lock.readLock().unlock();
        }
    }
    
    // Checks at most n pages, starting with the most recent one.
    private PageInfo searchPage(final PageParams pageParams, int n) {
        // Copies the entries into a list so they can be walked from the newest end. Callers hold
        // the read lock.
        final ListIterator<Map.Entry<String, PageInfo>> listIterator = new ArrayList<>(this.pageMap.entrySet()).listIterator(this.pageMap.size());
        for (; n > 0 && listIterator.hasPrevious(); n--) {
            final PageInfo info = listIterator.previous().getValue();
            if (info != null && info.matches(pageParams)) {
                return info;
            }
        }
        return null;
    }
    
    public String getCurrentPageName() {
        try {
            this.lock.readLock().lock();
            // This is null until the first enterPage. The empty string is returned only when an
            // exception is thrown.
            return this.currentPage;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        finally {
            this.lock.readLock().unlock();
        }
    }
    
    public PageInfo getPreviousPage() {
        try {
            this.lock.readLock().lock();
            if (this.currentPage == null || this.previousPage == null) {
                return null;
            }
            // This gives null when the previous key has since been dropped by the size limit.
            return this.pageMap.get(this.previousPage);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            this.lock.readLock().unlock();
        }
    }
    
    public PageInfo getCurrentPage() {
        try {
            this.lock.readLock().lock();
            if (this.currentPage == null) {
                return null;
            }
            return this.pageMap.get(this.currentPage);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            this.lock.readLock().unlock();
        }
    }
    
    /**
     * Changes a page in the history directly, outside the lock. Otherwise it stores the params in
     * PageInfoStore until the key is entered.
     */
    public void addParams(final String key, final Map<String, Object> map) {
        final PageInfo page = this.getPage(key);
        if (page != null) {
            page.addParams(map);
        }
        else {
            PageInfoStore.getInstance().addParams(key, map);
        }
    }
    
    public void setPageValue(final String key, final String value) {
        final PageInfo page = this.getPage(key);
        if (page != null) {
            page.setValue(value);
        }
        else {
            PageInfoStore.getInstance().setPageValue(key, value);
        }
    }
    
    /**
     * Like addParams, the name goes to the history entry or is stored for later, and the return
     * value is null in the second case.
     */
    public PageInfo leavePage(final String key, final String name) {
        final PageInfo page = getInstance().getPage(key);
        if (page != null) {
            page.setName(name);
        }
        else {
            PageInfoStore.getInstance().setPageName(key, name);
        }
        return page;
    }
    
    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once, even across threads.
     */
    private static class InstanceHolder
    {
        static PageHistory INSTANCE;
        
        static {
            InstanceHolder.INSTANCE = new PageHistory();
        }
    }
}
