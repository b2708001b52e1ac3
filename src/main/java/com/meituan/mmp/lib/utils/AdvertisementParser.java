package com.meituan.mmp.lib.utils;

import android.os.ParcelUuid;
import android.support.v4.util.SparseArrayCompat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The fields of a Bluetooth LE advertisement (scan record): length-type-value structures of
 * service UUIDs (16, 32 and 128 bit), the local name, service data and manufacturer data.
 */
public class AdvertisementParser {
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
    private final SparseArrayCompat<byte[]> manufacturerSpecificData = new SparseArrayCompat<>();
    private String localName;

    /**
     * Null when the record is missing or its structures run past its end.
     */
    public static AdvertisementParser parse(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        AdvertisementParser ad = new AdvertisementParser();
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (i + length >= scanRecord.length) {
                return null;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            int size = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    ad.addUuids(scanRecord, start, size, 2);
                    break;
                case 0x04:
                case 0x05:
                    ad.addUuids(scanRecord, start, size, 4);
                    break;
                case 0x06:
                case 0x07:
                    ad.addUuids(scanRecord, start, size, 16);
                    break;
                case 0x08:
                case 0x09:
                    ad.localName = new String(scanRecord, start, size, Charset.forName("UTF-8"));
                    break;
                case 0x16:
                case 0x20:
                case 0x21:
                    int uuidSize = type == 0x16 ? 2 : type == 0x20 ? 4 : 16;
                    if (size >= uuidSize) {
                        ad.serviceData.put(uuid(scanRecord, start, uuidSize), copy(scanRecord, start + uuidSize, size - uuidSize));
                    }
                    break;
                case 0xFF:
                    if (size >= 2) {
                        int company = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                        ad.manufacturerSpecificData.put(company, copy(scanRecord, start + 2, size - 2));
                    }
                    break;
                default:
                    break;
            }
            i += length + 1;
        }
        return ad;
    }

    private void addUuids(byte[] record, int start, int size, int uuidSize) {
        for (int offset = start; offset + uuidSize <= start + size; offset += uuidSize) {
            serviceUuids.add(uuid(record, offset, uuidSize));
        }
    }

    /**
     * Short UUIDs are little-endian values on the Bluetooth base UUID.
     */
    private static ParcelUuid uuid(byte[] record, int offset, int size) {
        ByteBuffer buffer = ByteBuffer.wrap(record, offset, size).order(ByteOrder.LITTLE_ENDIAN);
        if (size == 16) {
            long low = buffer.getLong();
            return new ParcelUuid(new UUID(buffer.getLong(), low));
        }
        long value = size == 2 ? buffer.getShort() & 0xFFFFL : buffer.getInt() & 0xFFFFFFFFL;
        return new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() + (value << 32), BASE_UUID.getLeastSignificantBits()));
    }

    private static byte[] copy(byte[] record, int start, int size) {
        byte[] bytes = new byte[size];
        System.arraycopy(record, start, bytes, 0, size);
        return bytes;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    public SparseArrayCompat<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public String getLocalName() {
        return localName;
    }
}
