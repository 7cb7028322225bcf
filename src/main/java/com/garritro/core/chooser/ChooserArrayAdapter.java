/*
 * Renders ChooserItem rows in the platform select-dialog item layout and puts each item's icon to
 * the left of its text. The base adapter fills the text from each item's toString, then getView
 * adds the drawable and the spacing.
 */
package com.garritro.core.chooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ChooserArrayAdapter extends ArrayAdapter<ChooserItem>
{
    /**
     * Kept so getView can read each row's icon by position.
     */
    private List<ChooserItem> _objects;

    public ChooserArrayAdapter(Context context, List<ChooserItem> objects)
    {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, objects);
        _objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        TextView textView = view.findViewById(android.R.id.text1);

        int iconResource = _objects.get(position).getIcon();

        //put the image on the TextView
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);

        //add margin between image and text (support various screen densities)
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setEllipsize(null);
        // NO_IMAGE (0) means there is no drawable, so padding is only added when an icon is shown.
        if(iconResource != ChooserItem.NO_IMAGE)
        {
            // Converts 5 dp to pixels with rounding; for example, density 2.0 gives (int)10.5 = 10
            // and density 1.5 gives (int)8.0 = 8.
            int dp5 = (int)(5 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            textView.setCompoundDrawablePadding(dp5);
        }

        return view;
    }
}
