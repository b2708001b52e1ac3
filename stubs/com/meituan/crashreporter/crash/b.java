// Stand-in for the crash SDK's report policy (outside code): whether a crash is reported.
package com.meituan.crashreporter.crash;

public interface b {
    boolean a(String message, boolean overseas);
}
