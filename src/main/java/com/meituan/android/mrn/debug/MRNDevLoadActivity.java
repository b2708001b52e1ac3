/*
 * Opens an MRN container that falls back to the built-in debug-load page when the launching data
 * lacks its bundle parameters.
 */
package com.meituan.android.mrn.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the base activity reads the completed intent data.
        ensureDevLoadQuery();
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills in the debug-load biz, entry and component when any of them is missing.
     */
    private void ensureDevLoadQuery() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // If even one of the three parameters is missing, all three are appended. A parameter that
        // was already present then appears twice, and getQueryParameter still returns the first,
        // original value.
        if (uri == null || uri.getQueryParameter("mrn_biz") == null
                || uri.getQueryParameter("mrn_entry") == null
                || uri.getQueryParameter("mrn_component") == null) {
            // With no data at all, a fixed internal base URI is used.
            Uri.Builder builder = (uri == null ? Uri.parse("mrn_internal://mrn/mrn") : uri).buildUpon();
            builder.appendQueryParameter("mrn_biz", "mrn")
                    .appendQueryParameter("mrn_entry", "mrn-debug")
                    .appendQueryParameter("mrn_component", "mrndebug_load");
            uri = builder.build();
            getIntent().setData(uri);
        }
    }
}
