// Stand-in for nvnetwork's RxInterceptor (outside code): the same chain link as Interceptor, under the name some callers use.
package com.dianping.nvnetwork;

public interface RxInterceptor extends Interceptor {
}
