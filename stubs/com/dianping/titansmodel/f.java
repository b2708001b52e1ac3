// Stand-in for the Titans bridge models: the answer of login and logout.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsResult;

public class f extends JsResult {
}
