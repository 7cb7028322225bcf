/*
 * Shows a modal list dialog for browsing the file system from a starting folder and reports a
 * chosen file or folder path to a listener. Each choose call resets the mode and filters, resolves
 * the starting folder, fills _itemsToDisplay and then builds and shows the dialog. After that,
 * taps on list rows, the back key and the new-folder button all change the shared _currentPath and
 * call updateItems, which refills the same list in place, retitles the header and notifies the
 * adapter. In file mode a tapped file is reported and closes the dialog; in folder mode the
 * positive button reports the folder being shown.
 */
package com.garritro.core.chooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritro.core.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The instance itself is the row click listener passed to setSingleChoiceItems.
 */
public class FileSystemItemChooserDialog implements DialogInterface.OnClickListener
{
    private Context _context;

    private int _upToParentFolderImage = ChooserItem.UP_IMAGE;
    private int _folderImage = ChooserItem.DIRECTORY_IMAGE;
    private int _fileImage = ChooserItem.FILE_IMAGE;
    /**
     * Extension filters stored with a leading dot, for example "txt" becomes ".txt", and passed to
     * Utilities.getFilesInDirectory.
     */
    private ArrayList<String> _dottedExtensions = new ArrayList<String>();
    /**
     * Set on every choose call and read when building the buttons and when deciding whether files
     * are listed and can be picked.
     */
    private boolean _chooseFile = false;
    private boolean _canCreateFolders = false;
    /**
     * Start folder when none is given, fallback when the requested one is unusable, and the limit
     * for back-key navigation.
     */
    private final Path _defaultDirectoryPath = new Path(Utilities.getSDCardPath());
    private Path _currentPath = new Path();
    /**
     * Created anew by each choose call and then cleared and refilled in place, because the adapter
     * keeps this list; replacing the field after buildDialog would leave the adapter on the old
     * list.
     */
    private List<ChooserItem> _itemsToDisplay = null;
    /**
     * Set by buildTitle so that updateItems can change the header text to the current path.
     */
    private TextView _titleView;
    private FileSystemItemChosenListener _fileSystemItemChosenListener = null;
    /**
     * Created in buildDialog; updateItems uses it, so navigation only works once a dialog has been
     * built.
     */
    private ChooserArrayAdapter _listAdapter = null;

    public FileSystemItemChooserDialog(Context context, FileSystemItemChosenListener fileSystemItemChosenListener)
    {
        this(context, fileSystemItemChosenListener, false);
    }

    public FileSystemItemChooserDialog(Context context, FileSystemItemChosenListener fileSystemItemChosenListener, boolean canCreateFolders)
    {
        _context = context;
        _fileSystemItemChosenListener = fileSystemItemChosenListener;
        _canCreateFolders = canCreateFolders;
    }

    /**
     * Only affects rows built afterwards, on the next list build.
     */
    public void setImages(int folderImage, int fileImage, int upToParentFolderImage)
    {
        _folderImage = folderImage;
        _fileImage = fileImage;
        _upToParentFolderImage = upToParentFolderImage;
    }

    public void chooseDirectory()
    {
        chooseFileSystemItem(null, false, null);
    }

    public void chooseFile()
    {
        chooseFileSystemItem(null, true, null);
    }

    public void chooseDirectory(String startingPath)
    {
        chooseFileSystemItem(startingPath, false, null);
    }

    public void chooseFile(String startingPath)
    {
        chooseFileSystemItem(startingPath, true, null);
    }

    /**
     * Single-extension form; a leading dot on the extension is optional.
     */
    public void chooseFile(String startingPath, String extension)
    {
        chooseFileSystemItem(startingPath, true, Arrays.asList(extension));
    }

    public void chooseFile(String startingPath, Iterable<String> extensions)
    {
        chooseFileSystemItem(startingPath, true, extensions);
    }

