/*
 * Converts loosely typed values into Bundle entries. isPrimitive selects the boxed types that
 * MallMrnModal.encodeArgs writes as query strings. putValue stores any value through its most
 * specific typed setter and falls back to a JSON string. joinKey builds the metrics key that
 * MallMrnActivity keeps between onCreate and onDestroy.
 */
package com.meituan.retail.c.android.mrn.mrn;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.meituan.android.mrn.monitor.ExceptionReporter;

import java.util.ArrayList;

public class MrnBundleUtils {
    /**
     * True only for String and boxed Integer, Short, Long, Float, Double and Boolean; null, Byte,
     * Character, arrays and collections give false.
     */
    public static boolean isPrimitive(Object value) {
        if (value instanceof Integer) {
            return true;
        } else if (value instanceof String) {
            return true;
        } else if (value instanceof Short) {
            return true;
        } else if (value instanceof Long) {
            return true;
        } else if (value instanceof Float) {
            return true;
        } else if (value instanceof Double) {
            return true;
        } else if (value instanceof Boolean) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The type checks run in a fixed order, so a String reaches putString before the broader
     * CharSequence branch. A null bundle does nothing. Any value no branch matches, including
     * null, a non-ArrayList List or a Map, is written as Gson JSON, so null becomes the string
     * "null". A Gson failure is reported and leaves the key unset.
     */
    public static void putValue(String key, Object value, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (value instanceof Integer) {
            bundle.putInt(key, ((Integer)value).intValue());
        } else if (value instanceof String) {
            bundle.putString(key, ((String)value));
        } else if (value instanceof Short) {
            bundle.putShort(key, ((Short)value).shortValue());
        } else if (value instanceof Long) {
            bundle.putLong(key, ((Long)value).longValue());
        } else if (value instanceof Float) {
            bundle.putFloat(key, ((Float)value).floatValue());
        } else if (value instanceof Double) {
            bundle.putDouble(key, ((Double)value).doubleValue());
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, ((Boolean)value).booleanValue());
        } else if (value instanceof Byte) {
            bundle.putByte(key, ((Byte)value).byteValue());
        } else if (value instanceof Character) {
            bundle.putChar(key, ((Character)value).charValue());
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, ((CharSequence)value));
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, ((Parcelable)value));
        } else if (value != null && value.getClass().isArray()) {
            if (value instanceof int[]) {
                bundle.putIntArray(key, ((int[])value));
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, ((String[])value));
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, ((short[])value));
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, ((long[])value));
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, ((float[])value));
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, ((double[])value));
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, ((boolean[])value));
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, ((byte[])value));
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, ((char[])value));
            } else if (value instanceof CharSequence[]) {
                bundle.putCharSequenceArray(key, ((CharSequence[])value));
            } else if (value instanceof Parcelable[]) {
                bundle.putParcelableArray(key, ((Parcelable[])value));
            } else {
                try {
                    bundle.putString(key, new Gson().toJson(value));
                } catch (Exception e) {
                    ExceptionReporter.report("maicai", e, "parse array");
                }
            }
        } else if (value instanceof ArrayList) {
            ArrayList array = (ArrayList) value;
            if (!array.isEmpty()) {
                Object object = array.get(0);
                if (object instanceof Integer) {
                    bundle.putIntegerArrayList(key, ((ArrayList<Integer>)value));
                } else if (object instanceof String) {
                    bundle.putStringArrayList(key, ((ArrayList<String>)value));
                } else if (object instanceof CharSequence) {
                    bundle.putCharSequenceArrayList(key, ((ArrayList<CharSequence>)value));
                } else if (object instanceof Parcelable) {
                    bundle.putParcelableArrayList(key, ((ArrayList<? extends Parcelable>)value));
                } else {
                    try {
                        bundle.putString(key, new Gson().toJson(value));
                    } catch (Exception e) {
                        ExceptionReporter.report("maicai", e, "parse array list");
                    }
                }
            } else {
                bundle.putString(key, "");
            }
        } else {
            try {
                bundle.putString(key, new Gson().toJson(value));
            } catch (Exception e) {
                ExceptionReporter.report("maicai", e, "parse default");
            }
        }
    }

    /**
     * Null parts become the text null, so joinKey(null, null) gives "null_null".
     */
    public static String joinKey(String entry, String component) {
        return entry + "_" + component;
    }
}
