/*
 * Makes a path string end with File.separator, appending it only when it is missing. With "/" as
 * the separator, "dir" becomes "dir/" and "dir/" stays the same.
 */
package com.galvadex.util;

import java.io.File;

public class FileUtils {

    public static String withAppandedPathDelimiter(String path){
        return (append(path, File.separator));
    }

    public static String withAppandedPathDelimiter(File path){
        // The File variant works on the absolute path, so a relative File is resolved first.
        return (append(path.getAbsolutePath(), File.separator));
    }

    private static String append(String path, String str2append) {
        return (path.endsWith(str2append) ? path : path + str2append);
    }

}
