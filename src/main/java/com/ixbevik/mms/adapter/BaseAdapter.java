/*
 * Generic list adapter base that holds the item list, the app-wide context and the app's shared
 * preferences for subclasses, which override getView to build their rows.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixbevik.mms.MMSApplication;

import java.util.ArrayList;

public class BaseAdapter<E> extends android.widget.BaseAdapter {
	/**
	 * Taken from the application when the field is initialised, before the constructor calls init,
	 * so subclasses never need a Context passed in.
	 */
	protected Context context = MMSApplication.getContext();
	protected ArrayList<E> objects;
	protected SharedPreferences pref;
	protected SharedPreferences.Editor edit;
	protected Boolean lang;

	public BaseAdapter(ArrayList<E> objects) {
		this.objects = objects;
		init();
	}

	private void init() {
		pref = context.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
		lang = pref.getBoolean("LANG", true);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem still expects a list.
		return objects == null ? 0 : objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected void catchLog(String value) {
		Log.i(getClass().getSimpleName(), value);
	}

	protected Context getContext() {
		return context;
	}


	/**
	 * To set new data
	 */
	public void setNewItems(ArrayList<E> objects) {
		this.objects = objects;
		// Makes the attached list view ask again for the count and the rows.
		notifyDataSetChanged();
	}
}
