/*
 * MapPoi2 with an id, a category and a subcategory added.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class PoiDetail extends MapPoi2 {
    /**
     * POI id
     */
    private String uid;
    /**
     * POI的所属分类
     */
    private String category;

    private String subCategory;

    public PoiDetail(String uid, String category, String subCategory, double latitude, double longitude, String name) {
        super(latitude, longitude, name);
        this.uid = uid;
        this.category=category;
        this.subCategory=subCategory;
    }

    @Override
    public String toString() {
        // Joins with hyphens; uid a, category b, subcategory c and name d give a-b-c-d, and a null
        // field prints as null.
        return uid + "-" + category + "-" + subCategory + "-" + name;
    }
}
