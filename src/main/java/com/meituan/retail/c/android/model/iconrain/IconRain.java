package com.meituan.retail.c.android.model.iconrain;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IconRain implements Serializable {

    @SerializedName("iconLifeTime")
    public int iconLifeTime;
    @SerializedName("totalLifeTime")
    public int totalLifeTime;
    @SerializedName("icons")
    public List<Icon> icons; // icon列表

    @NonNull
    @Override
    public String toString() {
        // Reads icons.size() only when icons is non-null, so this is safe whenever it runs, e.g. when logging.
        return "iconLifeTime: " + iconLifeTime + "\ntotalLifeTime: " + totalLifeTime + "\n icons: " + (icons == null ? 0 : icons.size());
    }

    /**
     * frequency stays 0 and iconUrl stays null when the JSON omits them.
     */
    public static class Icon implements Serializable {
        @SerializedName("frequency")
        public int frequency;
        @SerializedName("iconUrl")
        public String iconUrl;
    }
}
