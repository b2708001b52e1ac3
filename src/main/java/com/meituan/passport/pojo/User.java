package com.meituan.passport.pojo;

import java.io.Serializable;

/**
 * The signed-in account as the passport server returns it.
 */
public class User implements Serializable {
    public long id;
    public String token;
    public String username;
    public String avatarurl;
    public String mobile;
}
