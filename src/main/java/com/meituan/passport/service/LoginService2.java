package com.meituan.passport.service;

/**
 * The v7 login continued from a ticket another login step issued for a scene (ticket, token and
 * scene go with the request).
 */
public class LoginService2 extends LoginV7Service {
    rx.Observable loginV7Full(String ticket, String token, String scene, String validCode, String fp) {
        request.getParams().put("ticket", ticket);
        request.getParams().put("scene", scene);
        return loginV7Full(token, "", validCode, fp);
    }
}
