/*
 * Backs an alphabetical artist list with fast-scroll sections. getSections supplies the 27 labels
 * "#" and A–Z, and getPositionForSection maps a tapped label to the first artist whose English
 * name starts with it. getView shows each artist's other name in a reused row. Each time a row
 * binds, it takes the user font or the default typeface from a shared preferences flag.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.ArtistObj;
import com.ixbevik.mms.utils.Utils;
import com.drabenix.android.util.StringMatcher;

import java.util.ArrayList;

public class A_Z_Adapter extends ArrayAdapter<ArtistObj> implements SectionIndexer {
    private ArrayList<ArtistObj> artists;
    private SharedPreferences pref ;
    /**
     * Index 0 is "#", which getPositionForSection treats as names starting with a digit 0–9;
     * indices 1–26 are the letters.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    public A_Z_Adapter(Context context, int resource, ArrayList<ArtistObj> objects) {
        super(context, resource, objects);
        this.artists = objects;
        pref = context.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Walks back from the requested section, so an empty letter resolves to the first artist
        // of the nearest earlier non-empty section. For example, asking for "C" (index 3) with no
        // C names but a B name at position 5 returns 5. Each item's English name must be
        // non-empty, since its first character is read with charAt(0).
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {
                        if (StringMatcher.match(String.valueOf(getItem(j).getArtistEngName().charAt(0)), String.valueOf(k)))
                            return j;
                    }
                } else {
                    if (StringMatcher.match
                            (String.valueOf(getItem(j).getArtistEngName().charAt(0)),
                                    String.valueOf(mSections.charAt(i)))) {
                        return j;
                    }
                }
            }
        }
        // No section at or before the index matched any name, so the top of the list is used.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_singer, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tvSingerTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(pref.getBoolean("isFontEmbeded",false)){
            holder.tv.setTypeface(Utils.userChooseFont());
        }else {
            holder.tv.setTypeface(null);
        }

        holder.tv.setText(artists.get(position).getArtistMmName());

        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }

}
