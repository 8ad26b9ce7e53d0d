/*
 * Measures files and directory trees in bytes and turns a total into a readable string.
 * getPathSize hands directories to getDirSize, which recurses through subdirectories and adds
 * getFileSize for each file. getTotalSizeText sums several paths before formatting.
 */
package com.renrera.cmcc.purebrowse.util;

import com.cn.baselib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * 递归查询文件或者文件夹大小</br> 先判断文件是否存在
     */
    public static long getPathSize(String path) {
        long size = 0;
        File file = new File(path);
        // Any exception thrown anywhere in the tree, for example from a directory that cannot be
        // listed, leaves the whole result for this path at 0.
        try {
            // 如果是文件夹则递归统计，否则直接返回文件大小（字节）
            if (file.isDirectory()) {
                size = getDirSize(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("FileSizeUtils", "获取失败!");
        }
        return size;
    }

    /**
     * 获得所有文件的大小总和
     */
    public static String getTotalSizeText(String[] pathList) {
        long totalSize = 0;
        for (String path : pathList) {
            totalSize += getPathSize(path);
        }
        return formatSize(totalSize);
    }

    /**
     * 获取文件大小
     */
    private static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            // The size comes from length(); opening the stream makes an unreadable file throw,
            // which zeroes the enclosing getPathSize call.
            size = file.length();
            fis.close();
        } else {
            LogUtils.d("FileSizeUtils", "文件不存在!");
        }
        return size;
    }

    /**
     * 递归遍历文件获取大小
     */
    private static long getDirSize(File dir) throws IOException {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                size += getDirSize(file);
            } else {
                size += getFileSize(file);
            }
        }
        return size;
    }

    /**
     * <转换文件大小>
     */
    private static String formatSize(long fileSize) {
        // Units are powers of 1024 with two decimals: 1536 bytes is 1536 / 1024 = 1.5, shown as
        // 1.50KB, and 500 bytes shows as 500.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";

        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";

        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";

        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";

        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }

        return fileSizeString;
    }
}
