// Stand-in for the retrofit2 fork's Call (outside code): one request that can be run now, in the background or cancelled.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public interface Call<T> {
    Response<T> execute() throws IOException;

    /** Runs on a background thread and reports there. */
    void enqueue(Callback<T> callback);

    void cancel();

    Request request();

    /** A new call for the same request, as yet unsent. */
    Call<T> clone();
}
