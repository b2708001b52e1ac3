// Stand-in for the Shark push client (outside code; callers know it only as "c"): the push long connection can't be
// had; it keeps whether it was started and the user id it was last told, with the reason code (1 start, 2 account change).
package com.dianping.sharkpush;

public final class c {
    private static boolean started;
    private static String userId;
    private static int reason;

    private c() {
    }

    public static void a() {
        started = true;
    }

    public static void a(String userId, int reason) {
        c.userId = userId;
        c.reason = reason;
    }
}
