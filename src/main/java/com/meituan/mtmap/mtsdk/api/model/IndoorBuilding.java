package com.meituan.mtmap.mtsdk.api.model;

/**
 * An indoor building the map shows floors of; handed to Map.OnIndoorStateChangeListener.
 */
public class IndoorBuilding {
    private final long buildingId;
    private final String activeFloorName;

    public IndoorBuilding(long buildingId, String activeFloorName) {
        this.buildingId = buildingId;
        this.activeFloorName = activeFloorName;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public String getActiveFloorName() {
        return activeFloorName;
    }
}
