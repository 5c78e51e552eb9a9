/*
 * Supplies a ViewPager with one image page per PlaylistObj. Each page is an inflated
 * ResizableImageView whose picture Picasso loads from a remote path built from the object's
 * festival image name, showing a default drawable until it arrives. Tapping a page opens
 * AlbumListActivity for that object's festival and reports the tap as a browsing action. The page
 * view itself is the key object, so isViewFromObject compares by equality and destroyItem removes
 * that same view.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.data.vo.PlaylistObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ResizableImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistPagerAdapter extends PagerAdapter {
	
	private Context context;
	/**
	 * Kept by reference, not copied: getCount and the click handler read it at call time.
	 */
	private ArrayList<PlaylistObj> objList;

	public PlaylistPagerAdapter(ArrayList<PlaylistObj> objList) {
		// This is the application context, not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		this.context = MMSApplication.getContext();
		this.objList = objList;
	}
	
	@Override
	public int getCount() {
		return objList.size();
	}
	
	@Override
	public boolean isViewFromObject (View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		// Not attached on inflate, so the view is added to the container explicitly below and
		// returned as the page key.
		ResizableImageView imageView = (ResizableImageView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.festival_pager_item, container, false);
		
		String url = "http://www.tunes-cdn.example/UPLOAD/" + objList.get(position).getFestivalImage();
		Picasso.with(context).load(url).placeholder(R.drawable.mm_default).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(context, AlbumListActivity.class);
				// The object is read again at tap time from the captured position, so it is
				// whatever the list holds at that index then.
				PlaylistObj obj = objList.get(position);
				// The type extra is "F" followed by the festival ID, e.g. ID 12 gives "F12".
				in.putExtra("type", "F" + obj.getFestivalID());
				in.putExtra("VIEW", 4);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
				
				GAUtils.getObjInstance().sendBrowsingAction("Tap playlist", obj.getFestivalName());
			}
		});
		
		container.addView(imageView, 0);
		
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	
}
