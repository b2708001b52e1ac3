/*
 * Exposes Android Bluetooth Low Energy to script callers as named API methods: invoke routes each
 * name to a private handler that answers once through an IApiCallback, while scan results, adapter
 * state, connection state and characteristic values are pushed later as named events through
 * publishEvent. openAdapter checks BLE support and registers the adapter state receiver,
 * startDiscovery fills foundDevices, and createConnection stores one BluetoothGatt per device id
 * in connectedGatts, which the service, characteristic, read, write and notify handlers then look
 * up. releaseBluetooth stops the scan, unregisters the receiver and closes every gatt; it runs on
 * close, before each reopen and on destroy.
 */
package com.meituan.mmp.lib.api.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.lib.utils.AdvertisementParser;
import com.meituan.mmp.main.IApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙API
 * <p>
 * 蓝牙错误码
 * 10000 当前系统蓝牙功能不可用
 * 10002 找不到对应deviceId
 * 10004 没有找到指定服务
 * 10005 没有找到指定特征值
 * 10009 系统版本太低
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothModule extends ApiModule {
    /**
     * Event names passed to publishEvent; they are pushed to the caller without a request, from
     * the state receiver, the scan callback and the per-connection gatt callback.
     */
    private static final String ACTION_BLUETOOTH_ADAPTER_STATE_CHANGE = "onBluetoothAdapterStateChange";
    private static final String ACTION_BLUETOOTH_DEVICE_FOUND = "onBluetoothDeviceFound";
    private static final String ACTION_BLE_CONNECTION_STATE_CHANGE = "onBLEConnectionStateChange";
    private static final String ACTION_BLE_CHARACTERISTIC_VALUE_CHANGE = "onBLECharacteristicValueChange";
    // 上次扫描到的设备列表 deviceId -> JsonObject
    private HashMap<String, JSONObject> foundDevices = new HashMap<>();
    /**
     * Open GATT clients keyed by the deviceId string the caller passed to createConnection; an
     * entry is added as soon as connectGatt returns, before the link is up, and removed by
     * closeConnection, by a new createConnection for the same id, or all at once by
     * releaseBluetooth.
     */
    private HashMap<String, BluetoothGatt> connectedGatts = new HashMap<>();
    /**
     * Main-thread handler used to deliver connection success and delayed write success, and to
     * time the batched device-found reports.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while an LE scan started by this module is running; stopDiscovery,
     * getAdapterState and releaseBluetooth all read it to decide whether a scan is active.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Set by openAdapter and cleared by releaseBluetooth, so at most one adapter state receiver is
     * registered at a time.
     */
    private BroadcastReceiver stateReceiver;

    private BluetoothManager getBluetoothManager() {
        return (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Builds the {"errCode": n} payload used with the codes listed on the class; returns null only
     * if JSONException is thrown, and callers pass that null straight to onFail.
     */
    private JSONObject errorResult(int errCode) {
        try {
            JSONObject response = new JSONObject();
            response.put("errCode", errCode);
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String[] getRequiredPermissions(String apiName, JSONObject param) {
        // On Android Q and later, starting or stopping an LE scan needs fine location, so only
        // those two names get the extra permission; all other names and older systems fall back to
        // the base module's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.equals("startBluetoothDevicesDiscovery", apiName) || TextUtils.equals("stopBluetoothDevicesDiscovery", apiName)) {
                // Q 及以上系统需要位置权限
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }
        }
        return super.getRequiredPermissions(apiName, param);
    }

    @Override
    public String[] getApiNames() {
        // These fourteen names are the same fourteen cases handled in invoke, one handler each.
        return new String[]{
                "openBluetoothAdapter",
                "closeBluetoothAdapter",
                "getBluetoothAdapterState",
                "startBluetoothDevicesDiscovery",
                "stopBluetoothDevicesDiscovery",
                "getBluetoothDevices",
                "getConnectedBluetoothDevices",
                "createBLEConnection",
                "closeBLEConnection",
                "getBLEDeviceServices",
                "getBLEDeviceCharacteristics",
                "readBLECharacteristicValue",
                "writeBLECharacteristicValue",
                "notifyBLECharacteristicValueChange",
        };
    }

    @Override
    public void invoke(String method, JSONObject param, IApiCallback callback) {
        // Every handler reads its required fields with getString or getBoolean, which throw
        // JSONException when a field is missing or mistyped; that lands here and the caller gets a
        // bare onFail with no error code.
        try {
            switch (method) {
                case "openBluetoothAdapter":
                    openAdapter(callback);
                    break;
                case "closeBluetoothAdapter":
                    closeAdapter(callback);
                    break;
                case "getBluetoothAdapterState":
                    getAdapterState(callback);
                    break;
                case "startBluetoothDevicesDiscovery":
                    startDiscovery(param, callback);
                    break;
                case "stopBluetoothDevicesDiscovery":
                    stopDiscovery(callback);
                    break;
                case "getBluetoothDevices":
                    getDevices(callback);
                    break;
                case "getConnectedBluetoothDevices":
                    getConnectedDevices(param, callback);
                    break;
                case "createBLEConnection":
                    createConnection(param, callback);
                    break;
                case "closeBLEConnection":
                    closeConnection(param, callback);
                    break;
                case "getBLEDeviceServices":
                    getServices(param, callback);
                    break;
                case "getBLEDeviceCharacteristics":
                    getCharacteristics(param, callback);
                    break;
                case "readBLECharacteristicValue":
                    readCharacteristic(param, callback);
                    break;
                case "writeBLECharacteristicValue":
                    writeCharacteristic(param, callback);
                    break;
                case "notifyBLECharacteristicValueChange":
                    notifyCharacteristicChange(param, callback);
                    break;
            }
        } catch (JSONException e) {
            callback.onFail();
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the module tears down the same state as closeBluetoothAdapter, so no scan,
        // receiver or gatt outlives it.
        releaseBluetooth();
    }

    /**
     * Turns value-change delivery on or off for one characteristic in two steps: local delivery
     * through setCharacteristicNotification, then a write to the peer's configuration descriptor.
     * The first service whose UUID matches decides the outcome: no matching service gives 10004, a
     * matching service without the characteristic gives 10005.
     */
    private void notifyCharacteristicChange(JSONObject param, final IApiCallback callback) throws JSONException {
        String deviceId = param.getString("deviceId");
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            callback.onFail();
            return;
        }
        String serviceId = param.getString("serviceId");
        String characteristicId = param.getString("characteristicId");
        boolean enable = param.getBoolean("state");

        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            // UUIDs are compared ignoring case because results go out upper-case while
            // UUID.toString yields lower-case, so a caller can echo back either form.
            if (!service.getUuid().toString().equalsIgnoreCase(serviceId)) {
                continue;
            }
            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            if (chars != null) {
                for (BluetoothGattCharacteristic c : chars) {
                    if (!c.getUuid().toString().equalsIgnoreCase(characteristicId)) {
                        continue;
                    }
                    int properties = c.getProperties();
                    final boolean canNotify = ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
                    final boolean canIndicate = ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                    // A characteristic that supports neither notify nor indicate can never push
                    // values, so the request fails before touching the gatt.
                    if (!canNotify && !canIndicate) {
                        callback.onFail();
                        return;
                    }
                    // notify
                    boolean setState = gatt.setCharacteristicNotification(c, enable);
                    // This is the standard Client Characteristic Configuration descriptor; without
                    // it the peer cannot be told to send values, so the request fails even though
                    // local delivery was already switched above.
                    BluetoothGattDescriptor descriptor = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (descriptor == null) {
                        callback.onFail();
                        return;
                    }
                    // Notify-only characteristics get the notification value; indicate-only ones,
                    // and ones that support both, get the indication value. Disabling writes the
                    // notification-disable value in every branch, which under the standard clears
                    // both bits.
                    if (canNotify && ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0)) {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    } else if (canIndicate && ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)) {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    } else {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }

                    boolean setDescriptor = gatt.writeDescriptor(descriptor);
                    // Both calls only report whether the request was accepted; the actual
                    // descriptor write finishes later, and onDescriptorWrite is not overridden, so
                    // success here does not confirm the peer applied it.
                    if (setState && setDescriptor) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFail(errorResult(10005));
                    }

                    return;
                }
                callback.onFail(errorResult(10005));
                return;
            }
        }
        callback.onFail(errorResult(10004));
    }

    /**
     * Writes a Base64 value to one characteristic of a connected device, using the same service
     * then characteristic search as the notify handler: 10004 for no matching service, 10005 when
     * the matching service has no writable characteristic with that UUID or the write request is
     * refused.
     */
    private void writeCharacteristic(JSONObject param, final IApiCallback callback) throws JSONException {
        final JSONObject result = new JSONObject();
        String deviceId = param.getString("deviceId");
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            callback.onFail();
            return;
        }
        String serviceId = param.getString("serviceId");
        String characteristicId = param.getString("characteristicId");
        String value = param.getString("value");

        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            if (!service.getUuid().toString().equalsIgnoreCase(serviceId)) {
                continue;
            }
            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            if (chars != null) {
                for (BluetoothGattCharacteristic c : chars) {
                    int properties = c.getProperties();
                    // Either write flavour counts, so a characteristic that only allows
                    // write-without-response is still accepted; a matching UUID without any write
                    // flag is skipped and ends in 10005.
                    final boolean canWrite = ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
                            || ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0);
                    if (!c.getUuid().toString().equalsIgnoreCase(characteristicId) || !canWrite) {
                        continue;
                    }
                    // The caller sends bytes as Base64 without line breaks; for example "AQI="
                    // decodes to the two bytes 0x01 0x02 that are queued for the write.
                    c.setValue(Base64.decode(value, Base64.NO_WRAP));
                    boolean setResult = gatt.writeCharacteristic(c);
                    // writeCharacteristic returning true only means the request was queued;
                    // onCharacteristicWrite does not report back, so success is instead sent on
                    // the main thread 200 ms later with an empty result object.
                    if (setResult) {
                        // callback task in main thread
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        }, 200);
                    } else {
                        callback.onFail(errorResult(10005));
                    }
                    return;

                }
                callback.onFail(errorResult(10005));
                return;
            }
        }
        callback.onFail(errorResult(10004));
    }

    /**
     * Requests a read of one readable characteristic and answers {"errCode": 0} as soon as the
     * request is accepted; the value itself arrives later through onCharacteristicRead, which
     * republishes it as an onBLECharacteristicValueChange event.
     */
    private void readCharacteristic(JSONObject param, IApiCallback callback) throws JSONException {
        final JSONObject result = new JSONObject();
        String deviceId = param.getString("deviceId");
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            callback.onFail();
            return;
        }
        String serviceId = param.getString("serviceId");
        String characteristicId = param.getString("characteristicId");

        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            if (!service.getUuid().toString().equalsIgnoreCase(serviceId)) {
                continue;
            }
            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            if (chars != null) {
                for (BluetoothGattCharacteristic c : chars) {
                    int properties = c.getProperties();
                    // A characteristic with the right UUID but without the read flag is skipped
                    // like a mismatch, so it ends in 10005.
                    if (!c.getUuid().toString().equalsIgnoreCase(characteristicId) || ((properties & BluetoothGattCharacteristic.PROPERTY_READ) == 0)) {
                        continue;
                    }
                    boolean readResult = gatt.readCharacteristic(c);
                    if (readResult) {
                        result.put("errCode", 0);
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(errorResult(10005));
                    }
                    return;
                }
                callback.onFail(errorResult(10005));
                return;
            }
        }
        callback.onFail(errorResult(10004));

    }

    /**
     * Lists every characteristic of the first service with the given UUID and a non-null
     * characteristic list, each as its upper-case uuid plus four boolean property flags; no such
     * service gives 10004.
     */
    private void getCharacteristics(JSONObject param, IApiCallback callback) throws JSONException {
        String deviceId = param.getString("deviceId");
        String serviceId = param.getString("serviceId");
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            callback.onFail();
            return;
        }
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            if (!service.getUuid().toString().equalsIgnoreCase(serviceId)) {
                continue;
            }
            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            if (chars != null) {
                JSONArray array = new JSONArray();
                for (BluetoothGattCharacteristic c : chars) {
                    int properties = c.getProperties();
                    JSONObject elem = new JSONObject();
                    JSONObject obj = new JSONObject();
                    obj.put("read", (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
                    // write is true for either write flavour, matching the check used by
                    // writeCharacteristic.
                    obj.put("write", (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 || (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0);
                    obj.put("notify", (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
                    obj.put("indicate", (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                    elem.put("properties", obj);
                    elem.put("uuid", c.getUuid().toString().toUpperCase());
                    array.put(elem);
                }
                JSONObject result = new JSONObject();
                result.put("characteristics", array);
                callback.onSuccess(result);
                return;
            }
        }
        callback.onFail(errorResult(10004));
    }

    /**
     * The service list is only filled once discovery has finished, so calling this right after
     * connecting, before the create callback succeeds, can find it empty and fail.
     */
    private void getServices(JSONObject param, IApiCallback callback) throws JSONException {
        String deviceId = param.getString("deviceId");
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            callback.onFail();
            return;
        }
        List<BluetoothGattService> services = gatt.getServices();
        if (services == null || services.isEmpty()) {
            callback.onFail();
            return;
        }
        JSONArray array = new JSONArray();
        for (BluetoothGattService service : services) {
            String uuid = service.getUuid().toString().toUpperCase();
            // Any service that is not primary is reported with isPrimary false.
            boolean isPrimary = (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
            JSONObject obj = new JSONObject();
            obj.put("uuid", uuid);
            obj.put("isPrimary", isPrimary);
            array.put(obj);
        }
        JSONObject result = new JSONObject();
        result.put("services", array);
        callback.onSuccess(result);
    }

    /**
     * Removes the gatt first so no other handler can find it, then disconnects and closes it to
     * release the client; an id with no stored gatt fails.
     */
    private void closeConnection(JSONObject param, IApiCallback callback) throws JSONException {
        String deviceId = param.getString("deviceId");
        // release gatt
        BluetoothGatt gatt = connectedGatts.remove(deviceId);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }

    /**
     * Opens a GATT connection and reports success only after services are discovered, so the
     * caller can query services once the callback returns. The caller's callback is held in cb and
     * cleared after its first use, so each request gets exactly one success or failure, even if
     * later state changes fire.
     */
    private void createConnection(JSONObject param, final IApiCallback callback) throws JSONException {
        final String deviceId = param.getString("deviceId");
        int timeout = param.optInt("timeout");

        // get the adapter
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            callback.onFail(null);
            return;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            callback.onFail();
            return;
        }
        // release old gatt
        BluetoothGatt oldGatt = connectedGatts.remove(deviceId);
        if (oldGatt != null) {
            oldGatt.disconnect();
            oldGatt.close();
        }
        // getRemoteDevice parses deviceId as a hardware address string, so the id must be the
        // address format reported by scans.
        BluetoothDevice device = adapter.getRemoteDevice(deviceId);
        if (device == null) {
            callback.onFail(errorResult(10002));
            return;
        }
        // autoConnect is false, so this is a direct connection attempt; the returned gatt is
        // stored below at once, and all later callbacks on it publish events for this deviceId.
        BluetoothGatt gatt = device.connectGatt(getContext(), false, new BluetoothGattCallback() {
            private IApiCallback cb = callback;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Only a successful transition to connected moves on to service discovery; any
                // other status or state fails the pending request, and a later disconnect after
                // success only produces the event below.
                if (status == BluetoothGatt.GATT_SUCCESS && BluetoothGatt.STATE_CONNECTED == newState) {
                    gatt.discoverServices();
                } else {
                    if (cb != null) {
                        cb.onFail(null);
                        cb = null;
                    }
                }
                // The connection state event is published for every transition, connected or not,
                // independent of whether the create request is still pending.
                try {
                    JSONObject param = new JSONObject();
                    param.put("deviceId", deviceId);
                    param.put("connected", newState == BluetoothGatt.STATE_CONNECTED);
                    BluetoothModule.this.publishEvent(ACTION_BLE_CONNECTION_STATE_CHANGE, param.toString(), 0);
                } catch (JSONException ignore) {
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // A failed discovery fails the pending request; a successful one posts success to
                // the main thread, and the inner null check keeps it from firing twice if
                // discovery completes again before the post runs.
                if (cb != null && status != BluetoothGatt.GATT_SUCCESS) {
                    cb.onFail(null);
                    cb = null;
                    return;
                }
                if (cb != null) {
                    // callback task in main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess(null);
                                cb = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // A successful read is published through the same path as a pushed change, so
                // callers receive read results as onBLECharacteristicValueChange events.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onCharacteristicChanged(gatt, characteristic);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Both ids go out upper-case and the value as Base64 without line breaks; for
                // example bytes 0x01 0x02 become "AQI=".
                super.onCharacteristicChanged(gatt, characteristic);
                try {
                    JSONObject param = new JSONObject();
                    param.put("deviceId", deviceId);
                    param.put("serviceId", characteristic.getService().getUuid().toString().toUpperCase());
                    param.put("characteristicId", characteristic.getUuid().toString().toUpperCase());
                    byte[] value = characteristic.getValue();
                    param.put("value", new String(Base64.encode(value, Base64.NO_WRAP)));
                    BluetoothModule.this.publishEvent(ACTION_BLE_CHARACTERISTIC_VALUE_CHANGE, param.toString(), 0);
                } catch (JSONException ignore) {
                }
            }
        });
        // already connected: discover services right away
        if (bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
        connectedGatts.put(deviceId, gatt);
    }

    /**
     * Reports devices the system currently has GATT connections to, by address and name, skipping
     * repeated addresses; when the system returns null the result has no devices key.
     */
    private void getConnectedDevices(JSONObject param, IApiCallback callback) throws JSONException {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager != null) {
            List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            JSONObject result = new JSONObject();
            if (devices != null) {
                JSONArray array = new JSONArray();
                Set<String> deviceSet = new HashSet<>();
                for (BluetoothDevice device : devices) {
                    String id = device.getAddress();
                    if (deviceSet.contains(id)) {
                        continue;
                    }
                    JSONObject obj = new JSONObject();
                    JSONArray uuids = new JSONArray();
                    obj.put("deviceId", id);
                    obj.put("name", device.getName());
                    deviceSet.add(id);
                    array.put(obj);
                }
                result.put("devices", array);
            }
            callback.onSuccess(result);
        } else {
            callback.onFail();
        }
    }

    /**
     * Combines the system's GATT-connected devices, shown with RSSI 0 and empty advertisement
     * fields, with every device kept from scans in foundDevices since the last release.
     */
    private void getDevices(IApiCallback callback) throws JSONException {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager != null) {
            List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();
            if (devices != null) {
                Set<String> deviceSet = new HashSet<>();
                for (BluetoothDevice device : devices) {
                    String id = device.getAddress();
                    if (deviceSet.contains(id)) {
                        continue;
                    }
                    JSONObject obj = new JSONObject();
                    JSONArray uuids = new JSONArray();

                    obj.put("deviceId", id);
                    obj.put("name", device.getName());
                    obj.put("RSSI", 0);
                    obj.put("advertisData", "");
                    obj.put("advertisServiceUUIDs", uuids);
                    deviceSet.add(id);
                    array.put(obj);
                }
            }
            for (JSONObject obj : foundDevices.values()) {
                array.put(obj);
            }
            result.put("devices", array);
            callback.onSuccess(result);
        } else {
            callback.onFail();
        }
    }

    private void stopDiscovery(IApiCallback callback) {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            callback.onFail(null);
            return;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // Fails when no scan started by this module is running, so a second stop without a new
        // start fails.
        if (adapter == null || !adapter.isEnabled() || scanCallback == null) {
            callback.onFail();
            return;
        }
        adapter.stopLeScan(scanCallback);
        scanCallback = null;
        callback.onSuccess(null);
    }

    /**
     * Starts an LE scan, optionally filtered by service UUIDs, that reports each new device as an
     * onBluetoothDeviceFound event; a scan already running is stopped and replaced, which also
     * resets duplicate tracking because the scanned set lives in each new callback.
     */
    private void startDiscovery(JSONObject param, IApiCallback callback) throws JSONException {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            callback.onFail(null);
            return;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onFail();
            return;
        }

        final JSONArray filter = param.optJSONArray("services");
        // With allowDuplicatesKey false an address is reported once per scan; with true every
        // advertisement is reported again with its current RSSI.
        final boolean allowDuplicate = param.optBoolean("allowDuplicatesKey");
        final int interval = param.optInt("interval");

        if (scanCallback != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            private HashSet<String> scanned = new HashSet<>();
            private ArrayList<JSONObject> pending = new ArrayList<>();
            // interval is in ms: the devices found since the first pending one go out together
            // when it has passed; with 0, each goes out at once.
            private Runnable reportPending = new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray array = new JSONArray();
                        for (JSONObject obj1 : pending) {
                            array.put(obj1);
                        }
                        pending.clear();
                        JSONObject result = new JSONObject();
                        result.put("devices", array);
                        BluetoothModule.this.publishEvent(ACTION_BLUETOOTH_DEVICE_FOUND, result.toString(), 0);
                    } catch (JSONException ignore) {
                    }
                }
            };

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device == null) {
                    return;
                }
                String id = device.getAddress();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                if (!allowDuplicate && scanned.contains(id)) {
                    return;
                }
                AdvertisementParser ad = AdvertisementParser.parse(scanRecord);
                // Records that fail to parse are dropped without marking the address as scanned,
                // so a later valid advertisement from the same device is still reported.
                if (ad == null) {
                    return;
                }
                scanned.add(id);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("deviceId", id);
                    obj.put("name", device.getName());
                    obj.put("RSSI", rssi);
                    // ad data: last manufacturer entry, prefixed with its little-endian company id
                    SparseArrayCompat<byte[]> mfgData = ad.getManufacturerSpecificData();
                    if (mfgData != null && mfgData.size() > 0) {
                        // Only the entry at the highest index of the sparse array is sent.
                        // Example: key 0x1234 with value {0xAA} becomes the bytes {0x34, 0x12,
                        // 0xAA} before Base64 encoding.
                        int key = mfgData.keyAt(mfgData.size() - 1);
                        byte[] value = mfgData.get(key);
                        if (value != null) {
                            byte[] combined = new byte[value.length + 2];
                            System.arraycopy(value, 0, combined, 2, value.length);
                            combined[0] = (byte) (key & 0xFF);
                            combined[1] = (byte) ((key >> 8) & 0xFF);
                            String base64 = new String(Base64.encode(combined, Base64.NO_WRAP));
                            obj.put("advertisData", base64);
                        }
                    }

                    JSONArray uuids = new JSONArray();
                    List<ParcelUuid> uuidList = ad.getServiceUuids();
                    if (ad.getServiceUuids() != null) {
                        for (ParcelUuid uuid : uuidList) {
                            uuids.put(uuid.getUuid().toString().toUpperCase());
                        }
                    }
                    obj.put("advertisServiceUUIDs", uuids);

                    obj.put("localName", ad.getLocalName());

                    JSONObject serviceData = new JSONObject();
                    for (Map.Entry<ParcelUuid, byte[]> entry : ad.getServiceData().entrySet()) {
                        String key = entry.getKey().getUuid().toString().toUpperCase();
                        String value = new String(Base64.encode(entry.getValue(), Base64.NO_WRAP));
                        serviceData.put(key, value);
                    }
                    if (serviceData.length() != 0) {
                        obj.put("serviceData", serviceData);
                    }

                    // Only the first object seen for an address is kept, so with duplicates
                    // allowed getBluetoothDevices still shows the first RSSI and data for that
                    // device.
                    if (!foundDevices.containsKey(id)) {
                        foundDevices.put(id, obj);
                    }

                    // callback
                    pending.add(obj);
                    // With interval 0 every device goes out at once in its own event; otherwise
                    // only the first pending device schedules the delayed report.
                    if (interval == 0) {
                        reportPending.run();
                    } else if (pending.size() == 1) {
                        handler.postDelayed(reportPending, interval);
                    }

                } catch (JSONException ignore) {
                }
            }
        };

        boolean scanResult = false;
        try {
            if (filter != null && filter.length() > 0) {
                final UUID[] uuids = new UUID[filter.length()];
                for (int i = 0; i < filter.length(); ++i) {
                    // Each filter entry must be a full UUID string; a malformed one throws, which
                    // the catch below swallows, leaving scanResult false so the call fails and
                    // scanCallback is cleared.
                    uuids[i] = java.util.UUID.fromString(filter.getString(i).toUpperCase());
                }
                scanResult = adapter.startLeScan(uuids, scanCallback);
            } else {
                scanResult = adapter.startLeScan(scanCallback);
            }
        } catch (Throwable ignore) {
        }
        // On failure scanCallback is reset so getAdapterState and stopDiscovery do not treat the
        // rejected scan as running.
        if (scanResult) {
            callback.onSuccess(null);
        } else {
            scanCallback = null;
            callback.onFail();
        }

    }

    private void getAdapterState(IApiCallback callback) throws JSONException {
        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            callback.onFail(null);
            return;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        JSONObject result = new JSONObject();
        final boolean isOpen = adapter != null && adapter.isEnabled();
        // discovering is true for classic discovery or for an LE scan started by this module,
        // since LE scans through startLeScan are tracked only through scanCallback.
        final boolean discovering = adapter != null && (adapter.isDiscovering() || scanCallback != null);
        result.put("available", isOpen);
        result.put("discovering", discovering);
        callback.onSuccess(result);
    }

    private void closeAdapter(IApiCallback callback) {
        if (releaseBluetooth()) {
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }

    /**
     * Stops scanning, unregisters the state receiver and closes every gatt, returning true only
     * when an adapter exists; foundDevices is cleared first, so scan results are dropped even when
     * it returns false.
     */
    private boolean releaseBluetooth() {
        foundDevices.clear();

        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            return false;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter != null) {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
            if (scanCallback != null) {
                adapter.stopLeScan(scanCallback);
                scanCallback = null;
            }
            if (stateReceiver != null) {
                getContext().unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
            // close all gatt connections
            for (BluetoothGatt gatt : connectedGatts.values()) {
                gatt.disconnect();
                gatt.close();
            }
            connectedGatts.clear();
            return true;
        }
        return false;
    }

    private void openAdapter(IApiCallback callback) {
        // The LE APIs used here need JELLY_BEAN_MR2, so anything at or below JELLY_BEAN_MR1 is
        // rejected with 10009.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            callback.onFail(errorResult(10009));
            return;
        }
        // release old instances
        releaseBluetooth();

        BluetoothManager bluetoothManager = getBluetoothManager();
        if (bluetoothManager == null) {
            callback.onFail(null);
            return;
        }

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // An adapter that exists but is switched off is treated like missing LE support, both
        // giving 10000.
        if (adapter == null || !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) || !adapter.isEnabled()) {
            callback.onFail(errorResult(10000));
            return;
        }

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read from the adapter rather than from the intent extras, so each
                // event carries the adapter's state at the time of delivery, with available true
                // only in STATE_ON.
                final int state = adapter.getState();
                try {
                    JSONObject stateObj = new JSONObject();
                    stateObj.put("available", state == BluetoothAdapter.STATE_ON);
                    stateObj.put("discovering", adapter.isDiscovering());
                    BluetoothModule.this.publishEvent(ACTION_BLUETOOTH_ADAPTER_STATE_CHANGE, stateObj.toString(), 0);
                } catch (JSONException ignore) {
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(stateReceiver, filter);

        callback.onSuccess(null);
    }

}
