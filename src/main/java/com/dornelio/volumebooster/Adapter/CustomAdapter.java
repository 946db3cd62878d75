/*
 * Binds each MediaItem in the list to a row inflated from the given layout resource, putting its
 * title and artist in the row's two text views. ArrayAdapter holds the list and looks items up by
 * position; getView only reuses or inflates a row and then fills it.
 */
package com.dornelio.volumebooster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornelio.volumebooster.R;
import com.dornelio.volumebooster.utils.MediaItem;

import java.util.ArrayList;

/**
 * Lists songs with their title and artist.
 */
public class CustomAdapter extends ArrayAdapter<MediaItem> {
    private final int resource;

    public CustomAdapter(Context context, int resource, ArrayList<MediaItem> songs) {
        super(context, resource, songs);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated with attachToRoot false so that
        // the ListView attaches the row itself, sized by the parent's layout params.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        MediaItem song = getItem(position);
        ((TextView) row.findViewById(R.id.textViewSongName)).setText(song.getTitle());
        ((TextView) row.findViewById(R.id.textViewArtist)).setText(song.getArtist());
        return row;
    }
}
