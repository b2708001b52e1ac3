package com.meituan.mtmap.mtsdk.core.exception;

/**
 * Thrown when the map cannot do what was asked, such as create an annotation's layers.
 */
public class MTMapException extends RuntimeException {
    public MTMapException(String message) {
        super(message);
    }
}
