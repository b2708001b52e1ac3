/*
 * Debug helpers that fetch a given bundle version from an update server, install it and lock it
 * locally, all as RxJava observables. getOrDownloadBundle reuses a ready local bundle or calls
 * downloadBundle. downloadBundle calls fetchBundleList, picks the matching version, installs it
 * through MRNBundleManagerModule and reads the result back from MRNBundleManager. fetchBundleList
 * chooses a base URL from an environment name or a host, builds a Retrofit client and posts the
 * app's details to the bundle endpoint.
 */
package com.meituan.android.mrn.debug;

import android.content.res.Resources;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.engine.BundleChecker;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.UpdateEnvironment;
import com.meituan.android.mrn.update.Bundle;
import com.meituan.android.mrn.update.BundleInstallListener;
import com.meituan.android.mrn.utils.CallFactoryUtils;
import com.meituan.android.mrn.utils.ConverterFactoryUtils;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.List;

public final class MRNTestUtils {
    /**
     * Returns the local bundle, downloading it when it is not ready, and locks it.
     */
    public static rx.Observable<MRNBundle> getOrDownloadBundle(String bundleName, String bundleVersion,String host) {
        // A bundle that exists but fails BundleChecker.isBundleReady is downloaded again rather
        // than reused.
        MRNBundle existingBundle = MRNBundleManager.sharedInstance().getBundle(bundleName, bundleVersion);
        rx.Observable<MRNBundle> loadBundle;
        if (BundleChecker.isBundleReady(existingBundle)) {
            loadBundle = rx.Observable.just(existingBundle);
        } else {
            loadBundle = downloadBundle(bundleName, bundleVersion,host);
        }
        return loadBundle.map(new rx.functions.Func1<MRNBundle, MRNBundle>() {
            @Override
            public MRNBundle call(MRNBundle mrnBundle) {
                try {
                    // Locking runs for both the reused and the downloaded bundle; any exception
                    // becomes a RuntimeException, so the observable ends with an error.
                    MRNBundleManager.sharedInstance().lockSpecifiedBundle(mrnBundle.name, mrnBundle.version, true);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                return mrnBundle;
            }
        });
    }

    public static rx.Observable<MRNBundle> downloadBundle(final String bundleName, final String bundleVersion, final String host) {
        return fetchBundleList(bundleName,host).map(new rx.functions.Func1<List<Bundle>, Bundle>() {
            @Override
            public Bundle call(List<Bundle> bundles) {
                // Picks the first entry whose version string equals the requested one; an empty
                // list or no match falls through to the error.
                for (Bundle bundle : bundles) {
                    if (bundle.bundleVersion.equals(bundleVersion)) {
                        return bundle;
                    }
                }

                // The message names the host, or the environment name when the host is empty, e.g.
                // "home(1.2) is not found from server "test"!".
                throw new Resources.NotFoundException(String.format("%s(%s) is not found from server \"%s\"!",
                        bundleName, bundleVersion, TextUtils.isEmpty(host)?UpdateEnvironment.getEnvironmentName(AppContextHolder.getContext()):host));
            }

        }).concatMap(new rx.functions.Func1<Bundle, rx.Observable<MRNBundle>>() {
            @Override
            public rx.Observable<MRNBundle> call(final Bundle bundle) {
                // Turns the callback-based install into an observable that emits the installed
                // bundle once and then completes, or fails.
                return rx.Observable.create(new rx.Observable.OnSubscribe<MRNBundle>() {

                    @Override
                    public void call(final rx.Subscriber<? super MRNBundle> subscriber) {
                        MRNBundleManagerModule.installBundleWithMetaBundles(bundle, true, new BundleInstallListener() {

                            @Override
                            public void onProgress(@NonNull BundleInstallListener.ProgressEvent task) {

                            }

                            @Override
                            public void onSuccess(@NonNull BundleInstallListener.SuccessEvent result) {
                                // The bundle is read back from the manager after the install; a
                                // null result is reported as an error instead of being emitted.
                                MRNBundle mrnBundle = MRNBundleManager.sharedInstance()
                                        .getBundle(bundle.bundleName, bundle.bundleVersion);
                                if (null == mrnBundle) {
                                    subscriber.onError(new RuntimeException("downloadSpecifiedBundle fail: the bundle is null"));
                                } else {
                                    subscriber.onNext(mrnBundle);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull BundleInstallListener.FailureEvent error) {
                                // Install failures reach the subscriber unchanged, as the error
                                // carried by the event.
                                subscriber.onError(error.error);
                            }
                        });
                    }
                });
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Fetches the bundle list of the given bundle from the update server of the given environment or host.
     */
    public static rx.Observable<List<Bundle>> fetchBundleList(String bundleName,String host) {
        String env;
        // An empty host means the current update environment name is used instead.
        if(TextUtils.isEmpty(host)){
            env = UpdateEnvironment.getEnvironmentName(AppContextHolder.getContext());
        }else{
            env = host;
        }
        String baseUrl;
        // Matching is case-insensitive, so "Test" or "TEST" selects the test server. Any other
        // value, such as a host given by the caller, is used unchanged as the base URL.
        switch (env.toLowerCase()) {
            case "test":
                baseUrl = "http://api-test.example";
                break;
            case "staging":
                baseUrl = "http://api-staging.example";
                break;
            case "product":
                baseUrl = "http://api.example";
                break;
            default:
                baseUrl = env;
                break;
        }

        RawCall.Factory okHttpClient = CallFactoryUtils.getCallFactory();

        // A new Retrofit client is built on every call, using the shared call factory and
        // converter factory with RxJava support.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ConverterFactoryUtils.getConverterFactory())
                .build();


        IMRNDevDownloadBundle service = retrofit.create(IMRNDevDownloadBundle.class);

        // The request body carries the version code, channel, app name, the platform "Android" and
        // the MRN version, with the bundle name as a query parameter; only body.bundles of the
        // reply is used.
        return service
                .bundle(new MRNBundleInfoRequest(ConfigProvider.getInstance().getVersionCode(), ConfigProvider.getInstance().getChannel(),
                        ConfigProvider.getInstance().getAppName(), "Android", ConfigProvider.getInstance().getMrnVersion()), bundleName)
                .map(new rx.functions.Func1<MRNBundleInfoResponse, List<Bundle>>() {
                    @Override
                    public List<Bundle> call(MRNBundleInfoResponse response) {
                        return response.body.bundles;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Retrofit interface for the single POST endpoint that lists a bundle's versions.
     */
    private interface IMRNDevDownloadBundle {

        @POST("/appupdate/mrn/bundle")
        rx.Observable<MRNBundleInfoResponse> bundle(@com.sankuai.meituan.retrofit2.http.Body MRNBundleInfoRequest request,
                                          @Query("bundleName") String bundle);
    }

    /**
     * Reply shape; code is parsed but not checked here.
     */
    @Keep
    private static class MRNBundleInfoResponse {

        public int code;

        @Keep
        public static class Body {
            public List<Bundle> bundles;
        }

        public Body body;
    }

    @Keep
    private static class MRNBundleInfoRequest {

        /**
         * The JSON names app_version and mrn_version come from the SerializedName annotations; the
         * other fields keep their own names.
         */
        @SerializedName("app_version")
        public int appVersion;

        public String channel;
        public String app;
        public String platform;

        @SerializedName("mrn_version")
        public String mrnVersion;

        public MRNBundleInfoRequest(int appVersion, String channel, String app, String platform, String mrnVersion) {
            this.appVersion = appVersion;
            this.channel = channel;
            this.app = app;
            this.platform = platform;
            this.mrnVersion = mrnVersion;
        }
    }
}
