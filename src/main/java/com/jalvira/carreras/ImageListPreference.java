package com.jalvira.carreras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose dialog rows show an image next to each entry's text.
 */
public class ImageListPreference extends ListPreference
{
    //IDs para las imagenes de entradas
    private int[] resourceIds = null;

    //constructor
    public ImageListPreference(Context context, AttributeSet attrs)
    {
        // The drawable path array comes from the ImageListPreference styleable. If the resource is
        // missing, getResourceId returns -1 and getStringArray throws.
        super(context, attrs);

        //load the array of image IDs, first check the attributes
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

        //obtain the image array
        String[] paths = context.getResources().getStringArray(array.getResourceId(array.getIndexCount()-1, -1));

        // A path such as "res/drawable/icono.png" is cut after the first '/' and before the last
        // '.', giving "drawable/icono". With a null type, getIdentifier reads that as type/name in
        // the app package, and an unknown name yields 0. A path with no '.' makes substring throw.
        resourceIds = new int[paths.length];

        //get the resource ID's for each drawable in the list
        for(int i = 0; i < paths.length; i++)
        {
            //String that will contain the drawable name
            String drawableName = paths[i].substring(paths[i].indexOf('/')+1, paths[i].lastIndexOf('.'));

            //Get the id
            resourceIds[i] = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
        }

        // Recycled only after every path is resolved, because the TypedArray must not be read
        // after this.
        array.recycle();
    }

    /**
     * If nothing is stored yet, the value "1" is looked up. When no entry has that value the index
     * is -1 and no row is checked.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        //get the current preference
        String defaultValue = getSharedPreferences().getString(getKey(), "1");
        //set the index for the current entry
        int index = findIndexOfValue(defaultValue);

        //set the adapter for this list view
        builder.setAdapter(new ImageArrayAdapter(getContext(), R.layout.listpreference_item, getEntries(), resourceIds, index), this);

        //pass this information to parent
        super.onPrepareDialogBuilder(builder);
    }
}
