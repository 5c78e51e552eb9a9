/*
 * Root screen with a sliding menu that lists songs from one of two sources and opens a song's
 * detail on tap. The VIEW extra chooses the source: 7 loads best-selling songs through
 * BestSellingSongAsync. Any other value, including the default 0, loads the album whose id was
 * stored under push_album_id, through SongListPushNotiAsync. showSongListOnLine installs the list
 * with its adapter and click handler.
 */
package com.ixbevik.mms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.SongListAdapter;
import com.ixbevik.mms.async.BestSellingSongAsync;
import com.ixbevik.mms.async.SongListPushNotiAsync;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class BestSellingSongsActivity extends RootScreenBaseActivity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayList<SongObj> songList;

	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;
	
	/**
	 * Copy of the VIEW intent extra; only the value 7 is treated specially.
	 */
	private int view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);
		setBehindContentView(R.layout.sliding_menu_layout);
		
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 1);

		initLeftMenu();
		
		listView = (ListView)findViewById(R.id.listViewAlbumSong);

		Intent intent  = getIntent();
		// Defaults to 0 when absent, which selects the push-notification branch below.
		view=intent.getIntExtra("VIEW", 0);

		if (view == 7){
			//From TopLocal Song
			Log.i("songdebug", "songList Activity >>>> "+ "From TopLocal Song > ");
			if(NetworkUtils.isOnline()){
				new BestSellingSongAsync(this,new DatabaseManager(getApplicationContext()),getApplicationContext()).execute();
			} else {
				Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
			}
		} else {
			//From PushNoti & Aldum Id 
			String pushAlbumId = pref.getString("push_album_id","");
			Log.i("songdebug", "songList Activity >>>> "+ "From PushNoti & Aldum Id > "+pushAlbumId);
			if(NetworkUtils.isOnline()){
				new SongListPushNotiAsync(this,new DatabaseManager(getApplicationContext()),pushAlbumId).execute();
			} else {
				Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void showSongListOnLine(ArrayList<SongObj> songList){
		this.songList = songList;
		SongListAdapter adapter = new SongListAdapter(this.songList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// An empty result is reported to the user as a connection problem, although the empty list
		// is still installed.
		if(this.songList.size() == 0){
			Toast.makeText(getApplicationContext(), "Connection Problem !", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

		Intent i = new Intent(getApplicationContext(), SongDetailActivity.class);
		SongObj obj = songList.get(position);
		// Passes the whole song object as the SONG_OBJ extra; its title also labels the analytics
		// action below.
		i.putExtra("SONG_OBJ",obj);
		startActivity(i);	

		GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list", obj.getTitle());
		
	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit("Best Selling Songs Screen");
	}

}
