package com.meituan.mmp.lib.api;

import com.meituan.mmp.main.ResultData;

/**
 * The parameters or result of an API that has none.
 */
public class Empty implements ResultData {
}
