package com.meituan.retail.c.android.mrn.business;

import com.meituan.retail.c.android.poi.location.LocationAddressHolder;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.GsonUtils;

/**
 * Keeps the shipping address an RN page chose (RETEnvironment.updateAddressInfo), where
 * getAddressInfo and the POI code read it.
 */
public final class AddressInfoManager {
    private static final AddressInfoManager INSTANCE = new AddressInfoManager();

    public static AddressInfoManager getInstance() {
        return INSTANCE;
    }

    private AddressInfoManager() {
    }

    /**
     * The address as JSON (a ShippingAddress); returns false, keeping the old one, when it is not
     * one.
     */
    public boolean updateAddressInfo(String addressString) {
        ShippingAddress address;
        try {
            address = GsonUtils.getGson().fromJson(addressString, ShippingAddress.class);
        } catch (RuntimeException e) {
            return false;
        }
        if (address == null) {
            return false;
        }
        LocationAddressHolder.getInstance().setShippingAddress(address);
        return true;
    }
}
