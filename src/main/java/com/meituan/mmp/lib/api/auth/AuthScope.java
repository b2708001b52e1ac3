/*
 * Holds one scope name and its granted state, plus helpers that pick out the foreground and
 * background location scopes.
 */
package com.meituan.mmp.lib.api.auth;

public class AuthScope {
    protected String scope;
    protected boolean granted;
    boolean flag;

    AuthScope(){

    }
    AuthScope(String scope, boolean granted){
        this.scope = scope;
        this.granted = granted;
    }

    /**
     * Only the two location scopes return false; a null scope throws from the switch.
     */
    static boolean isNotLocationScope(String scope) {
        switch (scope) {
            case "scope.userLocation":
            case "scope.userLocationBackground":
                return false;
            default:
                return true;
        }
    }

    static boolean isBackgroundLocation(AuthScope authScope) {
        return "scope.userLocationBackground".equals(authScope.scope);
    }

}
