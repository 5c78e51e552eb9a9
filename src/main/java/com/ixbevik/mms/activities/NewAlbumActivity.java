/*
 * Shows a list of the newest albums inside a root screen with a sliding left menu, and opens the
 * song list of a tapped album. onCreate lays out the screen, binds and sets up the action bar, and
 * starts a LatestAlbumAsync only when online; offline it shows a toast and the list stays empty.
 * showAlbumList stores the list it receives and attaches both the adapter and the click listener
 * there, so taps are only handled once a list is set. Each tap and each screen hit is reported
 * through GAUtils under this screen's tag or name.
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
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.AlbumListAdapter;
import com.ixbevik.mms.async.LatestAlbumAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class NewAlbumActivity extends RootScreenBaseActivity implements
		AdapterView.OnItemClickListener {

	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;

	private ArrayList<AlbumObj> AlbumList;
	private ListView listView;

	private static final String FUNNEL_TAG = "NewAlbumActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);
		setBehindContentView(R.layout.sliding_menu_layout);
		// Binding must follow setContentView so the action_bar view exists, and it must come
		// before vActionBar is used on the next two lines.
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 1);
		initLeftMenu();

		listView = (ListView) findViewById(R.id.listViewAlbumSong);

		if (NetworkUtils.isOnline()) {
			LatestAlbumAsync mLatestAlbumAsyncTask = new LatestAlbumAsync(this,
					new DatabaseManager(getApplicationContext()));
			mLatestAlbumAsyncTask.execute();
		} else {
			Toast.makeText(getApplicationContext(), "You are offline.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * display the latest album list
	 * 
	 * @param mList
	 *            new album list
	 */
	public void showAlbumList(ArrayList<AlbumObj> mList) {

		// Kept in a field because onItemClick maps a clicked position back to its album through
		// this same list.
		this.AlbumList = mList;
		AlbumListAdapter albumAdapter = new AlbumListAdapter(this.AlbumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM,
				FUNNEL_TAG);
		listView.setAdapter(albumAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// go to song list activity

		Intent intent = new Intent(getApplicationContext(),
				SongsFromAlbumActivity.class);
		// Position indexes AlbumList directly, which holds because the adapter shown in the list
		// was built from this list.
		intent.putExtra("AlbumID", AlbumList.get(position).getAlbumID());
		intent.putExtra("VIEW", 1);
		startActivity(intent);
		GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail",FUNNEL_TAG);

	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit("New Album Screen");
	}


}
