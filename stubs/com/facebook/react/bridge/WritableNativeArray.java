// Stand-in for React Native's WritableNativeArray, here backed by an ArrayList instead of native memory (values kept
// as in WritableNativeMap; Gson writes it as a plain JSON array).
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    private Number number(int index) {
        Object v = get(index);
        if (!(v instanceof Number)) {
            throw new UnexpectedNativeTypeException("Element " + index + " is not a number");
        }
        return (Number) v;
    }

    @Override
    public boolean isNull(int index) {
        return get(index) == null;
    }

    @Override
    public double getDouble(int index) {
        return number(index).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return number(index).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : this) {
            out.add(Arguments.toJava(v));
        }
        return out;
    }

    @Override
    public void pushDouble(double value) {
        add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        add(map);
    }
}
