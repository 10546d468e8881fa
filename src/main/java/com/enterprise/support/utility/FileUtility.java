/*
 * File and stream helpers. readStream and writeFile both go through copy, which always closes the
 * input stream, while closing the output is left to the caller or to writeFile.
 */
package com.enterprise.support.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具
 */
public class FileUtility {

    public static String readStream(InputStream input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            // The bytes are decoded as UTF-8, whatever encoding the source used.
            return output.toString("UTF-8");
        } catch (IOException ex) {
            throw new RuntimeException("读取输入流错误", ex);
        }
    }

    /**
     * 文件扩展名，不含点
     */
    public static String getPostfix(String path) {
        int index = path.lastIndexOf('.');
        // Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives
        // "".
        return index == -1 ? "" : path.substring(index + 1);
    }

    public static void moveFile(File from, File to) throws IOException {
        Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * 删除文件或目录及其内容（不经符号链接进入其他目录），删除成功返回true
     */
    public static boolean deleteFile(File file) {
        // A symbolic link is deleted itself, not the tree it points to. listFiles returns null for
        // plain files, which ends the recursion.
        File[] files = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Children go first because a directory can be deleted only when empty. Their failures
            // are ignored, so the result reflects the top delete alone.
            deleteFile(files[i]);
        }
        return file.delete();
    }

    public static void writeFile(File file, InputStream input) throws IOException {
        // The file needs a parent path; any missing directories are created first.
        file.getParentFile().mkdirs();
        OutputStream output = new FileOutputStream(file);
        try {
            copy(input, output);
        } finally {
            output.close();
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int length; (length = input.read(buffer)) != -1;) {
                output.write(buffer, 0, length);
            }
        } finally {
            input.close();
        }
    }
}
