/*
 * Lists what the download storage holds on disk. It walks the base database folder one level deep
 * and maps each subfolder name to the names of the plain files inside it. Only direct children are
 * read, and file and folder names come back without their paths.
 */
package com.galvadex.telefm.database.download;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DownloadServiceHelper {

    /**
     * isFolder picks which entries are kept: true keeps directories, false keeps everything that
     * is not a directory. A missing path, or one that is not a directory, yields an empty list.
     */
    public static List<String> getFileList(String rootName, boolean isFolder) {
        List<String> inFiles = new ArrayList<>();
        File root = new File(rootName);
        if (root != null && root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            // listFiles returns null on an I/O error, so that case returns the empty list instead
            // of failing in the loop.
            if (files == null) {
                return inFiles;
            }
            for (File file : files) {
                if (file.isDirectory() == isFolder) {
                    inFiles.add(file.getName());
                }
            }
        }
        return inFiles;
    }

    public static List<String> getFileList(String rootName) {
        return getFileList(rootName, false);
    }

    public static List<String> getFolderList(String rootName) {
        return getFileList(rootName, true);
    }

    /**
     * Keys are the date folder names under the base folder, and values are their file names, for
     * example "42.db". A folder with no files still gets an entry holding an empty list. Nested
     * subfolders are not included.
     */
    public static Map<String, List<String>> getExistedFilesMap(Context context) {
        List<String> allFolders = DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(context));
        Timber.d("DBGOFF: DownloadService go throw all existing folders: " + allFolders + ", offthread " + Thread.currentThread().getName());
        Map<String, List<String>> existedFiles = new HashMap<>();

        for (String folderName : allFolders) {
            Timber.d("DBGOFF: DownloadService inside folder: " + DownloadConstants.getBaseFolderPath(context) + folderName);
            List<String> allFiles = DownloadServiceHelper.getFileList(DownloadConstants.getBaseFolderPath(context) + folderName);
            try {
                Timber.d("DBGOFF: DownloadService existedFiles.put: " + folderName + "; list - " + allFiles);
                existedFiles.put(folderName, allFiles);
            } catch (NumberFormatException e) {
            }
        }

        return existedFiles;
    }
}
