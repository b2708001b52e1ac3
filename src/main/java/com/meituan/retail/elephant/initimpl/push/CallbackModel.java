package com.meituan.retail.elephant.initimpl.push;

import java.io.Serializable;
import java.util.List;

/**
 * The click report of a push notification: one entry per click, in the push server's callback form.
 */
public class CallbackModel implements Serializable {
    public List<Params> params;

    public static class Params implements Serializable {
        public int action;
        public String appname;
        public String groupid;
        public int phonetype;
        public String pushmsgid;
        public String pushtoken;
        public long time;
    }
}
