// Stand-in for the Titans JS bridge SDK: a handler of one named bridge method.
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsHost;

public interface JsHandler {
    void exec();

    JsHost jsHost();
}
