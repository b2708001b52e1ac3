package com.meituan.mmp.lib.api.device;

import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.utils.PathUtils;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class DeviceApisTest {
    private static final UUID SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    private static final UUID VALUE = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private AppEngine engine;

    @Before
    public void setUp() {
        host.launch(new Intent());
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
    }

    @Test
    public void recorderWritesEncodedSamplesToATempFileUntilStopped() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        // The device's encoder: here it hands on the samples it is given.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        bridge(engine).invokeHandler("operateRecorder", "{\"operationType\":\"start\",\"sampleRate\":16000}", "rec");
        final File dir = PathUtils.getAppDir(host.app, MmpTestHost.APP_ID);
        waitFor("recording file", () -> dir.list((d, name) -> name.startsWith("tmp_recorder_")).length == 1);
        File file = dir.listFiles((d, name) -> name.startsWith("tmp_recorder_"))[0];
        waitFor("samples written", () -> file.length() > 0);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");

        bridge(engine).invokeHandler("operateRecorder", "{\"operationType\":\"stop\"}", "stop");
        waitFor("stop with the file", () -> !scripts(engine, "tempFilePath").isEmpty());
        JSONObject stopped = eventData(scripts(engine, "tempFilePath").get(0));
        assertEquals("stop", stopped.getString("state"));
        assertEquals("wdfile://" + file.getName(), stopped.getString("tempFilePath"));
        assertEquals(1200, stopped.getLong("duration"));
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals(7, bytes[7]);

        bridge(engine).invokeHandler("operateRecorder", "{\"operationType\":\"pause\"}", "pause");
        waitFor("error event", () -> !scripts(engine, "pause fail").isEmpty());
    }

    @Test
    public void bluetoothFindsConnectsWritesAndNotifies() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        assertEquals(10000, new JSONObject(call(engine, "openBluetoothAdapter", "{}")).getInt("errCode"));
        shadowOf(adapter).setEnabled(true);
        assertEquals("{\"errMsg\":\"openBluetoothAdapter:ok\"}", call(engine, "openBluetoothAdapter", "{}"));

        assertEquals("{\"errMsg\":\"startBluetoothDevicesDiscovery:ok\"}", call(engine, "startBluetoothDevicesDiscovery", "{\"interval\":100}"));
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        for (int i = 1; i <= 4; i++) {
            // flags, then the complete local name "D<i>"
            scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:0" + i), -40 - i, new byte[]{2, 0x01, 0x06, 3, 0x09, 'D', (byte) ('0' + i)});
        }
        // the devices found within the interval (ms) go out together when it ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MmpTestHost.waitFor("one batch", () -> scripts(engine, "onBluetoothDeviceFound").size() == 1);
        JSONArray batch = eventData(scripts(engine, "onBluetoothDeviceFound").get(0)).getJSONArray("devices");
        assertEquals(4, batch.length());
        assertEquals("D3", batch.getJSONObject(2).getString("localName"));
        assertEquals(4, new JSONObject(call(engine, "getBluetoothDevices", "{}")).getJSONArray("devices").length());

        String id = "00:11:22:33:44:01";
        bridge(engine).invokeHandler("createBLEConnection", "{\"deviceId\":\"" + id + "\"}", "connect");
        BluetoothDevice device = adapter.getRemoteDevice(id);
        waitFor("gatt", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(VALUE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        value.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(value);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals("{\"errMsg\":\"createBLEConnection:ok\"}", MmpTestHost.answer(engine, "connect"));
        assertTrue(eventData(scripts(engine, "onBLEConnectionStateChange").get(0)).getBoolean("connected"));

        String target = "{\"deviceId\":\"" + id + "\",\"serviceId\":\"" + SERVICE + "\",\"characteristicId\":\"" + VALUE + "\"";
        JSONObject services = new JSONObject(call(engine, "getBLEDeviceServices", "{\"deviceId\":\"" + id + "\"}"));
        assertEquals(SERVICE.toString().toUpperCase(), services.getJSONArray("services").getJSONObject(0).getString("uuid"));
        JSONObject chars = new JSONObject(call(engine, "getBLEDeviceCharacteristics", target + "}"));
        assertTrue(chars.getJSONArray("characteristics").getJSONObject(0).getJSONObject("properties").getBoolean("write"));
        bridge(engine).invokeHandler("writeBLECharacteristicValue", target + ",\"value\":\"AQI=\"}", "write");
        waitFor("written", () -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertArrayEquals(new byte[]{1, 2}, shadowOf(gatt).getLatestWrittenBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("{\"errMsg\":\"writeBLECharacteristicValue:ok\"}", MmpTestHost.answer(engine, "write"));
        assertEquals(0, new JSONObject(call(engine, "readBLECharacteristicValue", target + "}")).getInt("errCode"));
        // the value read is handed on as a value change
        waitFor("value read", () -> !scripts(engine, "onBLECharacteristicValueChange").isEmpty());
        assertEquals("AQI=", eventData(scripts(engine, "onBLECharacteristicValueChange").get(0)).getString("value"));
        shadowOf(gatt).allowCharacteristicNotification(value);
        assertEquals("notifyBLECharacteristicValueChange:ok", new JSONObject(call(engine, "notifyBLECharacteristicValueChange", target + ",\"state\":true}")).getString("errMsg"));
        value.setValue(new byte[]{9});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, value);
        waitFor("value change", () -> scripts(engine, "onBLECharacteristicValueChange").size() > 1);
        assertEquals("CQ==", eventData(scripts(engine, "onBLECharacteristicValueChange").get(1)).getString("value"));
        assertEquals(10004, new JSONObject(call(engine, "readBLECharacteristicValue", "{\"deviceId\":\"" + id + "\",\"serviceId\":\"" + VALUE + "\",\"characteristicId\":\"x\"}")).getInt("errCode"));
        assertEquals("{\"errMsg\":\"closeBLEConnection:ok\"}", call(engine, "closeBLEConnection", "{\"deviceId\":\"" + id + "\"}"));
    }
}
