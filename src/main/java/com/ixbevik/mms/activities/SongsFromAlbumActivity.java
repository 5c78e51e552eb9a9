/*
 * Lists the songs of either an album or a genre, picked by the int extra "VIEW": 1 fetches by the
 * "AlbumID" extra with AlbumSongAsync, 5 fetches by the "genreID" extra with GenreSongAsync, and
 * when offline only a toast is shown. The fetched list comes back through showSongListOnline,
 * which stores it, fills the ListView and turns on taps that open SongDetailActivity for the
 * tapped song.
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
import com.ixbevik.mms.adapter.SongListAdapter;
import com.ixbevik.mms.async.AlbumSongAsync;
import com.ixbevik.mms.async.GenreSongAsync;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

/**
 * Shows the songs of an album or of a genre.
 */

public class SongsFromAlbumActivity extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Only the values 1 and 5 load anything; any other value leaves the list empty and screenName
     * null.
     */
    private int viewType;
    private ListView listView;
    private String album_id = "", screenName, genre_id = "";
    private ArrayList<SongObj> songList;

    // Bind View
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_song_list);
        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        listView = (ListView) findViewById(R.id.listViewAlbumSong);

        // The extras must be present.
        viewType = getIntent().getExtras().getInt("VIEW");

        if (viewType == 1) {
            album_id = getIntent().getExtras().getString("AlbumID");
            if (NetworkUtils.isOnline()) {
                AlbumSongAsync asncTask = new AlbumSongAsync(SongsFromAlbumActivity.this, album_id);
                asncTask.execute();
            } else {
                Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
            }
            // screenName is set even when offline, so the screen hit still has a name.
            screenName = "Songs From Album Screen";
        } else if (viewType == 5) {
            genre_id = getIntent().getExtras().getString("genreID");
            if (NetworkUtils.isOnline()) {
                GenreSongAsync asncTask = new GenreSongAsync(SongsFromAlbumActivity.this, genre_id);
                asncTask.execute();
            } else {
                Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
            }
            screenName = "Songs from Genre Screen";
        }
    }

    /**
     * songList is set here before the click listener is attached, so onItemClick never runs
     * against a null list.
     */
    public void showSongListOnline(ArrayList<SongObj> alObjectList) {
        songList = alObjectList;
        SongListAdapter rAdapter = new SongListAdapter(songList);
        listView.setAdapter(rAdapter);
        listView.setOnItemClickListener(this);
        // An empty result is reported as a connection problem, since a failed fetch and an album
        // with no songs both give zero songs here.
        if (songList.size() == 0) Toast.makeText(getApplicationContext(), "Connection Problem !", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), SongDetailActivity.class);
        // The list position indexes songList directly, which holds because the adapter is built
        // from this same list.
        SongObj obj = songList.get(position);
        intent.putExtra("SONG_OBJ", obj);
        startActivity(intent);

        GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list", obj.getTitle());
    }

    @Override
    public void onSendScreenHit() {
        // Sends null as the name when viewType was neither 1 nor 5.
        GAUtils.getObjInstance().sendScreenHit(screenName);
    }
}
