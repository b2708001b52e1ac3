package com.meituan.retail.c.android.model.cart;

import java.io.Serializable;

/**
 * A process service chosen for a goods item in the cart.
 */
public class ServiceInfo implements Serializable {
    public String processId;
    public String spuId;

    public ServiceInfo(String processId, String spuId) {
        this.processId = processId;
        this.spuId = spuId;
    }
}
