/*
 * Process-wide singleton that owns the skin converter chain and a registry of observers. Each
 * applied attribute goes to the ChainedSkinConverter built in init(), then is appended to a
 * per-view list held in a WeakHashMap, so records vanish once a view is collected. init() must run
 * before any lookup or apply call, since converter is null until then.
 */
package com.meituan.retail.android.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.view.View;

import com.meituan.retail.common.android.skin.converter.ContextResourceProvider;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 换肤管理类，用来保存皮肤变更的回调列表，以及处理皮肤转换的部分。
 *
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();
    private List<SkinObserver> listeners;
    /**
     * Weak keys keep no view alive. Lists only grow, so applyAttrs with two attributes and then
     * applyAttr with one leaves three entries, even if one repeats.
     */
    private WeakHashMap<View, List<SkinAttribute>> viewAttrs = new WeakHashMap<>();
    private String skinName = "maicai";

    private Context context;
    private ChainedSkinConverter converter;

    public static SkinManager getInstance() {
        return instance;
    }

    private SkinManager() {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public void init(Context context) {
        // Calling init again replaces the converter; views skinned earlier keep what was applied
        // to them.
        this.context = context;
        ResourceProvider provider = new ContextResourceProvider(this.context);
        converter = new ChainedSkinConverter(provider);
    }

    @MainThread
    void addListener(SkinObserver listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are refused, so each observer is held once however often it registers.
        if (listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    @MainThread
    void removeListener(SkinObserver listener) {
        if (listener == null) {
            return;
        }
        this.listeners.remove(listener);
    }

    public Drawable getDrawable(int resId) {
        return converter.getDrawable(resId);
    }

    @Deprecated
    public int getColor(int resId) {
        return converter.resolveColorId(resId);
    }

    /**
     * 对某一个view应用一个{@link SkinAttribute}。
     * 皮肤信息会记录在{@link #viewAttrs}
     * @param   view 需要换肤的view
     * @param   attr 皮肤属性对象，用来描述该view需要和哪个属性关联。
     */
    public void applyAttr(View view, SkinAttribute attr) {
        converter.applyAttr(view, attr);
        // The attribute is applied before it is recorded; a null view is neither applied nor
        // recorded.
        recordAttrs(view, attr);
    }

    private void recordAttrs(View view, SkinAttribute... attrs) {
        if (view == null || attrs == null || attrs.length == 0) {
            return;
        }
        List<SkinAttribute> list = viewAttrs.get(view);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            viewAttrs.put(view, list);
        }
        Collections.addAll(list, attrs);
    }

    /**
     * 对某个view应用一组属性。
     * 皮肤信息会记录在{@link #viewAttrs}
     * @param   view 需要换肤的view
     * @param   attrs 界面上可能的一组相关属性的集合
     */
    public void applyAttrs(View view, Collection<SkinAttribute> attrs) {
        converter.applyAttrs(view, attrs);
        // A null or empty collection changes nothing; otherwise every attribute is appended to the
        // view's list, even one for which the converter found no visitor.
        recordAttrList(view, attrs);
    }

    private void recordAttrList(View view, Collection<SkinAttribute> attrs) {
        if (view == null || attrs == null || attrs.size() == 0) {
            return;
        }
        List<SkinAttribute> list = viewAttrs.get(view);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            viewAttrs.put(view, list);
        }
        list.addAll(attrs);
    }
}
