/*
 * Lists genres by name in the same row layout the album type list uses, recycling rows through a
 * ViewHolder and reading the list held by BaseAdapter.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.ObjGenre;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class GenreAdapter extends BaseAdapter<ObjGenre> {

	public GenreAdapter(ArrayList<ObjGenre> objects) {
		super(objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_genre_type, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tvTitleGenreType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read on each bind, so a changed font preference shows on rows as they rebind without
		// rebuilding the adapter.
		if(pref.getBoolean("isFontEmbeded",false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else {
			holder.tv.setTypeface(null);
		}

		// The row text comes from getGenreName, not from a title.
		holder.tv.setText(objects.get(position).getGenreName());

		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
