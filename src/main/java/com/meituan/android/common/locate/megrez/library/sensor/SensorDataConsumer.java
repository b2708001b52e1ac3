/*
 * Receives Android sensor events, maps accelerometer, magnetic field and gyroscope readings to
 * engine types 0, 1 and 2, and buffers them after dropping samples at or before the filter start
 * time or older than the last sent batch. Each kept sample also goes to the engine listener at
 * once. When the buffer reaches the configured native report size, the batch is sorted by
 * timestamp and sent to the native engine, except that the first full batch after onStart is
 * discarded. After each sent batch, rotated sensor data is pulled from native code and pushed to
 * any rotated-data listeners.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.model.RotatedSensorData;
import com.meituan.android.common.locate.megrez.library.model.SensorData;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorDataConsumer implements SensorEventListener {

    private static final String TAG = "SensorDataConsumer ";
    /**
     * Buffer of pending samples in arrival order; it is cleared on start, on stop and after every
     * full batch.
     */
    private ArrayList<SensorData> mDataCache = new ArrayList<>();
    private double mFilterStartTime = 0;
    /**
     * True from onStart until the first full buffer, which is thrown away instead of being sent.
     */
    private boolean isFirstReportNative = false;
    private EngineSensorDataListener listener;
    /**
     * Raw timestamp of the newest sample in the last sent batch; later events with a smaller
     * timestamp are dropped.
     */
    private long mLastBatchMaxTimestamp = 0;

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while a notification
     * loop iterates.
     */
    private CopyOnWriteArrayList<RotatedSensorDataListener> mRotatedSensorDataListeners =
            new CopyOnWriteArrayList<RotatedSensorDataListener>();

    public void setEngineSensorListener(EngineSensorDataListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void onStart(double rotationStartTime) {
        mDataCache.clear();
        mFilterStartTime = rotationStartTime;
        isFirstReportNative = true;
        // Zero lets every event pass the batch-age check until a batch has been sent.
        mLastBatchMaxTimestamp = 0;
    }

    public void onStop() {
        // Only the buffer is cleared; the filter time and last batch timestamp remain until the
        // next onStart.
        mDataCache.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null
                || event.values.length == 0) {
            return;
        }
        // The barometer listener sees every non-empty event, before any filtering here.
        Barometers.getSensorEventListener().onSensorChanged(event);

        SensorData data = null;
        // The flush runs before the new sample is added, so the event that arrives when the buffer
        // is full starts the next batch and is checked against the just-updated last batch
        // timestamp.
        report2NativeIfCacheFull();
        if (event.timestamp < mLastBatchMaxTimestamp) {
            return;
        }
        // 传感器类型映射为引擎内部类型：加速度计 0，磁场 1，陀螺仪 2
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            data = new SensorData(event.timestamp,
                    0, event.values.clone());
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            data = new SensorData(event.timestamp,
                    2, event.values.clone());
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            data = new SensorData(event.timestamp, 1,
                    event.values.clone());
        }
        if (data != null) {
            // Samples at or before the rotation start time given to onStart reach neither the
            // listener nor the buffer.
            if (data.timestamp <= mFilterStartTime) {
                return;
            }
            if (listener != null) {
                listener.onReceiveNewData(data);
            }
            mDataCache.add(data);
        }
    }

    private void report2NativeIfCacheFull() {
        // Example with a report size of 50: holding 50 samples triggers nothing until the next
        // event arrives; the first such batch after onStart is cleared, and later ones are sorted
        // and sent.
        if (mDataCache.size() < SensorConfigProvider.getNativeReportSize()) {
            return;
        }
        if (isFirstReportNative) {
            isFirstReportNative = false;
            mDataCache.clear();
        } else {
            // Sorting first makes the last element the newest, which then sets
            // mLastBatchMaxTimestamp.
            sortSensorData(mDataCache);
            mLastBatchMaxTimestamp = mDataCache.get(mDataCache.size() - 1).getRawTimestamp();
            boolean ret = reportToEngine(mDataCache);
            mDataCache.clear();
            // A false return from the native send is recorded through ErrorProvider; the batch is
            // cleared either way.
            if (!ret) {
                //有异常
                ErrorProvider.setExceptionHolder(1);
            }
            // Rotated data is fetched only after a batch was actually sent, never after the
            // discarded first batch.
            reportRotatedSensorDataIfNeed();
        }
    }

    private void logoutData(ArrayList<SensorData> mDataCache) {
        if (!MegrezLogUtils.isLogEnable()) {
            return;
        }
        double oleaTimestamp = 0;
        for (SensorData data : mDataCache) {
            if (data.sensorType == 0 && oleaTimestamp == 0) {
                oleaTimestamp = data.timestamp;
            }
        }
    }

    private void sortSensorData(List<SensorData> datas) {
        // Ascending by timestamp; Collections.sort is stable, so samples with equal timestamps
        // keep their arrival order.
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSensorData((SensorData) o1, (SensorData) o2);
            }

            public int compareSensorData(SensorData o1, SensorData o2) {
                if (o1.timestamp < o2.timestamp) {
                    return -1;
                } else if (o1.timestamp == o2.timestamp) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    private void reportRotatedSensorDataIfNeed() {
        // With no listeners, the native call is skipped entirely.
        if (mRotatedSensorDataListeners.size() == 0) {
            return;
        }
        RotatedSensorData data = null;
        try {
            data = NativeStub.getRotatedSensorDataTest();
        } catch (Throwable t) {
            MegrezLogUtils.log(t);
        }
        if (data == null) {
            return;
        }
        for (RotatedSensorDataListener listener : mRotatedSensorDataListeners) {
            listener.onRotatedSensorDataArrive(data);
        }
    }

    private boolean reportToEngine(ArrayList<SensorData> data) {
        // The three parallel arrays share index i, so the timestamp, type and values of one sample
        // line up for the native call.
        double[] timeStamp = new double[data.size()];
        int[] type = new int[data.size()];
        Object[] sensorData = new Object[data.size()];
        for (int i = 0; i < data.size(); ++i) {
            timeStamp[i] = data.get(i).timestamp;
            type[i] = data.get(i).sensorType;
            sensorData[i] = data.get(i).data;
        }
        return NativeStub.sendInertialData(timeStamp,
                type, sensorData, data.size());
    }

    public static interface EngineSensorDataListener {
        public void onReceiveNewData(SensorData data);
    }

    public static interface RotatedSensorDataListener {
        public void onRotatedSensorDataArrive(RotatedSensorData data);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    public void onMockDataGot(SensorData data) {
        // Mock samples go through the same batching but skip the type mapping, the start-time and
        // batch-age filters, and the engine listener.
        report2NativeIfCacheFull();
        mDataCache.add(data);
    }

    public void addRotatedSensorDataListener(RotatedSensorDataListener listener) {
        mRotatedSensorDataListeners.add(listener);
    }

    public void removeRotatedSensorDataListener(RotatedSensorDataListener listener) {
        mRotatedSensorDataListeners.remove(listener);
    }

}
