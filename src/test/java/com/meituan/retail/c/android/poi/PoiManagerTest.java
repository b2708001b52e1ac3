package com.meituan.retail.c.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.client.android.app.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PoiManagerTest {

    private static PoiInfo store(long poiId) {
        PoiInfo info = new PoiInfo(poiId, "store " + poiId);
        info.bizId = 2;
        info.stockPois = poiId + ",2001";
        info.cityId = 1;
        info.cityName = "Harbor City";
        return info;
    }

    /** A new manager, as at the next start of the app. */
    public static PoiManager restart() throws Exception {
        Constructor<PoiManager> constructor = PoiManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(PoiManager.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        return PoiManager.getInstance();
    }

    @Test
    public void currentStoreIsKeptInTheCacheForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(),
                new Class[]{AppEnvironment.class}, (proxy, method, args) -> "isDebug".equals(method.getName()) ? false : null), null);
        SecurePreferences.getInstance().init(app, "main", "tide");
        PoiEntity entity = new PoiEntity(0);
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(store(1001));
        entity.setPoiLocation(location);
        entity.setSelectablePoiInfoList(Arrays.asList(store(1001), store(1002)));

        restart().setCurrentPoi(entity);
        assertEquals(1001, PoiManager.getInstance().getPoiId());

        PoiManager manager = restart();
        assertEquals(PoiEntity.INVALID_POI_ID, manager.getCurrentPoi().getPOIId());
        assertTrue(manager.isPoiValid());
        assertEquals(1001, manager.getPoiId());
        assertEquals(2, manager.getBizId());
        assertEquals(1, manager.getCityId());
        assertEquals("Harbor City", manager.getCityName());
        assertEquals("1001,2001", manager.getStockPois());

        PoiEntity offered = new PoiEntity(0);
        offered.setSelectablePoiInfoList(Arrays.asList(store(1002), store(1001)));
        assertEquals(1001, PoiEntity.getLastSelectedPoiId(offered));
    }
}
