/*
 * Hex-encodes bytes as two lowercase digits each; masking turns -1 into 255, which prints ff,
 * while 10 prints 0a.
 */
package com.galtalio.qg.qgzw.utils;

public class ByteUtil {
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
