package com.meituan.mmp.main;

/**
 * Marks an API's parameter or result class: its public fields map to and from the call's JSON.
 */
public interface ResultData {
}
