// Stand-in for the base library's config-manager service interface: ConfigManagerLocator only holds one.
package com.sankuai.base.iservices;

public interface IConfigManager {
}
