/*
 * Callback that receives the full path of the chosen file or folder.
 */
package com.garritro.core.chooser;

public interface FileSystemItemChosenListener
{
    void onFileSystemItemChosen(String fullPath);
}
