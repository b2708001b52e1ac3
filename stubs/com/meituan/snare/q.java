// Stand-in for the crash capture's report limit (outside code): whether a crash of a type is reported.
package com.meituan.snare;

public interface q {
    boolean a(int type, Thread thread, Throwable error, e crashInfo);
}
