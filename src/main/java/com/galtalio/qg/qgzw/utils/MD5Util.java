/*
 * Computes MD5 digests as hexadecimal strings for text, byte arrays and whole files, with the hex
 * conversion delegated to ByteUtil.toHexString. The string overload encodes its input as UTF-8 and
 * passes it to the byte overload, which uppercases its result. The file method returns the hex
 * exactly as ByteUtil gives it, without uppercasing. Most failures are caught, leaving an empty
 * result.
 */
package com.galtalio.qg.qgzw.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5Util {
    public static String getMD5Str(String str) {
        String digestStr = "";
        // Null or empty input returns an empty string rather than the digest of zero bytes.
        if (null == str || str.length() == 0) {
            return digestStr;
        }
        try {
            digestStr = getMD5Str(str.getBytes("UTF-8"));
            if (null == digestStr) {
                digestStr = "";
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return digestStr;
    }

    public static String getMD5Str(byte[] sourceBytes) {
        String digestStr = "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            if (md5 == null) {
                return digestStr;
            }
            md5.reset();
            md5.update(sourceBytes);
            byte[] digestbytes = md5.digest();
            digestStr = ByteUtil.toHexString(digestbytes);
        } catch (Exception ex) {
        }
        // This line runs even after a caught exception, in which case it returns the empty initial
        // value.
        return digestStr.toUpperCase();
    }

    public static String getFileMD5String(File f) {
        String digestStr = "";
        FileInputStream in = null;
        try {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
                if (md5 == null) {
                    return digestStr;
                }
                md5.reset();
                in = new FileInputStream(f);
                FileChannel ch = in.getChannel();
                // Maps the whole file read-only into memory, using f.length() as the size, and
                // digests it in a single update call.
                MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, f.length());
                md5.update(byteBuffer);
                byte[] digestbytes = md5.digest();
                digestStr = ByteUtil.toHexString(digestbytes);
            } catch (Exception e) {
            }
        } finally {
            // The finally block closes the stream even when mapping or hashing failed; close
            // errors are only printed.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                in = null;
            }
        }
        return digestStr;
    }
}
