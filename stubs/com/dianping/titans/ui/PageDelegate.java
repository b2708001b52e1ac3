// Stand-in for the Titans UI: the host's hooks into a page, handed to the page as they are.
package com.dianping.titans.ui;

public interface PageDelegate {
}