    /**
     * The mode, path and filters must be set before buildItemListToDisplay, and the list must be
     * filled before buildDialog hands it to the adapter.
     */
    private void chooseFileSystemItem(String startingPath, boolean chooseFile, Iterable<String> extensions)
    {
        _chooseFile = chooseFile;

        _itemsToDisplay = new ArrayList<ChooserItem>();

        // A null or empty start path uses the SD card path.
        if (Utilities.isNullOrEmpty(startingPath))
        {
            startingPath = _defaultDirectoryPath.getPath();
        }
        _currentPath = new Path(getFolderPathToStartBrowsingIn(startingPath));

        // Cleared on every call so a later chooser does not inherit filters from an earlier file
        // choice; for example, {"txt", ".csv"} gives ".txt" and ".csv".
        _dottedExtensions.clear();
        if (extensions != null)
        {
            for (String extension : extensions)
            {
                if (extension.startsWith("."))
                {
                    _dottedExtensions.add(extension);
                }
                else
                {
                    _dottedExtensions.add("." + extension);
                }
            }
        }

        buildItemListToDisplay();

        AlertDialog dialog = buildDialog(_currentPath.getPath(), _itemsToDisplay, this);

        dialog.show();
    }

    /**
     * Falls back to the default folder when the requested path is missing or is not a directory,
     * then returns the canonical form, so a path such as /sdcard/../sdcard becomes /sdcard.
     */
    private String getFolderPathToStartBrowsingIn(String requestedStartingPath)
    {
        String retval = requestedStartingPath;

        File file = new File(requestedStartingPath);
        if (!file.exists() || !file.isDirectory())
        {
            retval = _defaultDirectoryPath.getPath();
        }

        try
        {
            file = new File(retval);
            retval = file.getCanonicalPath();
        }
        catch (IOException exception)
        {
            // If canonicalization throws, browsing starts at the root "/".
            retval = Path.ROOT;
        }

        return retval;
    }

