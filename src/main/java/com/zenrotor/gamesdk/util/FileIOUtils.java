/*
 * Stream helpers built on copy, which moves bytes in 8 KB chunks and closes nothing itself. Both
 * public methods close the input in every case. writeFileFromIS turns failures into false, while
 * readFile2String lets IOExceptions through to the caller.
 */
package com.zenrotor.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileIOUtils {

    /**
     * 把输入流写入文件，父目录不存在时创建，输入流总会关闭
     *
     * @return 写入成功返回true
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            // The parent directory must exist before FileOutputStream can open the file. If mkdirs
            // fails the method returns false, and the finally block still closes is.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            os = new FileOutputStream(file);
            copy(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    public static String readFile2String(InputStream is, String charsetName) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            copy(is, os);
        } finally {
            close(is);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException,
        // after the input has already been read and closed.
        return os.toString(charsetName);
    }

    static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * Accepts null and ignores close errors, so finally blocks can pass it streams that were never
     * opened.
     */
    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
