// Stand-in for the base SDK's user id source (outside code): the signed-in user's id, 0 when nobody is signed in.
package com.meituan.android.base.analyse;

public interface UserIdProvider {
    long getUserId();
}
