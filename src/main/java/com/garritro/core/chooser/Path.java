/*
 * Mutable path string that the chooser walks by stepping into subfolders and up to parents, using
 * java.io.File to find parents.
 */
package com.garritro.core.chooser;

import com.garritro.core.Utilities;

import java.io.File;

public class Path
{
    public static final String ROOT = "/";
    private String _path = "";

    public Path()
    {

    }

    public Path(String fullPath)
    {
        _path = fullPath;
    }

    public String getPath()
    {
        return _path;
    }

    /**
     * An empty path also counts as root, so a Path made with no arguments starts at root.
     */
    public boolean isRoot()
    {
        return (Utilities.isNullOrEmpty(_path) || _path.equals(ROOT));
    }

    public void navigateToSubFolder(String folderName)
    {
        _path = Utilities.buildPath(_path, folderName);
    }

    /**
     * Replaces the path with its parent, for example "/sdcard/Music" becomes "/sdcard"; at root it
     * returns false and leaves the path unchanged.
     */
    public boolean navigateUp()
    {
        boolean retval = false;

        if (!isRoot())
        {
            File file = new File(_path);
            file = file.getParentFile();
            _path = file.getPath();

            retval = true;
        }

        return retval;
    }

    /**
     * Last segment of the parent path: "/sdcard/Music" gives "sdcard", "/sdcard" gives "" because
     * its parent is "/", and root gives null.
     */
    public String getParentFolderName()
    {
        String retval = null;

        if (!isRoot())
        {
            File file = new File(_path);

            file = file.getParentFile();

            retval = file.getName();
        }

        return retval;
    }

    /**
     * Two Paths are equal when their strings match exactly, with no normalization.
     */
    public boolean equals(Object other)
    {
        if(other instanceof  Path)
        {
            Path otherPath = (Path)other;
            return otherPath._path.equals(_path);
        }
        else
        {
            return super.equals(other);
        }
    }

    public String toString()
    {
        return getPath();
    }
}