    /**
     * The title starts as the starting path, and the returned dialog is not yet shown.
     */
    private AlertDialog buildDialog(String title, List<ChooserItem> itemsToDisplay, DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog retval = null;

        _listAdapter = new ChooserArrayAdapter(_context, itemsToDisplay);

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setCustomTitle(buildTitle(title));
        // -1 leaves no row checked, and each tap goes to this class's onClick.
        builder.setSingleChoiceItems(_listAdapter, -1, onClickListener);
        // Non-cancelable, so back does not close the dialog on its own; the key listener below
        // decides whether back climbs a level or dismisses.
        builder.setCancelable(false);

        // Only folder mode gets a button that accepts the folder currently shown; file mode
        // finishes when a file is tapped.
        if (!_chooseFile)
        {
            builder.setPositiveButton("Choose folder", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (_fileSystemItemChosenListener != null)
                    {
                        // Reports the folder being viewed, not a tapped row.
                        _fileSystemItemChosenListener.onFileSystemItemChosen(_currentPath.getPath());
                    }
                }
            });
        }

        // A null listener means Cancel just closes the dialog without notifying anyone.
        builder.setNegativeButton("Cancel", null);

        retval = builder.create();

        retval.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean retval = false;

                // Only the down event of the back key is handled, so one press acts once.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    // When Utilities.isSubDirectory holds for the current path against the default
                    // folder, back climbs one level and consumes the key; otherwise the dialog is
                    // dismissed.
                    if(Utilities.isSubDirectory(_currentPath.getPath(), _defaultDirectoryPath.getPath()))
                    {
                        _currentPath.navigateUp();
                        updateItems();
                        retval = true;
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }

                return retval;
            }
        });

        return retval;
    }

    /**
     * Builds a vertical header: a full-width title with white text on an opaque orange background,
     * plus a New folder button when folder creation was enabled in the constructor.
     */
    private View buildTitle(String title)
    {
        LinearLayout titleLayout = new LinearLayout(_context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        // Title...
        _titleView = new TextView(_context);
        _titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _titleView.setTextColor(_context.getResources().getColor(android.R.color.white));
        _titleView.setBackgroundColor(Color.argb(255, 255, 136, 33));
        _titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        _titleView.setText(title);
        titleLayout.addView(_titleView);

        if(_canCreateFolders)
        {
            Button newFolderButton = new Button(_context);
            newFolderButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            newFolderButton.setText("New folder");
            newFolderButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onClickCreateFolderButton();
                }
            });
            titleLayout.addView(newFolderButton);
        }

        return titleLayout;
    }

    /**
     * Asks for a name in a second dialog. On OK the folder is created under the current path and,
     * on success, browsing moves into it; on failure a toast is shown and the path stays
     * unchanged.
     */
    private void onClickCreateFolderButton()
    {
        final EditText input = new EditText(_context);

        AlertDialog.Builder alert = new AlertDialog.Builder(_context);

        alert.setTitle("New folder name");
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String newFolderName = input.getText().toString();
                // The typed name is used as is and joined to the current path with
                // Utilities.buildPath.
                if(Utilities.createSubDirectory(Utilities.buildPath(_currentPath.getPath(), newFolderName)))
                {
                    _currentPath.navigateToSubFolder(newFolderName);
                    updateItems();
                }
                else
                {
                    Toast.makeText(_context, "Failed to create '" + newFolderName + "' folder", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Cancel", null);

        alert.show();
    }

    /**
     * Must run after buildDialog, since it uses the _titleView and _listAdapter set there.
     */
    private void updateItems()
    {
        buildItemListToDisplay();
        _titleView.setText(_currentPath.getPath());
        _listAdapter.notifyDataSetChanged();
    }

    /**
     * Rows in order: the up item unless at root, then subfolders, then, in file mode only, files
     * that match _dottedExtensions. The list is cleared first, so each call replaces all rows.
     */
    private void buildItemListToDisplay()
    {
        _itemsToDisplay.clear();

        if(!_currentPath.isRoot())
        {
            // Only add the up item if we're not at the root...
            _itemsToDisplay.add(buildParentItem());
        }

        // Always add sub folders...
        Iterator<String> folders = Utilities.getSubDirectoriesInDirectory(_currentPath.getPath()).iterator();
        while (folders.hasNext())
        {
            String itemToDisplay = folders.next();
            _itemsToDisplay.add(new ChooserItem(itemToDisplay, _folderImage));
        }

        if (_chooseFile)
        {
            Iterator<String> files = Utilities.getFilesInDirectory(_currentPath.getPath(), _dottedExtensions).iterator();
            while (files.hasNext())
            {
                String itemToDisplay = files.next();
                _itemsToDisplay.add(new ChooserItem(itemToDisplay, _fileImage));
            }
        }
    }

    /**
     * The tapped row's text decides the action. If it matches the freshly built up-item text,
     * browsing climbs a level. Otherwise the text is joined to the current path: a directory is
     * entered, a file in file mode is reported and the dialog closed, and a file in folder mode is
     * ignored.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        AlertDialog alertDialog = (AlertDialog) dialog;
        String itemText = alertDialog.getListView().getAdapter().getItem(which).toString();
        // Rebuilt from the current path so it matches the up-row text that buildItemListToDisplay
        // produced for the same folder.
        String parentItemText = buildParentItem().getText();

        if (itemText.equals(parentItemText))
        {
            // Up to parent was selected...
            _currentPath.navigateUp();
            updateItems();
        }
        else
        {
            String result = Utilities.buildPath(_currentPath.getPath(), itemText);

            // Checked on disk rather than by row icon, so folders are still recognized when folder
            // and file images are the same.
            if (Utilities.isDirectory(result))
            {
                // Directory was chosen...
                _currentPath.navigateToSubFolder(itemText);
                updateItems();
            }
            else if (_chooseFile)
            {
                // File was chosen...
                if (_fileSystemItemChosenListener != null)
                {
                    _fileSystemItemChosenListener.onFileSystemItemChosen(result);
                }

                alertDialog.dismiss();
            }
            else
            {
                // Do nothing, we must be choosing folder and we've selected a file.
            }
        }
    }

    /**
     * The text is "Up to " plus the parent folder's name, so /sdcard/Music gives "Up to sdcard".
     * For /sdcard the parent is "/", whose name is empty, so the text is "Up to Root".
     */
    private ChooserItem buildParentItem()
    {
        ChooserItem retval = null;

        String parentFolderName = _currentPath.getParentFolderName();
        String itemText = "Up to " + (Utilities.isNullOrEmpty(parentFolderName) ? "Root" : parentFolderName);

        retval = new ChooserItem(itemText, _upToParentFolderImage);

        return retval;
    }
}
