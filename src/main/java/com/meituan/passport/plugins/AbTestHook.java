package com.meituan.passport.plugins;

/**
 * The sign-in experiment group: "a" offers carrier login on every login screen, "b" only on the
 * phone screens. This app runs group "a".
 */
public class AbTestHook {
    public String getAbStrategy() {
        return "a";
    }
}
