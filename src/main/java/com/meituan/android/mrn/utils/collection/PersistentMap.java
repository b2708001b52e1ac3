package com.meituan.android.mrn.utils.collection;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.mrn.utils.JsonUtils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * A map kept in a preferences store under one name, as a JSON object of serialized keys and values. It starts
 * with what was stored, plus the entries of the initial map that are not stored yet, and writes itself back on
 * every change.
 */
public class PersistentMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();
    private final SharedPreferences storage;
    private final String name;
    private final ItemSerializer<K> keySerializer;
    private final ItemSerializer<V> valueSerializer;

    public PersistentMap(Map<K, V> initial, Context context, SharedPreferences storage, String name,
                         ItemSerializer<K> keySerializer, ItemSerializer<V> valueSerializer) {
        this.storage = storage;
        this.name = name;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        JSONObject stored = JsonUtils.toJSONObject(storage.getString(name, "{}"));
        if (initial != null) {
            map.putAll(initial);
        }
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            String key = keys.next();
            V value = valueSerializer.deserialize(stored.optString(key));
            if (value != null) {
                map.put(keySerializer.deserialize(key), value);
            }
        }
        save();
    }

    private void save() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : map.entrySet()) {
            out.put(keySerializer.serialize(e.getKey()), valueSerializer.serialize(e.getValue()));
        }
        storage.edit().putString(name, new JSONObject(out).toString()).apply();
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        V old = map.put(key, value);
        save();
        return old;
    }

    @Override
    public V remove(Object key) {
        V old = map.remove(key);
        save();
        return old;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.unmodifiableMap(map).entrySet();
    }
}
