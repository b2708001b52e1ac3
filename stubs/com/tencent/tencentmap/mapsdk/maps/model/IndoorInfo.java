// Stand-in for the third-party map SDK's indoor place of a marker (building and floor).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class IndoorInfo {
    public final String buildingId;
    public final String floorName;

    public IndoorInfo(String buildingId, String floorName) {
        this.buildingId = buildingId;
        this.floorName = floorName;
    }
}
