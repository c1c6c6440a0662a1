/*
 * Supplies the cells of the tale grid: ArrayAdapter holds the tales, and getView fills each cell's
 * icon and title from the Tale at that position. It inflates the layout passed to the constructor
 * only when no recycled view is handed in.
 */
package com.cytefen.android.aesopfables;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytefen.android.aesopfables.model.Tale;

import java.util.List;

/**
 * Grid cells of the tale list, each with the tale's icon and title.
 */
public class MenuAdapter extends ArrayAdapter<Tale>
{
    /**
     * Layout id from the constructor, kept for getView to inflate new cells.
     */
    private int mResource;

    public MenuAdapter(Context context, int resource, List<Tale> taleList)
    {
        super(context, resource, taleList);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled cell is reused as it is; both its views are overwritten below, so no icon or
        // title from an earlier tale is left in it.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        Tale tale = getItem(position);
        ((ImageView)convertView.findViewById(R.id.iconImageView)).setImageResource(tale.getIconResId());
        ((TextView)convertView.findViewById(R.id.titleTextView)).setText(tale.getTitle());
        return convertView;
    }
}
