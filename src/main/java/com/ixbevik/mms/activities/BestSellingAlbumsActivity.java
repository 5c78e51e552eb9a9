/*
 * Root screen with a sliding left menu that lists best-selling albums and opens an album's songs
 * on tap. onCreate sets the front and behind layouts, binds the action bar, builds the menu, then
 * starts BestSellingAlbumAsync with a new DatabaseManager when online. showAlbumList installs an
 * adapter that allows whole-album purchase and registers the click handler, which also logs the
 * tap to analytics.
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
import com.ixbevik.mms.async.BestSellingAlbumAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class BestSellingAlbumsActivity extends RootScreenBaseActivity implements AdapterView.OnItemClickListener{

	private static final String FUNNEL_TAG = "BestSellingAlbumsActivity";

	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;

	private ListView listView;
	private ArrayList<AlbumObj> albumList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);
		// Sets the layout that is shown behind the main content when the sliding menu opens.
		setBehindContentView(R.layout.sliding_menu_layout);
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 1);
		
		initLeftMenu();

		listView = (ListView)findViewById(R.id.listViewAlbumSong);

		if(NetworkUtils.isOnline()){
			new BestSellingAlbumAsync(this,new DatabaseManager(getApplicationContext())).execute();
		} else {
			Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the list for onItemClick's position lookup; the listener is registered only once data
	 * exists.
	 */
	public void showAlbumList(ArrayList<AlbumObj> AlbumList) {
		this.albumList = AlbumList;
		AlbumListAdapter adapter = new AlbumListAdapter(this.albumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

		Intent i = new Intent(getApplicationContext(),SongsFromAlbumActivity.class);
		i.putExtra("AlbumID", albumList.get(position).getAlbumID());
		// Unlike the album-type list, this screen sends no free_song extra.
		i.putExtra("VIEW",1);
		
		startActivity(i);

		GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);

	}

	@Override
	public void onSendScreenHit() {
		GAUtils.getObjInstance().sendScreenHit("Best Selling Albums Screen");
	}

}
