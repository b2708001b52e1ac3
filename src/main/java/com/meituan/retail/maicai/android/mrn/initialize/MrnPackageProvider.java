/*
 * Supplies MRN's React packages: MrnPackage first, then a snapshot of what MrnPackageRegistry
 * holds at call time, so packages registered afterwards are missed.
 */
package com.meituan.retail.maicai.android.mrn.initialize;

import com.facebook.react.ReactPackage;
import com.meituan.retail.c.android.mrn.bridges.MrnPackage;

import java.util.ArrayList;
import java.util.List;

public class MrnPackageProvider implements com.meituan.android.mrn.IReactPackageProvider {
    /**
     * 初始化内部package
     * 在原有package基础上新增一个Package
     */
    @Override
    public List<ReactPackage> getReactPackages() {
        //初始化基础package
        List<ReactPackage> mrnPackages = new ArrayList<>(1);
        mrnPackages.add(new MrnPackage());
        //添加其他
        mrnPackages.addAll(MrnPackageRegistry.getInstance().getPackages());
        return mrnPackages;
    }
}
