// Stand-in for the codelog SDK's helpers.
package com.dianping.codelog.Utils;

public final class CodeLogUtils {

    private CodeLogUtils() {
    }

    /** The tag entries go under when the caller has none of its own. */
    public static String getDefaultTag() {
        return "default";
    }
}
