/*
 * A ListView that makes its protected vertical scroll offset public, so callers can read how far
 * the list has scrolled.
 */
package com.garritro.core;

import android.content.Context;
import android.widget.ListView;

public class CustomListView extends ListView  {

    public CustomListView(Context context) {
        super(context);
    }

    public int getVerticalScrollPosition()
    {
        return computeVerticalScrollOffset();
    }
}
