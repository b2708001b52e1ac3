/*
 * Immutable pair of a success flag and a message, both set once in the constructor and read
 * through getters.
 */
package com.sankuai.meituan.android.knb.bean;

public class Result {

    private boolean success;
    private String message;

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }


}
