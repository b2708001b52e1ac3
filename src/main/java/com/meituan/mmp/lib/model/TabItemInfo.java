package com.meituan.mmp.lib.model;

/**
 * One item of the app config's tabBar list.
 */
public class TabItemInfo {
    public String pagePath;
    public String text;
    public String iconPath;
    public String selectedIconPath;
    public String color;
    public String selectedColor;
}
