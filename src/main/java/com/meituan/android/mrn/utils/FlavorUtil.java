/*
 * Picks a Flavor by testing each constant's appName against the literal "common" in the order
 * nova, group, common, falling back to unknown; with the appNames as declared, only common
 * matches, so getFlavor returns common.
 */
package com.meituan.android.mrn.utils;

public class FlavorUtil {

    public enum Flavor {
        group("groupapp"),
        nova("novaapp"),
        common("common"),
        unknown("unknown");

        public String appName;

        Flavor(String appName){
            this.appName = appName;

        }
    }

    public static Flavor getFlavor(){

        if (Flavor.nova.appName.equals("common")) {
            return Flavor.nova;
        }

        if (Flavor.group.appName.equals("common")) {
            return Flavor.group;
        }

        if (Flavor.common.appName.equals("common")) {
            return Flavor.common;
        }

        return Flavor.unknown;
    }
}
