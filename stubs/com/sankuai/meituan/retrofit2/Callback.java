// Stand-in for the retrofit2 fork's Callback (outside code): the answer to Call.enqueue.
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    /** Any HTTP answer, successful or not. */
    void onResponse(Call<T> call, Response<T> response);

    /** No answer: I/O error, cancellation or a body that could not be converted. */
    void onFailure(Call<T> call, Throwable t);
}
