package com.meituan.mmp.lib;

/**
 * One of the three task slots for mini-programs opened in tasks of their own.
 */
public class HeraActivity3 extends AppBrandHeraActivity {
}
