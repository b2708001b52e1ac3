/*
 * Goes through every ResourceEntry in every list of the dynamic resource map and passes its URL
 * through the Picasso chain h(application).d(url).h(). An empty map does nothing. The work runs on
 * the thread that calls init and grows with the number of entries.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.core.android.dyres.DynamicResources;
import com.meituan.retail.core.android.dyres.ResourceEntry;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.List;

public class DyresInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        Collection<List<ResourceEntry>> values = DynamicResources.getResourceMap().values();

        for (List<ResourceEntry> entries : values) {
            for (ResourceEntry entry : entries) {
                Picasso
                        .h(application)
                        .d(entry.getUrl())
                        .h();
            }
        }
    }

    @Override
    public String getName() {
        return "DyresInit";
    }
}
