/*
 * Pairs a hex range string such as "0-7" with an int map type, filled by Gson or from a Parcel.
 * isInclude reads the range's two hex bounds and tests the last hex digit of a uuid against them,
 * with both ends included.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class UUID implements Parcelable {
    public static final Creator<UUID> CREATOR = new Creator<UUID>() {
        @Override
        public UUID createFromParcel(Parcel source) {
            return new UUID(source);
        }

        @Override
        public UUID[] newArray(int size) {
            return new UUID[size];
        }
    };
    @SerializedName(value = "range")
    @Keep
    private String range;
    @SerializedName(value = "type")
    @Keep
    private int type;

    public UUID() {
    }

    protected UUID(Parcel in) {
        // The read order, range then type, must match the write order in writeToParcel.
        this.range = in.readString();
        this.type = in.readInt();
    }

    public String getRange() {
        return range;
    }

    public UUID setRange(String range) {
        this.range = range;
        return this;
    }

    public int getType() {
        return type;
    }

    public UUID setType(int type) {
        this.type = type;
        return this;
    }

    protected boolean isInclude(String uuid) {
        if (TextUtils.isEmpty(range) || TextUtils.isEmpty(uuid)) return false;
        // The range needs exactly one dash: "0-7-f" or "7" splits into a count other than 2 and
        // gives false.
        String[] rangeArray = range.split("-");
        if (rangeArray.length != 2) return false;
        // Both bounds and the digit parse in base 16; a non-hex part throws NumberFormatException,
        // which isInclude does not catch.
        int startRange = Integer.valueOf(rangeArray[0], 16);
        int endRange = Integer.valueOf(rangeArray[1], 16);
        // Only the final character counts, so the value is 0 to 15. For "ab3c", c is 12, which
        // lies inside "8-f" (8 to 15).
        int realNum = Integer.valueOf(uuid.substring(uuid.length() - 1), 16);
        return realNum >= startRange && realNum <= endRange;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.range);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
