package com.cn.baselib.utils;

import java.io.File;

public class FileUtils {
    /**
     * Deletes a file or a directory with everything in it; true when nothing is left, including
     * when the path never existed.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists())
            return true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteDir(child))
                    return false;
            }
        }
        return dir.delete();
    }
}
