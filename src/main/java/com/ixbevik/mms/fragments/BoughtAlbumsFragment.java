package com.ixbevik.mms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms.adapter.AlbumListAdapter;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.BuyAlbumDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ViewPodEmpty;

import java.util.ArrayList;

public class BoughtAlbumsFragment extends BaseFragment {

    private static final String FUNNEL_TAG = "BoughtAlbums";

    @Bind(R.id.lv_bought_albums)
    ListView lvBoughtAlbums;
    private ArrayList<AlbumObj> albumList;
    private AlbumListAdapter albumAdapter;

    @Bind(R.id.vp_empty_bought_albums)
    ViewPodEmpty vpEmpty;

    private DatabaseManager dbm;

    private BuyAlbumDao albumDao;
    private ProgressDialog progressDialog;

    public static BoughtAlbumsFragment newInstance() {
        return new BoughtAlbumsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbm = new DatabaseManager(getActivity());
        albumDao = new BuyAlbumDao(dbm);
        albumList = albumDao.getAll();
        // The adapter keeps this list; later reloads must go through setNewItems, since
        // reassigning the field alone would not reach it.
        albumAdapter = new AlbumListAdapter(albumList, AlbumListAdapter.SALE_TYPE_NOT_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bought_albums, container, false);

        ButterKnife.bind(this, rootView);

        vpEmpty.setEmptyLabel(getResources().getString(R.string.lbl_empty_bought_albums));
        refreshEmptyView();

        // Check if syncing the bought songs has already finished
        SharedPreferences sp = getContext()
                .getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);

        // The flag defaults to false, so a missing preference is treated as sync not finished and
        // the dialog is shown.
        if (!sp.getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false)) {

            // Sync bought song hasn't finished yet, thus display
            // loading dialog to user
            progressDialog = new ProgressDialog(getActivity());
            // Stays open until a SyncBoughtSong event arrives or the view is destroyed.
            progressDialog.setMessage("Syncing the list of albums ...");
            progressDialog.show();
        }

        // The adapter was built in onCreate, so a recreated view reuses the same adapter and data.
        lvBoughtAlbums.setAdapter(albumAdapter);

        lvBoughtAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // open the songs of the tapped album
                Intent intent = SongsFromBoughtAlbumActivity_New.newIntent("album", albumList.get(i).getAlbumID());
                startActivity(intent);

                GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing goes with its view; a recreated view shows its own while the sync
        // runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * EventBus listener
     * BoughtAlbum fragment get notified when bought song has been synced up
     * for user
     * @param event {@link UserEvent}
     */
    public void onEventMainThread(UserEvent.SyncBoughtSong event) {

        // Null when the sync had already finished at view creation, so no dialog was made.
        if (progressDialog != null) {

            // syncing has finished, therefore remove the loading dialog
            progressDialog.dismiss();
        }

        // reload the persisted data after the bought songs were synced
        // and give the new data to the adapter
        albumList = albumDao.getAll();
        albumAdapter.setNewItems(albumList);
        refreshEmptyView();
    }

    /**
     * Decide if empty view should be displayed when the album list is empty
     */
    private void refreshEmptyView() {

        // A null or empty list shows the empty view; any item hides it.
        if (albumList != null && albumList.size() != 0) {
            vpEmpty.setVisibility(View.GONE);
        } else {
            vpEmpty.setVisibility(View.VISIBLE);
        }
    }
}
