package com.meituan.android.paybase.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Base of the pay fragments: the fields marked {@link MTPayNeedToPersist} (primitives, strings and
 * other serializable values) are saved with the instance state and restored when the fragment is
 * created again.
 */
public class PayBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            for (Field field : persistedFields()) {
                if (savedInstanceState.containsKey(key(field))) {
                    try {
                        field.set(this, savedInstanceState.getSerializable(key(field)));
                    } catch (IllegalAccessException e) {
                        log(e);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Field field : persistedFields()) {
            try {
                Object value = field.get(this);
                if (value == null || value instanceof Serializable) {
                    outState.putSerializable(key(field), (Serializable) value);
                }
            } catch (IllegalAccessException e) {
                log(e);
            }
        }
    }

    private java.util.List<Field> persistedFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Class<?> type = getClass(); type != PayBaseFragment.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(MTPayNeedToPersist.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Field field) {
        return "persist:" + field.getDeclaringClass().getName() + "." + field.getName();
    }

    private static void log(Exception e) {
        AnalyseUtils.logTechEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                .add("scene", "PayBaseFragment_persist").add("message", e.getMessage()).build());
    }
}
