/*
 * Renders each ObjSetting as a list row showing its title. Rows are reused through a ViewHolder
 * kept in the row's tag. The typeface follows the "isFontEmbeded" preference, and the context,
 * preferences and object list come from the BaseAdapter superclass.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.vo.ObjSetting;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter<ObjSetting> {

	public SettingsAdapter(ArrayList<ObjSetting> objects) {
		super(objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only when no recycled row is given. A recycled row
		// already carries its holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_setting, null);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.tvSettingTitle);
			holder.radioButton = (RadioButton)convertView.findViewById(R.id.radioButton);

			convertView.setTag(holder);
			// The radio button carries the same holder as its row.
			holder.radioButton.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row is marked selected on each bind.
		convertView.setSelected(true);
	
		// Both branches set a typeface so a reused row never keeps a font from an earlier bind
		// after the preference changes.
		if(pref.getBoolean("isFontEmbeded", false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else{
			holder.tv.setTypeface(null);
		}
		holder.tv.setText(objects.get(position).getTitle());
	
		return convertView;
	}

	static class ViewHolder {
		RadioButton radioButton;
		TextView tv;

	}

}
