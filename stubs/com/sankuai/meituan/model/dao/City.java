// Stand-in for the platform's city record: CityStore only keeps such records in its cache by id.
package com.sankuai.meituan.model.dao;

public class City {
}
