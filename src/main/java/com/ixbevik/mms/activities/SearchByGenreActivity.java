/*
 * Shows a list of genres fetched by a GenreAsync task and opens SongsFromAlbumActivity for the
 * tapped genre. onCreate sets up the layout, the action bar and the side menu. It starts the fetch
 * only when NetworkUtils reports a connection; otherwise it shows an offline toast and the list
 * stays empty. showGenreList stores the list, wraps it in a GenreAdapter and only then installs
 * the item click listener, so a tap can never index genreList before it is set.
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
import com.ixbevik.mms.adapter.GenreAdapter;
import com.ixbevik.mms.async.GenreAsync;
import com.ixbevik.mms.data.vo.ObjGenre;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class SearchByGenreActivity extends RootScreenBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<ObjGenre> genreList;
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre);
        setBehindContentView(R.layout.sliding_menu_layout);
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 1);

        initLeftMenu();

        listView = (ListView) findViewById(R.id.searchList);

        if (NetworkUtils.isOnline()) {
            new GenreAsync(this).execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps the same list object the adapter displays, so a tapped position maps straight to its
     * ObjGenre.
     */
    public void showGenreList(ArrayList<ObjGenre> genreList) {
        this.genreList = genreList;
        GenreAdapter adapter = new GenreAdapter(this.genreList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
        ObjGenre genre = genreList.get(position);
        // The next screen receives the genre id and the fixed VIEW value 5 as extras.
        i.putExtra("genreID", genre.getGenreId());
        i.putExtra("VIEW", 5);

        startActivity(i);

        GAUtils.getObjInstance().sendBrowsingAction("Tap search by genre", genre.getGenreName());
    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Search by Genre Screen");
    }
}
