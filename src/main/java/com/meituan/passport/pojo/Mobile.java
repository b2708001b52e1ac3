package com.meituan.passport.pojo;

/**
 * A phone number with its country calling code ("86").
 */
public class Mobile {
    public final String number;
    public final String countryCode;

    public Mobile(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return number;
    }
}
