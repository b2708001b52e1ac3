package com.meituan.retail.tide.init.env;

import com.meituan.retail.elephant.init.DefaultLoginConfig;

/**
 * The app's sign-in settings: the default ones (WeChat and QQ entries, the custom-service keys).
 */
public class LoginInitConfig extends DefaultLoginConfig {
}
