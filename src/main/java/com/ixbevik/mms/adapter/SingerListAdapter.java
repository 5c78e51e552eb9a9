/*
 * Renders each ArtistObj as a list row showing its artist name from getArtistMmName. Inflated rows
 * are reused through a ViewHolder stored in the row's tag. The title typeface follows the
 * "isFontEmbeded" preference read from the inherited preferences.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.ArtistObj;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class SingerListAdapter extends BaseAdapter<ArtistObj> {

	public SingerListAdapter(ArrayList<ArtistObj> objects) {
		super(objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no recycled row. Otherwise the cached holder avoids repeated
		// findViewById calls.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_singer, null);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.tvSingerTitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The typeface is set in both branches because a recycled row would otherwise keep the
		// font from its previous bind.
		if(pref.getBoolean("isFontEmbeded", false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else{
			holder.tv.setTypeface(null);
		}
		holder.tv.setText(objects.get(position).getArtistMmName());
	
		return convertView;
	}

	static class ViewHolder {
		TextView tv;

	}

}
