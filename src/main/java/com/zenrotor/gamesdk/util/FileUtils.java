/*
 * File helpers for recursive delete, MD5 hashing and copying. Hashing and copying rely on
 * FileIOUtils to close streams and write files.
 */
package com.zenrotor.gamesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作
 */
public class FileUtils {

    public interface OnReplaceListener {
        boolean onReplace();
    }

    /**
     * A missing directory counts as deleted. Deletion stops at the first entry that fails, leaving
     * the rest in place. A plain file passed in has a null listFiles result and is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() ? !deleteDir(file) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * @return 文件的MD5（大写十六进制），文件不存在时返回null
     */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02X prints each byte as an unsigned value, so -1 becomes FF and 10 becomes 0A;
                // the 16 digest bytes give 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileIOUtils.close(is);
        }
    }

    /**
     * 复制文件；目标已存在时由listener决定是否覆盖，不覆盖时返回true
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        // A null or non-file source, or a null destination, fails before the destination is
        // touched.
        if (srcFile == null || !srcFile.isFile() || destFile == null) {
            return false;
        }
        if (destFile.exists()) {
            // With no listener, an existing destination is always replaced. A listener that
            // answers false skips the copy, but the method still reports true.
            if (listener != null && !listener.onReplace()) {
                return true;
            }
            if (!destFile.delete()) {
                return false;
            }
        }
        try {
            // A missing source shows up here as FileNotFoundException; otherwise writeFileFromIS
            // closes the stream it is given.
            return FileIOUtils.writeFileFromIS(destFile, new FileInputStream(srcFile));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
