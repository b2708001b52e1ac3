package com.meituan.mmp.lib.api.location;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.ResultData;

/**
 * The map APIs the engine leaves to its host (ApiRegistry): showing a place on the host's map and
 * letting the user pick one.
 */
public class AbsMapLocationModule {
    public abstract static class OpenLocation extends ApiBase<OpenLocationParams, Empty> {
    }

    public abstract static class ChooseLocation extends ApiBase<Empty, Empty> {
    }

    public static class OpenLocationParams implements ResultData {
        public double latitude;
        public double longitude;
        public String name;
        public String address;
        public double scale;
    }
}
