/*
 * Captures ticket, token and scene when created. On each call, it passes them to loginV7Full on
 * LoginService2, followed by the two call arguments cast to String, so every emission reuses the
 * same captured values.
 */
package com.meituan.passport.service;

final class LoginQuadFunc implements rx.functions.Func2 {

    private final String ticket, token, scene;
    private final LoginService2 service;

    private LoginQuadFunc(LoginService2 service, String ticket, String token, String scene) {
        this.service = service;
        this.ticket = ticket;
        this.token = token;
        this.scene = scene;
    }

    public static rx.functions.Func2 create(LoginService2 service,
                                        String ticket, String token, String scene) {
        return new LoginQuadFunc(service, ticket, token, scene);
    }

    @Override
    public Object call(Object ticket, Object token) {
        // this. selects the captured fields; the bare ticket and token are the call's own
        // arguments.
        return service.loginV7Full(this.ticket, this.token, this.scene, (String) ticket, (String) token);
    }
}
