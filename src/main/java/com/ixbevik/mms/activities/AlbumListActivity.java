/*
 * Lists the albums for a type taken from the launching intent and opens an album's songs on tap.
 * onCreate reads the type and picks the analytics funnel tag and screen name from it, then starts
 * AlbumTypeAlbumAsync if online or shows an offline toast. showAlbumList later installs the
 * adapter and click listener. The type also decides whether the adapter allows buying a whole
 * album, and whether taps mark the album as free.
 */
package com.ixbevik.mms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.adapter.AlbumListAdapter;
import com.ixbevik.mms.async.AlbumTypeAlbumAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class AlbumListActivity extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener{

	private ArrayList<AlbumObj> AlbumList;
	private ListView listView;
	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;
	
	private boolean isFree;
	private String type = "";
	
	/**
	 * Each instance keeps its own tag, so an earlier screen is not tracked under a later one's.
	 */
	private String FUNNEL_TAG;
	private String screenName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 2);

		listView = (ListView) findViewById(R.id.listViewAlbumSong);
		isFree=false;
		FUNNEL_TAG = "Albums from Selected Type";
		screenName = "Albums based on Type Screen";

		Bundle b = getIntent().getExtras();
		type = b.getString("type");
		if (type == null || type.equalsIgnoreCase("")){
			// no type given: show the free albums
			type = "free";
			isFree=true;
			FUNNEL_TAG = "Free Albums";
			screenName = "Free Albums Screen";
		} else {
			// Only a capital F at the start selects the playlist labels. For example, "Free" gets
			// the playlist tags here; because it equals "free" when case is ignored, it still gets
			// the adapter that disallows buying the whole album below.
			if (type.charAt(0) == 'F') {
				FUNNEL_TAG = "Albums from playlist";
				screenName = "Playlist Screen";
			}
		}

		if(NetworkUtils.isOnline()){
			new AlbumTypeAlbumAsync(this,type).execute();
		} else {
			Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the list so onItemClick can map a row position back to its album; the listener is
	 * attached only here, so taps cannot arrive before data does.
	 */
	public void showAlbumList(ArrayList<AlbumObj> AlbumList) {
		this.AlbumList = AlbumList;
		
		AlbumListAdapter adapter;
		if(type.equalsIgnoreCase("free")){
 	   	    adapter = new AlbumListAdapter(this.AlbumList, AlbumListAdapter.SALE_TYPE_NOT_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
		}else{
			adapter = new AlbumListAdapter(this.AlbumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Intent i = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
		i.putExtra("AlbumID", AlbumList.get(position).getAlbumID());
		i.putExtra("VIEW",1);
		// True only when the type was missing or empty, not when "free" was passed explicitly.
		i.putExtra("free_song", isFree);
		startActivity(i);
		GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);

	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit(screenName);
	}


}
