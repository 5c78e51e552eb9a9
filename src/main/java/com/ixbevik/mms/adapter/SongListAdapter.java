/*
 * Renders each SongObj as a list row showing its title. Inflated rows are reused through a
 * ViewHolder kept in the row's tag. The title typeface follows the "isFontEmbeded" preference read
 * from the inherited preferences, and the list comes from BaseAdapter.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter<SongObj> {

	public SongListAdapter(ArrayList<SongObj> objects) {
		super(objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be recycled, so a new row is inflated and its child
		// views are cached once in the holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_song, null);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.tvSongTitle);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivSongListIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Reset the typeface in both branches: rows are recycled, so a font applied in an earlier
		// bind would otherwise persist.
		if(pref.getBoolean("isFontEmbeded", false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else{
			holder.tv.setTypeface(null);
		}
		
		holder.tv.setText(objects.get(position).getTitle());
	
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
		ImageView iv;

	}

}
