/*
 * Builds once per process a sorted list of folder names that combines three standard public
 * directories with the subfolders of DCIM, and maps a chosen name back to a filesystem path.
 * getDirectoryNames must run before getDirectoryName or getFolderPathFromDirectoryName, since both
 * read the static lists it fills.
 */
package com.garritro.core;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FolderRepository {
    private static ArrayList<String> _environmentFolderNames = new ArrayList<>(Arrays.asList(
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_PICTURES));

    private static ArrayList<String> _allFolderNames = null;
    private static List<String> _dcimSubdirectories = null;

    public static List<String> getDirectoryNames() {
        if (_allFolderNames == null) {
            _allFolderNames = new ArrayList<>();
            _allFolderNames.addAll(_environmentFolderNames);

            // DCIM subfolders are kept in their own list so getFolderPathFromDirectoryName can
            // tell them apart from standard directory names.
            _dcimSubdirectories = Utilities.getSubDirectoriesInDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
            _allFolderNames.addAll(_dcimSubdirectories);

            // After sorting, indexes passed to getDirectoryName refer to this sorted order.
            Collections.sort(_allFolderNames);
        }

        return _allFolderNames;
    }

    public static String getDirectoryName(int which) {
        return _allFolderNames.get(which);
    }

    public static String getFolderPathFromDirectoryName(String directoryName) {
        if (_dcimSubdirectories.contains(directoryName)) {
            return Utilities.buildPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), directoryName);
        } else {
            // Any name that is not a DCIM subfolder is treated as a standard public directory
            // type.
            return Environment.getExternalStoragePublicDirectory(directoryName).getPath();
        }
    }
}
