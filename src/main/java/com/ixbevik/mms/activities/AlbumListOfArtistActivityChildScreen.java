/*
 * Lists the albums of the artist whose id arrives in the intent's artistid extra, and opens an
 * album's songs on tap. onCreate starts GetAlbumByArtistIdAsync when online, or shows an offline
 * toast. showAlbumList installs an adapter that allows buying whole albums and registers the click
 * handler. Taps send no analytics action; only the screen hit is reported.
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
import com.ixbevik.mms.async.GetAlbumByArtistIdAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class AlbumListOfArtistActivityChildScreen extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener{

	private static final String FUNNEL_TAG = "AlbumListOfArtistActivity";
	private ArrayList<AlbumObj> AlbumList;
	private ListView listView;
	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;

	private boolean isFree;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 2);

		listView = (ListView) findViewById(R.id.listViewAlbumSong);
		// Never changes, so every album opened from here is sent with free_song set to false.
		isFree=false;

		Bundle b = getIntent().getExtras();
		String artistID = b.getString("artistid");
		
		if(NetworkUtils.isOnline()){
			new GetAlbumByArtistIdAsync(this, artistID).execute();
		} else {
			Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the list for position lookups in onItemClick; no adapter or listener exists until
	 * this runs, so when offline the list stays empty.
	 */
	public void showAlbumList(ArrayList<AlbumObj> AlbumList) {
		this.AlbumList = AlbumList;

		AlbumListAdapter adapter = new AlbumListAdapter(this.AlbumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Intent i = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
		i.putExtra("AlbumID", AlbumList.get(position).getAlbumID());
		i.putExtra("VIEW",1);
		i.putExtra("free_song", isFree);
		startActivity(i);
	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit("Album List From Artist Screen");
	}

}
