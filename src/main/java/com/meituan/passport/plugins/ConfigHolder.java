package com.meituan.passport.plugins;

import com.meituan.passport.PassportConfig;

/**
 * The hooks through which the app gives passport its network, fingerprint, location, third-party
 * login and image loading. A hook the app does not add falls back to passport's own default.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private RestAdapterHook restAdapterHook = new RestAdapterHook();
    private FingerPrintHook fingerPrintHook = new FingerPrintHook();
    private LocationHook locationHook = new LocationHook();
    private OAuthHook oAuthHook = new OAuthHook();
    private ImageDownloadHook imageDownloadHook = new ImageDownloadHook();
    private final AbTestHook abTestHook = new AbTestHook();
    private final CarrierHook carrierHook = new CarrierHook();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the default of the hook's kind; an object of no known kind is ignored.
     */
    public void addHook(Object hook) {
        if (hook instanceof RestAdapterHook) {
            restAdapterHook = (RestAdapterHook) hook;
        } else if (hook instanceof FingerPrintHook) {
            fingerPrintHook = (FingerPrintHook) hook;
        } else if (hook instanceof LocationHook) {
            locationHook = (LocationHook) hook;
        } else if (hook instanceof OAuthHook) {
            oAuthHook = (OAuthHook) hook;
        } else if (hook instanceof ImageDownloadHook) {
            imageDownloadHook = (ImageDownloadHook) hook;
        }
    }

    public PassportConfig getLoginConfig() {
        return PassportConfig.getInstance();
    }

    public RestAdapterHook getRestAdapterPlugin() {
        return restAdapterHook;
    }

    public FingerPrintHook getFingerPrintPlugin() {
        return fingerPrintHook;
    }

    public LocationHook getLocationPlugin() {
        return locationHook;
    }

    public OAuthHook getOAuthPlugin() {
        return oAuthHook;
    }

    public ImageDownloadHook getImageDownloadPlugin() {
        return imageDownloadHook;
    }

    public AbTestHook getAbTestPlugin() {
        return abTestHook;
    }

    public CarrierHook getCarrierPlugin() {
        return carrierHook;
    }
}
