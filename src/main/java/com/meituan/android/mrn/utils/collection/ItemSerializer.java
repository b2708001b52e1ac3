package com.meituan.android.mrn.utils.collection;

/**
 * Turns a map key or value into the string a PersistentMap stores, and back.
 */
public interface ItemSerializer<T> {
    ItemSerializer<String> STRING = new ItemSerializer<String>() {
        @Override
        public String serialize(String item) {
            return item;
        }

        @Override
        public String deserialize(String serializedItem) {
            return serializedItem;
        }
    };

    String serialize(T item);

    T deserialize(String serializedItem);
}
