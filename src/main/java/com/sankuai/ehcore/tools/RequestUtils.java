package com.sankuai.ehcore.tools;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

/**
 * Downloads EH skeleton packages from the skeleton CDN.
 */
public final class RequestUtils {
    static final String SKELETON_BASE_URL = "https://eh-skeleton.example/eh/skeleton/";
    private static final RequestUtils INSTANCE = new RequestUtils();
    private final SkeletonService service = new Retrofit.Builder().baseUrl(SKELETON_BASE_URL).build()
            .create(SkeletonService.class);

    public static RequestUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the package file of the given name ("<tag>.json") and hands the response to the callback.
     */
    public void fetchSkeletonPackage(String name, Callback<ResponseBody> callback) {
        service.fetch(name).enqueue(callback);
    }

    interface SkeletonService {
        @GET("{name}")
        Call<ResponseBody> fetch(@Path("name") String name);
    }
}
