/*
 * Stand-in for the native side of a render source (part of the map renderer stand-in, see
 * MapEngine): it keeps the source's id and gives the Java object its native pointer.
 */
package com.meituan.mtmap.rendersdk;

import com.meituan.mtmap.rendersdk.style.source.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(value = Source.class, isInAndroidSdk = false)
public class ShadowSource {
    @RealObject
    protected Source realSource;
    String id = "";

    /**
     * Registers the native peer and stores its pointer in the Java object, as the native side does.
     */
    void bind(String id) {
        this.id = id;
        try {
            Field field = Source.class.getDeclaredField("nativePtr");
            field.setAccessible(true);
            field.setLong(realSource, MapEngine.register(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected String nativeGetId() {
        return id;
    }
}
