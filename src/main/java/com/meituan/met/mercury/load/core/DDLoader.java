package com.meituan.met.mercury.load.core;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.repository.DependencySetRepository;
import com.meituan.met.mercury.load.repository.PairRepository;
import com.meituan.met.mercury.load.repository.Repository;
import com.meituan.met.mercury.load.utils.ThreadPools;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The loader's entry (after MercuryConfig.init). For a repository it asks the server for the bundles of its
 * business (all of them; those tagged with the pair's key and value; or those named in the dependency set), telling
 * it the md5s kept locally so that it can offer patches over them, then downloads each one (NetResourceDownloader:
 * diff, else xzip, else full, with fallback) and hands the local files to the repository's loader. Downloaded
 * bundles are kept in the business's ResourceCache.
 */
public final class DDLoader {
    private static final Executor executor = ThreadPools.newThreadPool("ResourceList", new LinkedBlockingQueue<Runnable>());

    private DDLoader() {
    }

    public static void load(final Repository repository) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String business = repository.getName();
                final DownloadCallback loader = repository.getLoader();
                List<BundleData> bundles;
                try {
                    bundles = fetchBundles(repository);
                } catch (Exception e) {
                    if (loader != null) {
                        loader.onFailure(e);
                    }
                    return;
                }
                DownloadCallback callback = new DownloadCallback() {
                    @Override
                    public void onSuccess(List<DDResource> resources) {
                        ResourceCache.getInstance(business).put(resources);
                        if (loader != null) {
                            loader.onSuccess(resources);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (loader != null) {
                            loader.onFailure(e);
                        }
                    }
                };
                if (bundles.isEmpty()) {
                    callback.onSuccess(new ArrayList<DDResource>());
                } else {
                    NetResourceDownloader.start(business, bundles, callback);
                }
            }
        });
    }

    private static List<BundleData> fetchBundles(Repository repository) throws IOException {
        Uri.Builder url = Uri.parse(MercuryConfig.getHost() + "mercury/bundles").buildUpon()
                .appendQueryParameter("business", repository.getName())
                .appendQueryParameter("appVersion", MercuryConfig.getAppVersion());
        if (repository instanceof PairRepository) {
            url.appendQueryParameter("key", ((PairRepository) repository).getKey())
                    .appendQueryParameter("value", ((PairRepository) repository).getValue());
        } else if (repository instanceof DependencySetRepository
                && ((DependencySetRepository) repository).getDependencies() != null) {
            url.appendQueryParameter("names", TextUtils.join(",", ((DependencySetRepository) repository).getDependencies()));
        }
        List<String> local = new ArrayList<>();
        for (DDResource resource : ResourceCache.getInstance(repository.getName()).getAll()) {
            if (resource.isLocalCacheValid()) {
                local.add(resource.getMd5());
            }
        }
        url.appendQueryParameter("local", TextUtils.join(",", local));
        RawResponse response = MercuryConfig.getCallFactory().get(new Request.Builder().url(url.toString()).build()).execute();
        if (response.code() != 200 || response.body() == null) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new DDLoaderException(DDLoaderException.DOWNLOAD, "bundle list answered " + response.code());
        }
        try {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (body.get("code").getAsInt() != 0) {
                throw new DDLoaderException(DDLoaderException.LIST, String.valueOf(body.get("msg")));
            }
            List<BundleData> bundles = new Gson().fromJson(body.get("data"), new TypeToken<List<BundleData>>() {
            }.getType());
            return bundles == null ? new ArrayList<BundleData>() : bundles;
        } catch (RuntimeException e) {
            throw e instanceof DDLoaderException ? e : new DDLoaderException(DDLoaderException.LIST, e.toString());
        }
    }
}
