// Stand-in for the codelog SDK's environment provider: what the app says about itself in each entry.
package com.dianping.codelog;

import org.json.JSONObject;

public abstract class a {
    /** The app id. */
    public abstract String a();

    /** The device's uuid. */
    public abstract String b();

    /** Device and app details. */
    public abstract JSONObject c();
}
