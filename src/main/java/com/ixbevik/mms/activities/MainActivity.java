/*
 * Runs the main browsing screen, which shows albums, artists or songs from the local database and
 * a paging strip of playlists, and starts background tasks to refresh them. onCreate binds the
 * views, loads each list through its DAO, wires the section tabs and the artist search, then
 * starts downloads when a stored timestamp passes Utils.checkConfigInterval or a list is empty.
 * The public display methods reread the database and rebuild the matching view when called. The
 * shared field clickOption decides which list is visible and how a tapped row is read. Outside
 * debug builds it also checks Firebase Remote Config and may offer an upgrade.
 */
package com.ixbevik.mms.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.RootScreenBaseActivity;
import com.ixbevik.mms.adapter.A_Z_Adapter;
import com.ixbevik.mms.adapter.AlbumListAdapter;
import com.ixbevik.mms.adapter.PlaylistPagerAdapter;
import com.ixbevik.mms.adapter.SongListAdapter;
import com.ixbevik.mms.async.AlbumAsync;
import com.ixbevik.mms.async.AlreadyBoughtEverythingAsync;
import com.ixbevik.mms.async.ArtistAsync;
import com.ixbevik.mms.async.ArtistSearchAsync;
import com.ixbevik.mms.async.DownloadPlaylistAsync;
import com.ixbevik.mms.async.SongAsync;
import com.ixbevik.mms.controllers.YesNoConfirmController;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.data.vo.ArtistObj;
import com.ixbevik.mms.data.vo.PlaylistObj;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.AlbumDao;
import com.ixbevik.mms.db.ArtistDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.db.PlaylistDao;
import com.ixbevik.mms.db.SongsDao;
import com.ixbevik.mms.utils.Config;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;
import com.drabenix.android.widget.IndexableListView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends RootScreenBaseActivity
        implements AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String FUNNEL_TAG = "MainActivity";

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Bind(R.id.searchbar)
    LinearLayout searchbar;
    @Bind(R.id.indexListView)
    IndexableListView indexListView;

    @Bind(R.id.etArtist)
    EditText etArtist;

    /**
     * Holds the last text read from etArtist. It is the query sent to ArtistSearchAsync, and an
     * empty value means the full artist list should be shown.
     */
    String artistdata;

    @Bind(R.id.btnArtistSearch)
    ImageView btnSearch;

    @Bind(R.id.brnsearchCancle)
    ImageView btnSearchCancle;

    @Bind(R.id.mainListView)
    ListView listView;

    private ArrayList<SongObj> songList;

    private ArrayList<AlbumObj> albumList;
    private ArrayList<ArtistObj> singerList;
    /**
     * Keeps the unfiltered artist list so a search can be undone. It starts as the same list
     * object as singerList, and onPullToRefreshFinish replaces it.
     */
    private ArrayList<ArtistObj> originalSingerList;
    @Bind(R.id.pager_playlist)
    ViewPager pagerPlaylist;

    private SongsDao songDao;

    private LinearLayout llAlbumSection;
    private LinearLayout llArtistSection;
    private LinearLayout llSongsSection;
    /**
     * Selects the active section: 1 is albums, 2 is artists and 3 is songs. setMyAdapter uses it
     * to pick the adapter, the display methods use it to decide whether to redraw, and onItemClick
     * uses it to pick which list a position indexes.
     */
    private int clickOption = 1;
    private ArrayList<PlaylistObj> festivalList = new ArrayList<>();
    /**
     * Scroll state saved just before an adapter swap and restored just after it.
     */
    private int lastViewedPosition;
    private int top;
    /**
     * When true, the next displayAlbumData or displaySongData keeps the current scroll position
     * instead of jumping to the top. Both methods reset it to false.
     */
    private boolean isLoadMore;

    private AlbumDao albumDao;

    private DatabaseManager dbm;

    private ProgressDialog progressDialog;
    private PlaylistPagerAdapter festivalAdp;
    private PlaylistDao playlistDao;
    /**
     * Drives the playlist pager's automatic paging. displayPlaylistData replaces it on each call,
     * and onDestroy cancels it.
     */
    private Timer timer;




    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Index of the pager page to show on the next timer tick.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.sliding_menu_layout);

        // Binding has to come before any use of the @Bind fields below, or they are still null.
        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 1);
        initLeftMenu();

        isLoadMore = false;


        // This one DatabaseManager serves the initial loads, the artist task and the playlist DAO.
        // The other methods each create a new one.
        dbm = new DatabaseManager(this.getApplicationContext());

        albumList = new AlbumDao(dbm).getAll();

        // The loading dialog appears only when no albums are stored. displayAlbumData,
        // displaySongData or the offline branches dismiss it.
        if (albumList.size() == 0) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
            progressDialog.show();
        }

        songList = new SongsDao(dbm).getAll();

        singerList = new ArtistDao(dbm).getAll();
        originalSingerList = singerList;
        // The artist adapter is set here, once. setMyAdapter(2) only toggles visibility, so the
        // artist list depends on this adapter or a later one from reload_artist_data.
        az_adp = new A_Z_Adapter(this, android.R.layout.simple_list_item_1, singerList);
        indexListView.setAdapter(az_adp);
        indexListView.setFastScrollEnabled(true);
        indexListView.setOnItemClickListener(this);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the query goes to ArtistSearchAsync and the cancel button replaces the
                // search button. Offline, nothing is searched, and any loading dialog is closed
                // before the offline message.
                if (NetworkUtils.isOnline()) {
                    artistdata = etArtist.getText().toString();
                    new ArtistSearchAsync(MainActivity.this, artistdata).execute();
                    btnSearchCancle.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.GONE);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showOfflineMsg();
                }
                // The keyboard is hidden in both branches, whenever some view has focus.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.this
                            .getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        btnSearchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also fires onTextChanged below, which repeats the same reset.
                // Both paths end with the full list shown.
                etArtist.setText("");
                reload_artist_data(originalSingerList);
                btnSearchCancle.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
            }
        });

        etArtist.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing does not filter the list. Only emptying the box has an effect, and it
                // restores the full artist list and the search button.
                artistdata = etArtist.getText().toString();
                if (artistdata.equalsIgnoreCase("")) {
                    reload_artist_data(originalSingerList);
                    btnSearchCancle.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The album section is shown first. setupSectionControls must run before llAlbumSection is
        // used, because it assigns that field.
        setMyAdapter(1);
        setupSectionControls();
        llAlbumSection.setSelected(true);
        // Each timestamp defaults to 0 when it has never been stored, and
        // Utils.checkConfigInterval gets 0 for that case too.
        Long prevAlbumTime = pref.getLong("last_ping_time_album", 0L);
        Long prevFestivalTime = pref.getLong("last_ping_time_festival", 0L);
        Long prevArtistTime = pref.getLong("last_update_time", 0L);

        // Albums are downloaded when the album interval check passes, or when there are no stored
        // albums. The second case covers a first run whose check does not pass.
        if (Utils.checkConfigInterval(300, prevAlbumTime)) {
            downloadAlbumDataFirst();
        }
        else if (albumList.size() == 0) {
            downloadAlbumDataFirst();
        }
        if (Utils.checkConfigInterval(300, prevFestivalTime)) {
            downloadPlaylistData();
        }
        else {

            // Playlists are read from the database in this branch. After a download,
            // displayPlaylistData builds the DAO when it is still null and reloads the list.
            playlistDao = new PlaylistDao(dbm);
            festivalList = playlistDao.getAll();
            if (festivalList.size() == 0) {
                downloadPlaylistData();
            } else {
                displayPlaylistData();
            }
        }
        // Artists refresh only when online, and only if the interval check passes or no artists
        // are stored. Unlike the album and playlist paths, no offline message is shown here.
        if ((Utils.checkConfigInterval(300, prevArtistTime) || singerList.size() == 0) && NetworkUtils.isOnline()) {
            new ArtistAsync(MainActivity.this, dbm, true).execute();
        }





        // Remote Config is set up only outside debug builds. Any exception during setup is logged
        // through Fabric and does not stop the screen.
        if (!Config.isDebug()) {
            try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(true)
                        .build();
                Map<String, Object> defaultConfigMap = new HashMap<>();
                // The default for the version key equals the running version. If no fetched value
                // is active, checkMMSVersion finds nothing newer and shows no prompt.
                defaultConfigMap.put("mms_android_latest_version", Config.getCurrentVersion());
                defaultConfigMap.put("mms_android_latest_version_text", "2.7.0.0");
                mFirebaseRemoteConfig.setConfigSettings(configSettings);
                mFirebaseRemoteConfig.setDefaults(defaultConfigMap);
                fetchRemoteConfig();
            } catch (Exception e) {
                Fabric.getLogger().e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    A_Z_Adapter az_adp;

    /**
     * Replaces singerList, which onItemClick indexes in artist mode, so the rows shown and the
     * tapped positions always refer to the same list. A new adapter is built rather than updating
     * the old one.
     */
    public void reload_artist_data(
            ArrayList<ArtistObj> artistList) {
        singerList = artistList;
        az_adp = new A_Z_Adapter(this, android.R.layout.simple_list_item_1,
                singerList);
        indexListView.setAdapter(az_adp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the sync starts, so each time it is set produces a single
        // sync on the next resume.
        boolean isToSyncSongs = pref.getBoolean("isToSyncSongs", false);
        if (isToSyncSongs) {
            pref.edit().putBoolean("isToSyncSongs", false).apply();
            syncSongs();
        }
    }

    private void syncSongs() {
        // An empty string is sent as the username when none is stored.
        AlreadyBoughtEverythingAsync task = new AlreadyBoughtEverythingAsync(getApplicationContext(), pref.getString("username", ""));
        task.execute();
    }

    /**
     * Rereads all songs from the database. It redraws only when the songs tab is active; otherwise
     * the refreshed songList waits for the next setMyAdapter(3).
     */
    public void displaySongData() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        songDao = new SongsDao(new DatabaseManager(this.getApplicationContext()));
        songList = songDao.getAll();
        SongListAdapter adapter = new SongListAdapter(songList);
        if (clickOption == 3) {
            if (isLoadMore) {
                // Example: with row 12 first visible, its view at getTop -40 and top padding 8,
                // top becomes -48 and setSelectionFromTop(12, -48) restores that exact offset
                // after the swap.
                lastViewedPosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
                // Set new items
                listView.setAdapter(adapter);
                // Set previous view position
                listView.setSelectionFromTop(lastViewedPosition, top);
            } else {
                listView.setAdapter(adapter);
            }
            isLoadMore = false;
        }
    }

    public void displayAlbumData() {
        // REMOVE PROGRESS DIALOG
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Works like displaySongData, but for albums and only while clickOption is 1.
        albumDao = new AlbumDao(new DatabaseManager(this.getApplicationContext()));
        albumList = albumDao.getAll();
        if (clickOption == 1) {
            AlbumListAdapter adapter = new AlbumListAdapter(albumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
            if (isLoadMore) {
                lastViewedPosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
                // Set new items
                listView.setAdapter(adapter);
                // Set previous view position
                listView.setSelectionFromTop(lastViewedPosition, top);
            } else {
                listView.setAdapter(adapter);
            }
            isLoadMore = false;
        }
    }

    /**
     * Each tab marks itself selected, clears the other two, sets clickOption and rebuilds the
     * list. The album and song tabs may also start a download.
     */
    private void setupSectionControls() {
        llAlbumSection = (LinearLayout) this.findViewById(R.id.linearLayoutAlbum);
        llAlbumSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llAlbumSection.setSelected(true);
                llArtistSection.setSelected(false);
                llSongsSection.setSelected(false);
                clickOption = 1;
                setMyAdapter(clickOption);
                // The album tab downloads only when no albums are stored. Otherwise it shows the
                // stored list without checking any interval.
                if (albumList.size() == 0) {
                    if (NetworkUtils.isOnline()) {
                        new AlbumAsync(MainActivity.this,
                                new DatabaseManager(MainActivity.this.getApplicationContext()), false, getAlbumLastVersion()).execute();
                    } else {
                        showOfflineMsg();
                    }
                }
            }
        });

        llArtistSection = (LinearLayout) this.findViewById(R.id.linearLayoutSinger);
        llArtistSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llAlbumSection.setSelected(false);
                llArtistSection.setSelected(true);
                llSongsSection.setSelected(false);
                clickOption = 2;
                setMyAdapter(clickOption);
            }
        });

        llSongsSection = (LinearLayout) this.findViewById(R.id.linearLayoutSong);
        llSongsSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llAlbumSection.setSelected(false);
                llArtistSection.setSelected(false);
                llSongsSection.setSelected(true);
                clickOption = 3;
                setMyAdapter(clickOption);
                Long lastPingStamp = pref.getLong("last_ping_time_song", 0L);
                // If the interval check passes, songs download without a dialog. If it does not
                // pass and no songs are stored, the dialog is shown first.
                if (Utils.checkConfigInterval(300, lastPingStamp)) {
                    downloadSongs();
                }
                else if (songList.size() == 0) {
                    // The dialog from onCreate is reused when it exists. A new one is created only
                    // if none was ever made.
                    if(progressDialog==null){
                        progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
                    }
                    progressDialog.show();
                    downloadSongs();
                }
            }
        });


    }

    private void downloadSongs() {
        if (NetworkUtils.isOnline()) {
            SongAsync async = new SongAsync(MainActivity.this, new DatabaseManager(MainActivity.this.getApplicationContext()), false, getSongLastVersion());
            async.execute();
        } else {
            showOfflineMsg();
        }
    }

    /**
     * Stores the current time in whole seconds, from currentTimeMillis divided by 1000, under the
     * key for the type: 1 is albums, 2 is songs and 3 is playlists. The song and playlist keys are
     * the ones read before the interval checks in onCreate and in the song tab; an album key with
     * a different name is read before the album check in onCreate. Any other type writes nothing.
     * commit writes synchronously.
     */
    public void updateLastPingTime(final int type) {
        Long currentTimeStamp = System.currentTimeMillis() / 1000L;
        switch (type) {
            case 1:
                edit.putLong("last_ping_time_album", currentTimeStamp).commit();
                break;
            case 2:
                edit.putLong("last_ping_time_song", currentTimeStamp).commit();
                break;
            case 3:
                edit.putLong("last_ping_time_festival", currentTimeStamp).commit();
                break;
        }
    }

    /**
     * The album and song modes give listView a fresh adapter built from the current list. Artist
     * mode leaves listView's adapter alone and only swaps which view is visible.
     */
    private void setMyAdapter(int clickOption) {
        if (clickOption == 1) {
            AlbumListAdapter adapter = new AlbumListAdapter(albumList, AlbumListAdapter.SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM, FUNNEL_TAG);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.VISIBLE);
            // The index list is made INVISIBLE, not GONE, so it keeps its layout space while
            // hidden.
            indexListView.setVisibility(View.INVISIBLE);
            searchbar.setVisibility(View.GONE);
        } else if (clickOption == 2) {
            listView.setVisibility(View.GONE);
            indexListView.setVisibility(View.VISIBLE);
            searchbar.setVisibility(View.VISIBLE);
        } else if (clickOption == 3) {

            SongListAdapter adapter = new SongListAdapter(songList);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.VISIBLE);
            indexListView.setVisibility(View.INVISIBLE);
            searchbar.setVisibility(View.GONE);
        }
    }


    /**
     * One handler serves both lists. The position is checked against the current list's size, and
     * a tap at or past the end opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickOption == 1) {
            Intent intent = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
            if (position < albumList.size()) {
                AlbumObj albumObj = albumList.get(position);
                intent.putExtra("AlbumID", albumObj.getAlbumID());
                intent.putExtra("VIEW", 1);
                startActivity(intent);
                GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
            }

        } else if (clickOption == 2) {

            Intent intent = new Intent(getApplicationContext(), AlbumListOfArtistActivityChildScreen.class);
            if (position < singerList.size()) {
                ArtistObj artistObj = singerList.get(position);
                intent.putExtra("artistid", artistObj.getArtistID());
                intent.putExtra("VIEW", 2);
                startActivity(intent);
                GAUtils.getObjInstance().sendBrowsingAction("Tap singer for album list", artistObj.getArtistEngName());
            }

        } else if (clickOption == 3) {
            Intent intent = new Intent(getApplicationContext(), SongDetailActivity.class);
            if (position < songList.size()) {
                SongObj songObj = songList.get(position);
                intent.putExtra("SONG_OBJ", songObj);
                startActivity(intent);
                GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list", songObj.getTitle());
            }
        }
    }

    /**
     * Offline, no download starts and the offline message is shown instead.
     */
    private void downloadPlaylistData() {
        if (NetworkUtils.isOnline()) {
            DownloadPlaylistAsync async = new DownloadPlaylistAsync(MainActivity.this, new DatabaseManager(MainActivity.this.getApplicationContext()));
            async.execute();
        } else {
            showOfflineMsg();
        }
    }

    /**
     * Forces the album tab and redraws it from the stored albums before the download starts.
     * Offline, the loading dialog is closed so it does not stay on screen.
     */
    private void downloadAlbumDataFirst() {
        clickOption = 1;
        setMyAdapter(clickOption);
        if (NetworkUtils.isOnline()) {
            new AlbumAsync(MainActivity.this,
                    new DatabaseManager(MainActivity.this.getApplicationContext()), false, getAlbumLastVersion()).execute();
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            showOfflineMsg();
        }
    }

    /**
     * A stored version of 0 is sent as 1, and any other value passes unchanged; 5, for example,
     * stays 5.
     */
    public int getAlbumLastVersion() {
        int lastVersion = new AlbumDao(new DatabaseManager(this.getApplicationContext())).getLastVersion();
        if (lastVersion == 0)
            lastVersion = 1;
        return lastVersion;
    }

    /**
     * Applies the same rule to songs: 0 becomes 1.
     */
    public int getSongLastVersion() {
        int lastVersion = new SongsDao(new DatabaseManager(this.getApplicationContext())).getLastVersion();
        if (lastVersion == 0)
            lastVersion = 1;
        return lastVersion;
    }

    public void displayPlaylistData() {
        // The DAO is still null here when onCreate took the download branch for playlists, so it
        // is created on first use.
        if(playlistDao == null){
            playlistDao = new PlaylistDao(dbm);
        }
        festivalList = playlistDao.getAll();
        festivalAdp = new PlaylistPagerAdapter(festivalList);


        // The page count is fixed when the timer is scheduled. A new timer starts on every call
        // and replaces the previous one; onDestroy cancels the last.
        final int pages = festivalList.size();
        pagerPlaylist.setAdapter(festivalAdp);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick fires after 5000 ms and then every 5000 ms. TimerTask runs on a
        // background thread, so the pager is changed through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (currentPage == pages) {
                            currentPage = 0;
                        }
                        pagerPlaylist.setCurrentItem(currentPage++);
                    }
                });


            }
        }, 5000, 5000);
    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Main Screen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the paging timer so it stops posting page changes once the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void fetchRemoteConfig() {
        // The cache lifetime is 3600 seconds. It drops to 0 when developer mode is on, which the
        // settings built in onCreate enable.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // A successful fetch is activated before the version check, so that check
                        // reads the new values.
                        mFirebaseRemoteConfig.activateFetched();
                        checkMMSVersion();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("MMSApplication", "Error fetching remote config : " + e.getMessage());
                        // The check still runs after a failed fetch and then reads whatever values
                        // are active, or the defaults.
                        checkMMSVersion();
                    }
                });
    }

    private void checkMMSVersion() {
        long mmsLatestVersionCode = mFirebaseRemoteConfig.getLong("mms_android_latest_version");
        Log.d("MMSApplication", "MMS Latest Version Code on Firebase is : " + mmsLatestVersionCode);
        // An upgrade is offered only when the remote version code is strictly greater than the
        // running one. An equal code shows nothing.
        if (mmsLatestVersionCode > Config.getCurrentVersion()) {
            String latestVersionText = mFirebaseRemoteConfig.getString("mms_android_latest_version_text");
            showUpgradeRequestMsg(latestVersionText);
        }
    }

    private void showUpgradeRequestMsg(String latestVersion) {
        DialogUtils.confirmNewVersionUpgrade(this, latestVersion, new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The store app link is tried first. If no activity handles it, the same
                    // package page opens over the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }

            @Override
            public void onConfirmNo() {

            }
        });
    }

    /**
     * Reloads the full artist list from the database into both the saved list and the visible one,
     * which discards any search results on screen.
     */
    public void onPullToRefreshFinish() {
        originalSingerList = new ArtistDao(dbm).getAll();
        reload_artist_data(originalSingerList);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
