package com.meituan.mmp.lib.api.device;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;

/**
 * scanCode, which the engine leaves to its host's scanner (ApiRegistry).
 */
public class AbsScanCodeModule {
    public abstract static class ScanCode extends ApiBase<Empty, Empty> {
    }
}
