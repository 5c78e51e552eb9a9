/*
 * Renders each ObjCountryList as a row showing its full country name, for use in a spinner-style
 * list. Rows are recycled through a ViewHolder kept in the row's tag. The typeface follows the
 * "isFontEmbeded" preference from the inherited preferences.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.ObjCountryList;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class SpinnerListAdapter extends BaseAdapter<ObjCountryList> {

	public SpinnerListAdapter(ArrayList<ObjCountryList> objects) {
		super(objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled row is offered. The holder then saves the findViewById
		// lookup on later binds.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_spinner, null);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.tvSpinnerTitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Both branches assign a typeface so a reused row cannot carry the previous font choice.
		if(pref.getBoolean("isFontEmbeded", false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else{
			holder.tv.setTypeface(null);
		}
		
		holder.tv.setText(objects.get(position).getCountryNameFull());
	
		return convertView;
	}

	static class ViewHolder {
		TextView tv;

	}

}
