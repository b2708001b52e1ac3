package com.meituan.met.mercury.load.core;

/**
 * A loader failure with its code.
 */
public class DDLoaderException extends RuntimeException {
    /** A repository without a name. */
    public static final short INVALID_NAME = 1;
    /** The server did not answer with the file or list. */
    public static final short DOWNLOAD = 2;
    /** A file whose md5 is not the expected one. */
    public static final short MD5 = 3;
    /** The bundle list could not be read. */
    public static final short LIST = 4;
    /** A patch or packed file that can't be turned into the bundle. */
    public static final short UNPACK = 5;

    private final short code;

    public DDLoaderException(short code) {
        this(code, null);
    }

    public DDLoaderException(short code, String message) {
        super(message == null ? "mercury error " + code : "mercury error " + code + ": " + message);
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
