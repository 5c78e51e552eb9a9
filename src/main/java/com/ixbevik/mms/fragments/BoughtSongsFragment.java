/*
 * Shows a user's bought songs in an expandable list with two groups: songs that have a matching
 * audio file on storage, and songs that do not. onCreate loads songs from one of three sources,
 * picked by the fromType argument. It then matches each song title against media store files under
 * the music folder to attach a media id, and groups the songs before onCreateView fills the
 * adapter. Tapping a song that has a media id plays it through the shared MediaPlayer, with this
 * fragment acting as the controller's MediaPlayerControl. Tapping a song without one offers a
 * download: the enqueued DownloadManager id is kept in shared preferences, and checkDownloadStatus
 * reads it both right away and on each completion broadcast. On success it resyncs that song and
 * regroups the list.
 */
package com.ixbevik.mms.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.async.AlbumSongsAsync;
import com.ixbevik.mms.async.DownloadSongAsyncFromFragment;
import com.ixbevik.mms.controllers.AlbumSongsController;
import com.ixbevik.mms.controllers.SongListController;
import com.ixbevik.mms.controllers.YesNoConfirmController;
import com.ixbevik.mms.data.utils.SongCategory;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuySmsSongsDao;
import com.ixbevik.mms.db.BuySongsDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.player.PMKMusicController;
import com.ixbevik.mms.player.SongAdapter;
import com.ixbevik.mms.player.SongModel;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.FileUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.NotificationUtils;
import com.ixbevik.mms.views.ViewPodEmpty;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class BoughtSongsFragment extends BaseFragment implements MediaController.MediaPlayerControl,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
    SongListController {

  /**
   * Bound by ButterKnife in onCreateView, so these are null until then; populateDataInSongAdapter
   * uses lvSongs and vpEmpty directly.
   */
  @Bind(R.id.lv_songs) ExpandableListView lvSongs;
  @Bind(R.id.vp_empty_bought_songs) ViewPodEmpty vpEmpty;
  @Bind(R.id.fl_bought_songs_container) FrameLayout flBoughtSongsContainer;

  /**
   * Argument keys read back in onCreate; the FROM_TYPE values decide which source syncSongs loads
   * songs from.
   */
  private static final String BARG_FROM_TYPE = "BARG_FROM_TYPE";
  private static final String BARG_ALBUM_ID = "BARG_ALBUM_ID";
  public static final String FROM_TYPE_SONGS = "songs";
  public static final String FROM_TYPE_SONGS_SMS = "songs_sms";
  public static final String FROM_TYPE_ALBUM = "album";
  private String fromType, albumId;

  /**
   * Songs behind the list; a song whose id is 0 has no matching media file and is grouped as not
   * downloaded.
   */
  private List<SongModel> songModelList;
  private SongAdapter songAdapter;
  private BuySongsDao songDao;
  private BuySmsSongsDao smsSongDao;
  private MediaPlayer player;
  private ProgressDialog progressDialog;
  private int songPosition;
  private DatabaseManager dbm;
  private PMKMusicController controller;
  /**
   * Id returned by the last enqueue; it is also stored in shared preferences under download_id,
   * and checkDownloadStatus reads that stored copy instead.
   */
  private long enqueueId;
  private DownloadManager downloadManager;
  /**
   * Keeps downloadReceiver from being registered twice and tells onDestroy whether unregistering
   * is needed.
   */
  private boolean receiverRegistered;
  /**
   * Title of the song last played or requested for download; it names the download request and the
   * completion notification.
   */
  private String songTitle = "";
  /**
   * The song tapped for download and its group and child positions, kept so the success step in
   * checkDownloadStatus can update the adapter; a later tap overwrites them.
   */
  private SongModel downloadingSong;
  private int downloadingSongGroupPosition, downloadingSongChildPosition;
  File root;
  File musicStoreFolder;
  /**
   * Both keyed by category id, 0 for downloaded and 1 for not downloaded, and rebuilt from
   * songModelList by initSongCategories.
   */
  protected SparseArray<SongCategory> categories = new SparseArray<>();
  protected SparseArray<ArrayList<SongModel>> songsBasedOnCategory = new SparseArray<>();

  /*
   * Create the bought songs screen for the given source type and optional album id
   */
  public static BoughtSongsFragment newInstance(String fromType, String albumId) {
    BoughtSongsFragment bsFrag = new BoughtSongsFragment();
    Bundle bArg = new Bundle();
    bArg.putString(BARG_FROM_TYPE, fromType);
    // Only a given album id is stored, so for the other types getString in onCreate yields null.
    if (albumId != null) {
      bArg.putString(BARG_ALBUM_ID, albumId);
    }
    bsFrag.setArguments(bArg);
    return bsFrag;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The database manager must exist before syncSongs below, which opens the DAOs on it.
    dbm = new DatabaseManager(getActivity());
    // musicStoreFolder has to be set before syncSongs, because syncDownloadStatus matches media
    // paths against it.
    root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    musicStoreFolder = new File(root, "/IxbeVik");
    songModelList = new ArrayList<>();
    Bundle bArg = getArguments();
    if (bArg != null) {
      fromType = bArg.getString(BARG_FROM_TYPE);
      albumId = bArg.getString(BARG_ALBUM_ID);
    }
    // Runs before any view exists, so the categories are ready when onCreateView first fills the
    // adapter; for the album type it also starts the background album load.
    syncSongs();// Sync downloaded songs with database songs
    initSongCategories();// Initialize categories downloaded & not downloaded
    songPosition = 0;
    // The fragment is its own listener for the prepared, completion and error callbacks.
    player = new MediaPlayer();// Initialize music player
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View baseView = inflater.inflate(R.layout.fragment_bought_songs, container, false);
    ButterKnife.bind(this, baseView);
    // The adapter receives this fragment as its SongListController, which routes taps back to
    // onTapSong and onTapDeleteSong.
    songAdapter = new SongAdapter(this);
    lvSongs.setAdapter(songAdapter);
    vpEmpty.setEmptyLabel(getResources().getString(R.string.lbl_empty_bought_songs));
    // Fills the list from the categories built in onCreate; groups are expanded there, so the
    // views must already be bound.
    populateDataInSongAdapter();
    // The flag defaults to false, so the loading dialog shows until something sets it;
    // onEventMainThread or the album load callback dismisses the dialog.
    boolean isSyncBoughtSongs =
        getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE).getBoolean(
            "IS_SYNC_BOUGHT_SONGS_FINISHED", false);
    if (!isSyncBoughtSongs) {
      // The album type may already show one while its songs load; it is reused.
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(getActivity());
      }
      progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
      progressDialog.show();
    }
    setController();
    return baseView;
  }

  /*
    Set up the controller for media player
   */
  private void setController() {
    // Anchored to the list container, the controller reads and drives playback through the
    // MediaPlayerControl methods of this fragment.
    controller = new PMKMusicController(getActivity());
    controller.setMediaPlayer(this);
    controller.setAnchorView(flBoughtSongsContainer);
    controller.setEnabled(true);
  }

  /*
    Release the loading dialog, the player and the download receiver; the controller is hidden
    before the player goes, as it reads the player while it shows
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (controller != null) {
      controller.hide();
    }
    player.release();
    // unregisterReceiver throws for a receiver that was never registered, so the flag decides
    // whether it is called.
    if (receiverRegistered) {
      getActivity().unregisterReceiver(downloadReceiver);
    }
  }

  /**
   * Returns 0 whenever the player is not playing, including while paused.
   */
  @Override public int getCurrentPosition() {
    if (player.isPlaying()) {
      return player.getCurrentPosition();
    }
    return 0;
  }

  /**
   * Same rule as getCurrentPosition: the duration is only read from the player while it plays.
   */
  @Override public int getDuration() {
    if (player.isPlaying()) {
      return player.getDuration();
    }
    return 0;
  }

  @Override public boolean isPlaying() {
    return player.isPlaying();
  }

  /**
   * The controller's buttons call these three directly on the shared player.
   */
  @Override public void pause() {
    player.pause();
  }

  @Override public void seekTo(int i) {
    player.seekTo(i);
  }

  @Override public void start() {
    player.start();
  }

  /**
   * Builds one model per stored song from its song id and title only; the media id and artist are
   * filled in later by syncDownloadStatus when a matching file exists. An empty input gives an
   * empty list.
   */
  public List<SongModel> changeToSongModel(List<SongObj> songObjs) {
    List<SongModel> songModels = new ArrayList<>();
    for (SongObj songObj : songObjs) {
      String songTitle = songObj.getTitle();
      String songid = songObj.getSongID();
      SongModel songModel = new SongModel(songid, 0, songTitle, "");
      songModels.add(songModel);
    }
    return songModels;
  }

  /**
   * Reads all purchased songs and keeps the DAO in songDao.
   */
  private List<SongModel> getBuySongList() {
    songDao = new BuySongsDao(dbm);
    return changeToSongModel(songDao.getAll());
  }

  private List<SongModel> getSmsSongList() {
    smsSongDao = new BuySmsSongsDao(dbm);
    return changeToSongModel(smsSongDao.getAll());
  }

  /**
   * When the database already holds songs for this album they are returned at once; otherwise a
   * dialog shows and the current songModelList is returned. In both cases AlbumSongsAsync then
   * loads the album, and its callback replaces songModelList, rebuilds the groups and refreshes
   * the list.
   */
  private List<SongModel> getAlbumSongs(String mAlbumId) {
    ArrayList<SongObj> songList = new BuySongsDao(dbm).getSongByAlbum(mAlbumId);
    if (songList.size() > 0) songModelList = changeToSongModel(songList);
    if (songList.size() == 0) {
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(getActivity());
      }
      progressDialog.setMessage("Loading songs from album. Please wait.");
      progressDialog.show();
    }
    new AlbumSongsAsync(dbm, mAlbumId, new AlbumSongsController() {
      @Override public void onAlbumSongsLoaded(List<SongObj> songs) {
        // The callback can arrive after the screen has gone, so the UI is only touched while the
        // activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
          List<SongModel> songModels = changeToSongModel(songs);
          songModelList = syncDownloadStatus(songModels);
          initSongCategories();
          // songAdapter is still null if the load ends before onCreateView; onCreateView then
          // fills the list itself.
          if (songAdapter != null) {
            populateDataInSongAdapter();
          }
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
        }
      }
    }).execute();
    return songModelList;
  }

  /*
   *  Check downloaded songs before lists all
   */
  private List<SongModel> syncDownloadStatus(List<SongModel> songs) {
    // For each audio file found, its display name up to the first dot is compared, ignoring case,
    // with every song title; a match copies the media id and artist onto the song, which then
    // counts as downloaded. Example: file "Hello.m4a" matches title "hello", and "Hello.World.m4a"
    // also gives "Hello". Songs with no match keep their id.
    if (getActivity() != null) {
      // Only media under the IxbeVik folder count, matched by path prefix, for example
      // "/storage/emulated/0/IxbeVik%".
      Cursor cu = getActivity().getContentResolver().query(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
          MediaStore.Audio.Media.DATA + " LIKE ?", new String[] {musicStoreFolder.getPath() + "%"},
          null);
      // A null cursor or an empty result leaves every song unchanged.
      if (cu != null && cu.moveToFirst()) {
        int titleColumn = cu.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
        int idColumn = cu.getColumnIndex(MediaStore.Audio.Media._ID);
        int artistColumn = cu.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        do {
          long thisId = cu.getLong(idColumn);
          String thisTitle = cu.getString(titleColumn);
          String thisArtist = cu.getString(artistColumn);

          for (SongModel song : songs) {
            // Check file name (Without extension) with database song title before lists all
            if (thisTitle.substring(0, thisTitle.indexOf(".")).equalsIgnoreCase(song.getTitle())) {
              song.setId(thisId);
              song.setArtist(thisArtist);
            }
          }
        } while (cu.moveToNext());
      }
    }
    return songs;
  }

  /**
   * Same matching as the list version, applied to one song after its download succeeds so it picks
   * up the new file's media id.
   */
  private SongModel syncDownloadStatus(SongModel song) {
    if (getActivity() != null) {
      ContentResolver resolver = getActivity().getContentResolver();
      Cursor cu =
          resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
              MediaStore.Audio.Media.DATA + " LIKE ?",
              new String[] {musicStoreFolder.getPath() + "%"}, null);
      if (cu != null && cu.moveToFirst()) {
        int titleColumn = cu.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
        int idColumn = cu.getColumnIndex(MediaStore.Audio.Media._ID);
        int artistColumn = cu.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        do {
          long thisId = cu.getLong(idColumn);
          String thisTitle = cu.getString(titleColumn);
          String thisArtist = cu.getString(artistColumn);
          // Check file name (Without extension) with database song title before lists all
          if (thisTitle.substring(0, thisTitle.indexOf(".")).equalsIgnoreCase(song.getTitle())) {
            song.setId(thisId);
            song.setArtist(thisArtist);
          }
        } while (cu.moveToNext());
      }
    }
    return song;
  }

  /**
   * Play selected song
   */
  public void playSong(SongModel model) {
    // A song only starts while the fragment is resumed; taps at other times do nothing.
    if (isResumed()) {
      try {
        player.reset(); // Reset previous song data
        long id = model.getId();
        songTitle = model.getTitle();
        // The media id set by syncDownloadStatus forms the content URI of the file.
        Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        player.setDataSource(getActivity(), trackUri);
        // prepare runs synchronously, so start can follow at once on the same thread.
        player.prepare();
        player.start();
        // With a timeout of 0 the controller stays visible until hide is called, as in onDestroy.
        controller.show(0);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  // Music Player event - start
  @Override public void onPrepared(MediaPlayer mediaPlayer) {

  }

  @Override public void onCompletion(MediaPlayer mediaPlayer) {
    if (player.getCurrentPosition() > 0) {
      mediaPlayer.reset();
    }
  }

  /**
   * Returning false after the reset makes the platform call onCompletion for this error as well.
   */
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
    mediaPlayer.reset();
    return false;
  }

  @Override public boolean canPause() {
    return true;
  }

  @Override public boolean canSeekBackward() {
    return true;
  }

  @Override public boolean canSeekForward() {
    return true;
  }

  /**
   * Both values are fixed and not read from the player.
   */
  @Override public int getAudioSessionId() {
    return 0;
  }

  @Override public int getBufferPercentage() {
    return 0;
  }
  // Music Player event - end

  /*
    Download the song into the IxbeVik folder
   */
  public void downloadSong(String url, boolean updateSong, String songTitle) {
    this.songTitle = songTitle;
    // Nothing happens unless updateSong is true and the activity is still alive.
    if (updateSong) {
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      // Creates the music folder so the download destination exists.
      String sdCard = Environment.getExternalStorageDirectory().toString();
      File dir = new File(sdCard + "/IxbeVik");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
      DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url));

      // Mobile, Wi-Fi and roaming are all allowed, so the download may run on any connection.
      r.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
          | DownloadManager.Request.NETWORK_WIFI);
      r.setAllowedOverRoaming(true).setTitle(this.songTitle);
      r.setDescription("Downloading");
      r.setMimeType("audio/*");
      // Saved as the title plus .m4a in the music folder, the same name that syncDownloadStatus
      // and deleteSong look for.
      r.setDestinationInExternalPublicDir("/IxbeVik", this.songTitle + ".m4a");
      try {
        enqueueId = downloadManager.enqueue(r);
        Toast.makeText(getActivity(), "Downloading ...", Toast.LENGTH_SHORT).show();
        SharedPreferences mySP =
            getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = mySP.edit();
        // commit writes the id synchronously, so the checkDownloadStatus call right after it
        // already reads the new id.
        spEdit.putLong("download_id", enqueueId);
        spEdit.commit();
        checkDownloadStatus();
        // Register the 'DOWNLOAD COMPLETE' alert
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the first download only; each completion broadcast re-runs
        // checkDownloadStatus for the stored id, and onDestroy unregisters it.
        if (!receiverRegistered) {
          BoughtSongsFragment.this.getActivity().registerReceiver(downloadReceiver, filter);
          receiverRegistered = true;
        }
      } catch (Exception ex) {
        // Any failure in this block is logged and shown in a dialog; if it comes before
        // registration, the receiver stays unregistered.
        Fabric.getLogger().e(getClass().getSimpleName(), ex.getMessage());
        DialogUtils.promptMsgWithTheme(getActivity(),
            "Error in preparing the song for download. " + r
                + " Please contact to us via our Facebook Page " + "(Example Tunes "
                + "Page).");
      }
    }
  }

  // Receive any download process alert
  private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    // The broadcast's own download id is ignored; the status is always looked up for the stored
    // id.
    @Override public void onReceive(Context context, Intent intent) {
      checkDownloadStatus();
    }
  };

  /*
 * Read the current download status from DownloadManager and report it
 */
  private void checkDownloadStatus() {
    // Looks up the last enqueued download by the id in shared preferences, using 0 when none is
    // stored. It reports a pause, run or failure by toast, and a success by notification and a
    // list refresh.
    DownloadManager.Query query = new DownloadManager.Query();
    SharedPreferences mySP =
        getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    long myDownId = mySP.getLong("download_id", 0);
    query.setFilterById(myDownId);
    // downloadManager is only set in downloadSong, and both callers of this method run after that
    // assignment.
    Cursor c = downloadManager.query(query);
    if (c.moveToFirst()) {
      int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
      int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
      int status = c.getInt(columnIndex);
      int reason = c.getInt(columnReason);
      // Each status branch turns the reason code into its constant's name for display; a reason
      // not listed shows an empty name.
      switch (status) {
        case DownloadManager.STATUS_PAUSED:
          String pausedReason = "";

          switch (reason) {
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
              pausedReason = "PAUSED_QUEUED_FOR_WIFI";
              break;
            case DownloadManager.PAUSED_UNKNOWN:
              pausedReason = "PAUSED_UNKNOWN";
              break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
              pausedReason = "PAUSED_WAITING_FOR_NETWORK";
              break;
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
              pausedReason = "PAUSED_WAITING_TO_RETRY";
              break;
          }

          Toast.makeText(getActivity(), "PAUSED: " + pausedReason, Toast.LENGTH_LONG).show();
          break;
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_RUNNING:
          Toast.makeText(getActivity(), "RUNNING", Toast.LENGTH_LONG).show();
          break;
        case DownloadManager.STATUS_SUCCESSFUL:
          // On success the user is notified and, if the screen is resumed, a syncing dialog is
          // shown.
          NotificationUtils.sendUserNotification("Download Complete", songTitle);
          if (isResumed()) {
            if (progressDialog == null) {
              progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setMessage("Syncing downloaded song with MMS library");
            progressDialog.show();
          }
          // The refresh waits 2000 ms before looking for the new file in the media store; the
          // Handler posts to the looper of the calling thread.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              if (progressDialog != null) {
                progressDialog.dismiss();
              }
              // The saved song gets its media id from the new file, and the adapter is updated
              // using the positions saved at tap time. The groups are then rebuilt from
              // songModelList and the list is redrawn.
              syncDownloadStatus(downloadingSong);
              songAdapter.addDownloadedSong(downloadingSong, downloadingSongGroupPosition,
                  downloadingSongChildPosition);
              initSongCategories();
              populateDataInSongAdapter();
            }
          }, 2000);
          break;
        case DownloadManager.STATUS_FAILED:
          String failedReason = "";

          switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME:
              failedReason = "ERROR_CANNOT_RESUME";
              break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
              failedReason = "ERROR_DEVICE_NOT_FOUND";
              break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
              failedReason = "ERROR_FILE_ALREADY_EXISTS";
              break;
            case DownloadManager.ERROR_FILE_ERROR:
              failedReason = "ERROR_FILE_ERROR";
              break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
              failedReason = "ERROR_HTTP_DATA_ERROR";
              break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
              failedReason = "ERROR_INSUFFICIENT_SPACE";
              break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
              failedReason = "ERROR_TOO_MANY_REDIRECTS";
              break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
              failedReason = "ERROR_UNHANDLED_HTTP_CODE";
              break;
            case DownloadManager.ERROR_UNKNOWN:
              failedReason = "ERROR_UNKNOWN";
              break;
          }

          Toast.makeText(getActivity(), "FAILED: " + failedReason, Toast.LENGTH_LONG).show();
          Log.i("FAILED", "FAILED - " + failedReason);
          break;
      }
    }
    // The cursor is closed whether or not a row was found.
    c.close();
  }

  public void showAlert(String msg) {
    DialogUtils.promptMsgWithTheme(getActivity(), msg, getString(R.string.confirm_ok_en), null);
  }

  // While synchronize songs background process is finished
  public void onEventMainThread(UserEvent.SyncBoughtSong event) {
    // Reloads songs from the chosen source and regroups them; the adapter exists only after
    // onCreateView, hence the null check.
    syncSongs();
    initSongCategories();
    if (songAdapter != null) {
      populateDataInSongAdapter();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  // Check the song type and synchronous with database
  private void syncSongs() {
    // An unknown or missing fromType leaves songModelList as it was.
    List<SongModel> songModels = null;
    if (fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_SONGS)) {
      songModels = getBuySongList();
    } else if (fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_SONGS_SMS)) {
      songModels = getSmsSongList();
    } else if (fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_ALBUM)) {
      // For albums the call returns at once, and the async callback later resyncs and refreshes on
      // its own.
      songModels = getAlbumSongs(albumId);
    }
    if (songModels != null) {
      songModelList = syncDownloadStatus(songModels);
    }
  }

  // Delete downloaded songs. By tap on song listing icon
  @Override public void onTapDeleteSong(final SongModel song, final int groupPosition, final int childPosition) {
    String confirmMsg = getString(R.string.confirm_msg_song_delete);
    DialogUtils.confirmYesNoWithTheme(getActivity(), confirmMsg, new YesNoConfirmController() {
      @Override public void onConfirmYes() {
        // Deletion runs only after the user confirms; choosing no changes nothing.
        deleteSong(song, groupPosition, childPosition);
      }

      @Override public void onConfirmNo() {

      }
    });
  }

  // Download not downloaded songs.
  // Play downloaded songs.
  @Override public void onTapSong(final SongModel song, final int groupPosition, final int childPosition) {
    if (song.getId() == 0) {
      // The song and its positions are saved before the dialog, because the success step in
      // checkDownloadStatus uses them later.
      downloadingSong = song;
      this.downloadingSongGroupPosition = groupPosition;
      this.downloadingSongChildPosition = childPosition;
      String message = getString(R.string.confirm_msg_song_download);
      DialogUtils.confirmYesNoWithTheme(getActivity(), message, new YesNoConfirmController() {
        @Override public void onConfirmYes() {
          // Without a connection only a message is shown and no task starts.
          if (NetworkUtils.isOnline()) {
            String songid = song.getSongid();
            String songTitle = song.getTitle();
            DownloadSongAsyncFromFragment asyncTask =
                new DownloadSongAsyncFromFragment(BoughtSongsFragment.this, songid, songTitle);
            asyncTask.execute();
            GAUtils.getObjInstance().sendUsageAction("Tap download bought song");
          } else {
            String message = getString(R.string.prompt_msg_no_internet);
            DialogUtils.promptMsgWithTheme(getActivity(), message);
          }
        }

        @Override public void onConfirmNo() {

        }
      });
    } else {
      playSong(song);
      GAUtils.getObjInstance().sendUsageAction("Tap play bought song");
    }
  }

  // Delete downloaded songs from SD card
  private void deleteSong(SongModel song, int groupPosition, int childPosition) {
    String songTitle = song.getTitle();
    // The path matches the name that downloadSong saves under: title plus .m4a in the music
    // folder.
    String filePath = "/IxbeVik/" + songTitle + ".m4a";
    FileUtils.deleteSelectedSongFile(filePath);
    songAdapter.deleteDownloadedSong(song, groupPosition, childPosition);
    // After the adapter update, the groups are rebuilt from songModelList and the list is redrawn.
    initSongCategories();
    populateDataInSongAdapter();
  }

  /*
   * Initialize song categories
   */
  private void initSongCategories() {
    // Fresh arrays on each call mean no old entries survive; with a null songModelList the
    // previous groups stay.
    if (songModelList != null) {
      categories = new SparseArray<>();
      songsBasedOnCategory = new SparseArray<>();

      for (SongModel song : songModelList) {
        int categoryId;
        String categoryName;
        // The group depends only on the id: 0 means not downloaded (key 1), and any other value
        // means downloaded (key 0). Example: ids 12, 0 and 7 give key 0 with two songs and key 1
        // with one.
        if (song.getId() == 0) {
          categoryId = 1;
          categoryName = "Not Downloaded Yet";
        } else {
          categoryId = 0;
          categoryName = "Downloaded Songs";
        }
        ArrayList<SongModel> songsGroupBasedOnCategory =
            songsBasedOnCategory.get(categoryId);//separate group based on category
        if (songsGroupBasedOnCategory == null) {
          songsGroupBasedOnCategory = new ArrayList<>();
          songsGroupBasedOnCategory.add(song);
          songsBasedOnCategory.put(categoryId, songsGroupBasedOnCategory);
        } else {
          songsGroupBasedOnCategory.add(song);
        }
        SongCategory group = categories.get(categoryId);//create category
        if (group == null) {
          group = new SongCategory(categoryName, categoryId);
          categories.put(categoryId, group);
        } else {
          // An existing group gets the same name and id again, so each key keeps exactly one group
          // object.
          group.setData(categoryName, categoryId);
        }
      }
    }
  }

  // Set category info and sort songs based on alphabetic order within the category
  private void populateDataInSongAdapter() {
    // Groups are handed over in SparseArray key order, so downloaded songs (key 0) come before not
    // downloaded ones (key 1); child index i follows that same order.
    songAdapter.setGroups(categories);
    int totalCategories = categories.size();
    for (int i = 0; i < totalCategories; i++) {
      int categoryId = categories.keyAt(i);
      ArrayList<SongModel> modelList = songsBasedOnCategory.get(categoryId);
      // Titles sort by String.compareTo, which is case-sensitive, so "Zed" comes before "apple".
      Collections.sort(modelList, new Comparator<SongModel>() {
        @Override public int compare(SongModel model1, SongModel model2) {
          return model1.getTitle().compareTo(model2.getTitle());
        }
      });
      songAdapter.setChildren(i, modelList);
      // Every group is expanded again after each refresh.
      if (!lvSongs.isGroupExpanded(i)) {
        lvSongs.expandGroup(i);
      }
    }
    // The empty view depends only on songModelList, not on the groups; a null or empty list shows
    // it.
    if (songModelList == null || songModelList.size() == 0) {
      vpEmpty.setVisibility(View.VISIBLE);
    } else {
      vpEmpty.setVisibility(View.GONE);
    }
  }
}
