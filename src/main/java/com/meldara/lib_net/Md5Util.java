/*
 * Computes MD5 digests of a file, a string or a byte array. The file and string variants turn the
 * 16-byte digest into lowercase hex through byteToHexString, while the byte-array variant returns
 * the raw digest. Caught failures make the method return null instead of throwing. The file
 * variant reads the file in 8192-byte chunks and closes the stream in finally.
 */
package com.meldara.lib_net;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Returns null for a null or empty array; otherwise it gives two hex digits per byte, so an
     * MD5 digest becomes 32 characters.
     */
    public static String byteToHexString(byte[] bytes) {
        if(bytes != null && bytes.length > 0){
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns a negative byte into 0 to 255: -1 becomes 255, which prints as ff.
                int v = b & 0xff;
                // Values below 16 print as a single digit (10 prints as a), so the leading 0 gives
                // 0a and keeps every byte two characters wide.
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Long.toString(v, 16));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取文件的 MD5
     * @param file 文件
     * @return 返回文件 MD5
     */
    public static String getMD5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Log.e("==", e.getMessage());
            }
            in = new FileInputStream(file);
            // read returns -1 at end of stream, and only the first len bytes are fed to the digest
            // because the final chunk is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return byteToHexString(digest.digest());
        }catch (FileNotFoundException fe){
            return null;
        }catch (IOException ie){
            return null;
        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("==", e.getMessage());
                }
            }
        }
    }

    /**
     * 获取文本的 MD5
     * @param str 文本
     * @return 返回文本 MD5
     */
    public static String getMD5(String str) {
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] bytes = str.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return byteToHexString(digest.digest());
        }catch (Exception e) {
            Log.e("==", e.getMessage());
            return null;
        }
    }

    /**
     * 获取字节数组的  MD5
     * @param byteArray 字节数组
     * @return 返回 MD5 字节数组
     */
    public static byte[] getMD5(byte[] byteArray) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteArray);
            // Returns the raw 16 digest bytes, not hex.
            return md.digest();
        } catch (Exception e) {
            Log.e("==", e.getMessage());
            return null;
        }
    }
}
