/*
 * Immutable list entry that pairs display text with a drawable resource id, where 0 means no icon.
 * toString returns the text, so adapters and click handlers see the plain name.
 */
package com.garritro.core.chooser;

public class ChooserItem
{
    public static final int NO_IMAGE = 0;

    public static final int UP_IMAGE = android.R.drawable.ic_menu_upload;
    public static final int DIRECTORY_IMAGE = android.R.drawable.ic_menu_more;
    /**
     * Files show no icon by default because this equals NO_IMAGE.
     */
    public static final int FILE_IMAGE = NO_IMAGE;

    public final String _text;
    public String getText() { return _text; }

    public final int _icon;
    public int getIcon() { return _icon; }

    public ChooserItem(String text)
    {
        _text = text;
        _icon = NO_IMAGE;
    }

    public ChooserItem(String text, int icon)
    {
        _text = text;
        _icon = icon;
    }

    public String toString()
    {
        return _text;
    }
}
