// Stand-in for the base library's config manager: ConfigManagerLocator only creates and hands it out.
package com.sankuai.base.impl;

import com.sankuai.base.iservices.IConfigManager;

public class ConfigManagerImpl implements IConfigManager {
}
