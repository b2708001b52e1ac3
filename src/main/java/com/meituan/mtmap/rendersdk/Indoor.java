package com.meituan.mtmap.rendersdk;

/**
 * Java handle for the native indoor layer. Every public method first checks
 * InnerInitializer.canNativeBeUsed and silently does nothing if native code is unavailable, so
 * callers get no error.
 */
public class Indoor {

    private long nativePtr = 0;

    /**
     * Associating indoor information with native map
     *
     * @param mapEngine NativeMap
     */
    public void create(NativeMap mapEngine) {
        // The string passed only names the calling method. Each method below uses the same guard.
        if (!InnerInitializer.canNativeBeUsed("Indoor.create")) {
            return;
        }
        // Links this object to the given map. The other calls depend on this link being made
        // first.
        nativeInitialize(mapEngine);
    }

    /**
     * Destroy indoor objects
     */
    public void destroy() {
        if (!InnerInitializer.canNativeBeUsed("Indoor.destroy")) {
            return;
        }
        nativeDestroy();
    }

    /**
     * Enable the display of indoor information
     */
    public void enable() {
        if (!InnerInitializer.canNativeBeUsed("Indoor.enable")) {
            return;
        }
        nativeEnable();
    }

    /**
     * Disable the display of indoor information
     */
    public void disable() {
        if (!InnerInitializer.canNativeBeUsed("Indoor.disable")) {
            return;
        }
        nativeDisable();
    }

    /**
     * set current indoor floor information
     *
     * @param buildingId    The Building ID to be highlighted
     * @param floorName     The name of the floor to be highlighted
     * @param ordinalNumber the index of the floor to be highlighted
     */
    public void setIndoorFloor(long buildingId, String floorName, int ordinalNumber) {
        if (!InnerInitializer.canNativeBeUsed("Indoor.setIndoorFloor")) {
            return;
        }
        nativeSetIndoorFloor(buildingId, floorName, ordinalNumber);
    }

    /**
     * Add a building to the highlight list.
     *
     * @param buildingId the building to be highlighted
     */
    public void addHighlightBuilding(long buildingId) {
        if (!InnerInitializer.canNativeBeUsed("Indoor.addHighlightBuilding")) {
            return;
        }
        nativeAddHighlightBuilding(buildingId);
    }

    /**
     * Remove a building from the highlight list.
     *
     * @param buildingId the building to be removed
     */
    public void removeHighlightBuilding(long buildingId) {
        if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding")) {
            return;
        }
        nativeRemoveHighlightBuildingById(buildingId);
    }

    /**
     * Remove all highlights from the map
     */
    public void removeHighlightBuilding() {
        // Both removeHighlightBuilding overloads pass the same tag, so the tag alone does not tell
        // the two calls apart.
        if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding")) {
            return;
        }
        // Clears every highlighted building, unlike the overload that takes an id.
        nativeRemoveHighlightBuilding();
    }

    /**
     * Renaming these or changing their signatures breaks their binding to the native library.
     */
    private native void nativeInitialize(NativeMap mapEngine);

    private native void nativeDestroy();

    private native void nativeEnable();

    private native void nativeDisable();

    private native void nativeSetIndoorFloor(long buildingId, String floorName, int ordinalNumber);

    private native void nativeAddHighlightBuilding(long buildingId);

    private native void nativeRemoveHighlightBuildingById(long buildingId);

    private native void nativeRemoveHighlightBuilding();

}
