// Stand-in for the Titans bridge models: the arguments of share.
package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

public class f {
    /** Channel bit (1 weibo, 2 qzone, 32 sms, 64 mail, 128 wechat, 256 moments, 512 qq, 1024 more, 2048 copy). */
    public int a;
    public String b;
    public String c;
    public String e;
    public String f;
    public String g;
    public String i;
    public String j;
    public String k;

    public f(JSONObject args) {
        a = args.optInt("channel");
        b = args.optString("image");
        c = args.optString("url");
        e = args.optString("content");
        f = args.optString("title");
        g = args.optString("cid");
        i = args.optString("miniProgramId");
        j = args.optString("path");
        k = args.optString("miniProgramImage");
    }
}
