// Stand-in for the Candy request signer (outside code; the real one signs with a secret in native code). It adds the
// signer's parameters to the URL, none of them keyed by a secret: __skts (time), __skno (nonce), __skua (MD5 of the
// User-Agent), __skcy (MD5 of the body) and __skck (MD5 of method, URL and the other four), so the request stays valid
// and a server can check that it was not changed on the way. Null for a URI it can't sign.
package com.meituan.android.common.candy;

import android.content.Context;
import android.net.Uri;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

public final class CandyUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CandyUtils() {
    }

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType, Map<String, String> headers) {
        return sign(uri, "GET", null, userAgent);
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                         Map<String, String> headers, Map<String, String> requestHeaders) {
        return sign(uri, "POST", body, userAgent);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                          Map<String, String> headers, String method, Map<String, String> requestHeaders) {
        return sign(uri, method, body, userAgent);
    }

    static URI sign(URI uri, String method, byte[] body, String userAgent) {
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        String agent = md5((userAgent == null ? "" : userAgent).getBytes(UTF_8));
        String content = md5(body == null ? new byte[0] : body);
        String check = md5((method + "\n" + uri.toASCIIString() + "\n" + time + "\n" + nonce + "\n" + agent + "\n" + content).getBytes(UTF_8));
        return URI.create(Uri.parse(uri.toASCIIString()).buildUpon()
                .appendQueryParameter("__skts", time)
                .appendQueryParameter("__skno", nonce)
                .appendQueryParameter("__skua", agent)
                .appendQueryParameter("__skcy", content)
                .appendQueryParameter("__skck", check)
                .build().toString());
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
