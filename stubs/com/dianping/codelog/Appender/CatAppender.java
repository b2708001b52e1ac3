// Stand-in for the codelog SDK's appender: entries go to the codelog file (see com.dianping.codelog.b).
package com.dianping.codelog.Appender;

import com.dianping.codelog.b;

public final class CatAppender {

    private static final CatAppender INSTANCE = new CatAppender();

    private CatAppender() {
    }

    public static CatAppender getInstance() {
        return INSTANCE;
    }

    public void upload(String tag, String event, String content) {
        b.write(tag, event, content);
    }
}
