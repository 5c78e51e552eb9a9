/*
 * Shows a list of songs with one title per row, reusing inflated rows through a ViewHolder and
 * reading each title from the list that BaseAdapter holds.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class AlbumSongListAdapter extends BaseAdapter<SongObj> {

    public AlbumSongListAdapter(ArrayList<SongObj> objects) {
        super(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_song, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tvSongTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The typeface is set on every bind, not only at inflation. A recycled row therefore picks
        // up a change to the embedded-font preference and never keeps a font from an earlier
        // setting.
        if(pref.getBoolean("isFontEmbeded",false)){
            holder.tv.setTypeface(Utils.userChooseFont());
        }else {
            holder.tv.setTypeface(null);
        }

        holder.tv.setText(objects.get(position).getTitle());

        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }
}
