/*
 * Lists seven fixed album categories with a sliding side menu. A tap opens AlbumListActivity with
 * the category's parameter under "type" and sends an analytics event carrying the category's album
 * type. albumTypeList is built once in onCreate, and the list adapter reads the same list, so
 * click positions index into it directly.
 */
package com.ixbevik.mms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.AlbumTypeAdapter;
import com.ixbevik.mms.data.vo.ObjAlbumType;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

public class SearchByAlbumTypeActivity extends RootScreenBaseActivity implements AdapterView.OnItemClickListener{

	private ListView	listView;
	private ArrayList<ObjAlbumType>	albumTypeList;
    @Bind(R.id.action_bar)
    ViewActionBar   vActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genre);
		// The side menu layout is set before initLeftMenu, which runs after the content and
		// binding are in place.
		setBehindContentView(R.layout.sliding_menu_layout);
        // Must follow setContentView so the binder can find R.id.action_bar for vActionBar.
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 1);

		initLeftMenu();

		listView	= (ListView) findViewById(R.id.searchList);

		albumTypeList	= initAlbumTypeList();
		AlbumTypeAdapter adapter	= new AlbumTypeAdapter(albumTypeList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Builds the categories in display order. Each entry holds three values: a title from string
	 * resources for display, a parameter sent to AlbumListActivity, and an album type sent only to
	 * analytics. Its parameter and album type can differ, as with Duet and "couple". The field is
	 * assigned here and also returned.
	 */
	private ArrayList<ObjAlbumType> initAlbumTypeList() {
		ObjAlbumType	maleSolo	= new ObjAlbumType();
		maleSolo.setTitle(getString(R.string.male_solo));
		maleSolo.setParameter("MaleSolo");
        maleSolo.setAlbumType("male solo");
		
		ObjAlbumType	femaleSolo	= new ObjAlbumType();
		femaleSolo.setTitle(getString(R.string.female_solo));
		femaleSolo.setParameter("FemaleSolo");
        femaleSolo.setAlbumType("female solo");
		
		ObjAlbumType	duet	= new ObjAlbumType();
		duet.setTitle(getString(R.string.duet));
		duet.setParameter("Duet");
        duet.setAlbumType("couple");
		
		ObjAlbumType	various	= new ObjAlbumType();
		various.setTitle(getString(R.string.various));
		various.setParameter("Various");
        various.setAlbumType("group");

		ObjAlbumType	single	= new ObjAlbumType();
		single.setTitle(getString(R.string.single));
		single.setParameter("single");
        single.setAlbumType("single");

		ObjAlbumType	myanmarVoice	= new ObjAlbumType();
		myanmarVoice.setTitle(getString(R.string.myanmar_voice));
		myanmarVoice.setParameter("myanmarvoice");
        myanmarVoice.setAlbumType("traditional");

		ObjAlbumType others  = new ObjAlbumType();
		others.setTitle(getString(R.string.others));
		others.setParameter("others");
        others.setAlbumType("others");
		
		albumTypeList	= new ArrayList<ObjAlbumType>();
		albumTypeList.add(maleSolo);
		albumTypeList.add(femaleSolo);
		albumTypeList.add(duet);
		albumTypeList.add(various);
        albumTypeList.add(single);
        albumTypeList.add(myanmarVoice);
		albumTypeList.add(others);
		
		return albumTypeList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent	= new Intent(getApplicationContext(), AlbumListActivity.class);
		// The position matches the list index because the adapter was built from this same list.
		ObjAlbumType	objAlbumType = albumTypeList.get(position);
		intent.putExtra("type", objAlbumType.getParameter());
		intent.putExtra("VIEW", 4);
		startActivity(intent);

        // Logs the album type, not the parameter: tapping "Various" reports "group".
        GAUtils.getObjInstance().sendBrowsingAction("Tap search by album type", objAlbumType.getAlbumType());

	}

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Search by Album Type Screen");
    }
}
