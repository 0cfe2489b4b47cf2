package com.jalvira.carreras;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * A custom array adapter which shows an image and text for each entry in a ListPreference. Layout
 * file listpreference_item.xml defines the look of each entry.
 *
 */
public class ImageArrayAdapter extends ArrayAdapter<CharSequence>
{
    //index de la imagen
    private int index;
    /**
     * One drawable id per entry, indexed by list position, so it needs at least as many ids as
     * there are entries.
     */
    private int[] resourceIds;
    //constructor
    public ImageArrayAdapter(Context context, int textViewResourceId, CharSequence[] entries, int[] resourceIds, int index)
    {
        super(context, textViewResourceId, entries);

        // A value of -1 matches no position, so no row is checked.
        this.index = index;
        this.resourceIds = resourceIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The context must be an Activity or this cast fails. A new row is inflated on every call.
        View layoutView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.listpreference_item, parent, false);

        // Get the ImageView and set the appropriate image by index
        ImageView image   = (ImageView)layoutView.findViewById(R.id.image);
        image.setImageResource(resourceIds[position]);

        // Get the CheckedTextView and set the entry text by index
        CheckedTextView text = (CheckedTextView)layoutView.findViewById(R.id.check);
        text.setText(getItem(position));

        // Mark the entry currently selected
        if (position == index)
        {
            // Only ever set to true. The row was just inflated, so other rows start unchecked.
            text.setChecked(true);
        }

        return layoutView;
    }


}
