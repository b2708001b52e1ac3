package com.meituan.android.common.locate.megrez.library.sensor;

/**
 * Engine errors (1: the sensor data could not be handed to the engine), passed to the listener.
 */
public class ErrorProvider {
    private static volatile ErrorHappenListener sListener;

    public interface ErrorHappenListener {
        void onNewErrorHappended(int error_type);
    }

    public static void setErrorListener(ErrorHappenListener listener) {
        sListener = listener;
    }

    public static void setExceptionHolder(int errorType) {
        ErrorHappenListener listener = sListener;
        if (listener != null) {
            listener.onNewErrorHappended(errorType);
        }
    }
}
