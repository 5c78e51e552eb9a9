/*
 * Binds song categories as expandable-list groups and songs as children. A song whose id is
 * nonzero shows a delete button, and an id of zero shows a download button. Taps on a row or on
 * its delete button are passed to the SongListController given at construction. Deleting or adding
 * a downloaded song moves the child to a neighbouring group and refreshes the list. Both the
 * inflater and the "IxbeVik" preferences come from the application context, not from the parent's
 * context.
 */
package com.ixbevik.mms.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.adapter.BaseExpandableListAdapter;
import com.ixbevik.mms.controllers.SongListController;
import com.ixbevik.mms.data.utils.SongCategory;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.items.ViewItemSongCategory;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseExpandableListAdapter<SongCategory, SongModel> {

	/**
	 * Read at field initialisation, so the application context must exist before an adapter is
	 * constructed.
	 */
	private Context mContext = MMSApplication.getContext();
	private LayoutInflater inflater;
	private List<SongModel> songs = new ArrayList<SongModel>();
	private SharedPreferences pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);

	private SongListController controller;
	
	public SongAdapter(SongListController controller) {
		this.controller = controller;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		SongCategory category = getGroup(groupPosition);
		// A recycled group view is reused as is, and only its data is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_item_song_category, parent, false);
		}
		// load if view is category item
		if (convertView instanceof ViewItemSongCategory) {
			ViewItemSongCategory view = (ViewItemSongCategory) convertView;
			view.setData(category);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A fresh row caches its child views in a ViewHolder tag, so a recycled row skips the
		// findViewById lookups.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.list_item_my_song,
					null);
			
			holder = new ViewHolder();
			
			holder.iv = (ImageView) convertView
					.findViewById(R.id.ivSongListIcon);
			holder.download = (ImageView) convertView
					.findViewById(R.id.btn_download);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.btn_delete);
			holder.tv = (TextView) convertView
					.findViewById(R.id.tvSongTitle);
			convertView.setTag(holder);
			
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the typeface because rows are recycled; without the null reset, a row
		// could keep the chosen font after the preference is turned off.
		if (pref.getBoolean("isFontEmbeded", false)) {
			holder.tv.setTypeface(Utils.userChooseFont());
		} else {
			holder.tv.setTypeface(null);
		}
		
		final SongModel song = getChild(groupPosition, childPosition);
		
		holder.tv.setText(song.getTitle());
		if (song.getId() != 0) {
			holder.download.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
			holder.download.setVisibility(View.VISIBLE);
		}
		
		// The listeners capture the positions at bind time and look the child up again on tap, so
		// they report whichever song sits at that position when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SongModel song = getChild(groupPosition, childPosition);
				controller.onTapSong(song, groupPosition, childPosition);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SongModel song = getChild(groupPosition, childPosition);
				controller.onTapDeleteSong(song, groupPosition, childPosition);
			}
		});
				
		return convertView;
	}

	/**
	 * Moves the song to the group after its current one and sets its id to 0, so it is drawn with
	 * the download button. For example, child 3 of group 0 is removed and appended to group 1.
	 */
	public void deleteDownloadedSong(SongModel model, int groupPosition,
			int childPosition) {
		
		removeChild(groupPosition, childPosition);
		model.setId(0);
		addChildren(groupPosition + 1, model);
		
		notifyDataSetChanged();
	}

	/**
	 * The reverse move goes to the preceding group, so groupPosition must be at least 1. The id is
	 * not changed here and must already be nonzero for the delete button to show.
	 */
	public void addDownloadedSong(SongModel model, int groupPosition,
			int childPosition) {

		removeChild(groupPosition, childPosition);
		addChildren(groupPosition - 1, model);

		notifyDataSetChanged();
	}

	/**
	 * Returning false leaves clicks on each row to the OnClickListener set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

 static class ViewHolder {
  TextView tv;
  ImageView iv;
  ImageView download;
  ImageView delete;
 }
}
