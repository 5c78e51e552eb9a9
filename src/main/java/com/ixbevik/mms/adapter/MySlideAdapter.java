/*
 * Backs the slide-out menu, where each row shows a category name. A tap closes the menu when the
 * category names the current screen. Otherwise it starts the category's activity and saves its
 * view number in the shared preferences, or, when the category has no class, asks the hosting
 * activity for a download link. The constructor restores the last chosen view number from the same
 * key.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.data.vo.ObjCat;
import com.ixbevik.mms.delegates.DownloadLinkFromSmsDelegate;
import com.ixbevik.mms.utils.Utils;

import java.util.ArrayList;

public class MySlideAdapter extends android.widget.BaseAdapter {

	private ArrayList<ObjCat> list;
	private Context ctx;
	/**
	 * The class of the screen hosting the menu; together with view, it decides whether a tap
	 * targets the current screen.
	 */
	private Class<?> cls;
	private int view;
	private RootScreenBaseActivity baseSlide;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private DownloadLinkFromSmsDelegate downloadLinkFromSmsDelegate;

	public MySlideAdapter(Context ctx, Class<?> cls, ArrayList<ObjCat> list, RootScreenBaseActivity baseSlide) {
		super();
		this.list = list;
		this.baseSlide = baseSlide;
		this.cls = cls;
		this.ctx = ctx;
		this.downloadLinkFromSmsDelegate = baseSlide;
		pref = ctx.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
		// Defaults to the first category's view when nothing is saved; with an empty list, view
		// stays 0.
		if( this.list.size()!= 0)
			this.view = pref.getInt("SLIDE_VIEW", this.list.get(0).getView());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.slide_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tvSlideTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(pref.getBoolean("isFontEmbeded",false)){
			holder.tv.setTypeface(Utils.userChooseFont());
		}else {
			holder.tv.setTypeface(null);
		}

		holder.tv.setText(list.get(position).getName());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cls == MySlideAdapter.this.list.get(position).getCl() && view == MySlideAdapter.this.list.get(position).getView())
					baseSlide.toggle();
				else if (MySlideAdapter.this.list.get(position).getCl() != null) {
					Intent i = new Intent(ctx, MySlideAdapter.this.list.get(position).getCl());
					// Lets startActivity run even when ctx is not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("VIEW", MySlideAdapter.this.list.get(position).getView());
					ctx.startActivity(i);
					// Only the preference changes here. This adapter's view field stays as it was,
					// so the saved value takes effect in the next adapter built.
					edit.putInt("SLIDE_VIEW", MySlideAdapter.this.list.get(position).getView()).commit();
                }
				else {
					downloadLinkFromSmsDelegate.requestDownloadLink();
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
