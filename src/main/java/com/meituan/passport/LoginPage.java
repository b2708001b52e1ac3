package com.meituan.passport;

/**
 * Marks the activity that hosts the login screens.
 */
public interface LoginPage {
}
