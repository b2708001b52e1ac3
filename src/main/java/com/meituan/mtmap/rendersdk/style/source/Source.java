/*
 * Base for render sources, holding the native object's pointer, which stays 0 unless given to the
 * constructor. getId returns "" when native use is blocked.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;

public  abstract class Source {

    private long nativePtr = 0;

    public Source(){

    }
    public Source(long nativePtr){
        this.nativePtr = nativePtr;
    }

    public String getId(){
        if(!InnerInitializer.canNativeBeUsed("Source.getId")) {
            return "";
        }
        return nativeGetId();
    }


    protected native String nativeGetId();

    public long getNativePtr(){
        return nativePtr;
    }
}
