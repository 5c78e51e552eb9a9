/*
 * Loads songs from the server in one of two modes chosen by isMain. Main mode fetches a fixed list
 * with a GET and saves each song through the DAO for the main screen. Album mode posts an album ID
 * and hands the results to the album screen without touching the database. Both constructors open
 * the shared preferences and, when online, build a progress dialog for the matching screen, which
 * onPreExecute shows. doInBackground fetches through getSongs, parseXML collects every Song
 * element into songListOnLine, and onPostExecute closes the dialog, updates the screen, stores the
 * last update time on success and shows any error as a toast.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.SongsFromAlbumActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.db.SongsDao;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SongAsyncBackup extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	private MainActivity mainActivity;
	private SongsDao songDao;
	private SongsFromAlbumActivity songsFromAlbumActivity;
	private boolean error = false;
	private HTTPPost post;
	private ProgressDialog progressDialog;
	private String message = "";

	boolean success = false;

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Boolean isMain = false;

	private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();

	private String album_id = "";

	/**
	 * This is the only constructor that creates the DAO, which parseXML writes to only when isMain
	 * is true.
	 */
	public SongAsyncBackup(MainActivity mainActivity, DatabaseManager databaseManager, Boolean isMain) {
		mContext = MMSApplication.getContext();

		this.mainActivity = mainActivity;
		songDao = new SongsDao(databaseManager);
		this.isMain = isMain;
		init();
		init_UI();
	}

	/**
	 * This constructor leaves mainActivity and songDao null and reads preferences through the
	 * supplied context. It must therefore be paired with isMain false, because the main-mode
	 * branches need the screen and DAO that only the other constructor sets.
	 */
	public SongAsyncBackup(SongsFromAlbumActivity songsFromAlbumActivity, DatabaseManager databaseManager, Context mContext, Boolean isMain, String album_id) {

		this.mContext = mContext;

		this.songsFromAlbumActivity = songsFromAlbumActivity;
		this.isMain = isMain;
		this.album_id = album_id;
		init();
		init_UI();
	}

	private void init_UI() {

		if (NetworkUtils.isOnline()) {

			// isMain picks which screen owns the dialog; if that screen is null, no dialog is
			// built.
			if (isMain) {
				if (mainActivity != null) {
					progressDialog = new ProgressDialog(mainActivity);
					progressDialog.setMessage("Loading.Please wait....");
				}

			} else {

				if (songsFromAlbumActivity != null) {

					progressDialog = new ProgressDialog(songsFromAlbumActivity);
					progressDialog.setMessage("Loading Song.Please wait..");
				}
			}
		}

	}

	private void init() {
		pref = mContext
				.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {

		if (NetworkUtils.isOnline()) {
			// This mirrors init_UI, so show is called only in the branch where a dialog was built.
			if (isMain) {
				if (mainActivity != null) {
					progressDialog.show();
				}

			} else {

				if (songsFromAlbumActivity != null) {
					progressDialog.show();
				}

			}
		}

	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			if (NetworkUtils.isOnline()) {

				post = new HTTPPost();

				getSongs();

			} else {

				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {

		// The dialog only exists if the device was online when this task was created
		if (isMain) {
			if (mainActivity != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				mainActivity.displaySongData();

				Log.i("appdebug", "reach onPostExe");
			}

		} else {

			if (songsFromAlbumActivity != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The album screen receives every song parsed from this reply, or an empty list
				// when nothing was parsed.
				songsFromAlbumActivity.showSongListOnline(songListOnLine);

			}

		}

		if (success) {
			// The time is stored in seconds, not milliseconds: a Date of 90,500 ms gives 90.
			long currentTime = new Date().getTime() / 1000;
			pref.edit().putLong("last_update_time", currentTime).commit();
		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getSongs() {

		try {

			String result = "";
			// Main mode sends a GET with no parameters, and album mode sends a POST carrying the
			// album ID. Both read the song_link preference first and fall back to their own
			// default endpoint.
			if (isMain) {

				result = post.getHttpData(
						pref.getString("song_link", "http://test.api-host.example/ForAndroidTesting.asmx/lsttensong"));
				catchLog("HTTP Song result : " + result);

			} else {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("AlbumID", album_id));

				result = post
						.postHttpData(
								pref.getString("song_link", "http://test.api-host.example/ForAndroidTesting.asmx/lstsongByAlbumID"),
								nameValuePairs);
				catchLog("HTTP Song result : " + result);

			}
			if (result != null) {

				parseXML(result);

			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();

		}

	}

	private void parseXML(String xmlResult) {

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xmlResult);
		NodeList nl = doc.getElementsByTagName("Song");

		for (int i = 0; i < nl.getLength(); i++) {
			Element songElement = (Element) nl.item(i);

			SongObj song = new SongObj();

			song.setSongID(parser.getValue(songElement, "SongID"));
			song.setTitle(parser.getValue(songElement, "SongTitle"));
			song.setEngTitle(parser.getValue(songElement, "EngSongTitle"));
			song.setFeaturingArtists(parser
					.getValue(songElement, "FeaturingArtists"));

			song.setMusicFile(parser.getValue(songElement, "MusicFile"));
			song.setDemoFile(parser.getValue(songElement, "DemoFile"));

			song.setStudioID(parser.getValue(songElement, "StudioID"));
			song.setBangID(parser.getValue(songElement, "BandID"));
			song.setAlbumID(parser.getValue(songElement, "AlbumID"));

			song.setLength(parser.getValue(songElement, "Length"));
			song.setEngineer(parser.getValue(songElement, "Engineer"));
			song.setGenres(parser.getValue(songElement, "GenresID"));

			song.setIsSaled(parser.getValue(songElement, "IsSaled"));
			song.setIsApproved(parser.getValue(songElement, "IsApproved"));
			song.setProducerID(parser.getValue(songElement, "ProducerID"));

			song.setIsCopy(parser.getValue(songElement, "isCopy"));
			song.setIsPresent(parser.getValue(songElement, "IsPresent"));

			song.setIsSingle(parser.getValue(songElement, "IsSingle"));
			song.setNotForSale(parser.getValue(songElement, "NotForSale"));
			// This task also reads the MMSLyricsFile value, which SongAsync does not.
			song.setMmsLyricsFile(parser
					.getValue(songElement, "MMSLyricsFile"));

			song.setIsPending(parser.getValue(songElement, "IsPending"));

			// Only main mode saves songs, and unlike SongAsync the table is not cleared first
			// here.
			if (isMain) {

				songDao.insertOrUpdate(song);

			}

			Log.v("Song>>", "Title>> " + song.getTitle());

			// Songs are collected in both modes, so main mode fills this list too, although only
			// album mode passes it on.
			songListOnLine.add(song);

			success = true;

		}
	}

	// Logging is disabled.
	private void catchLog(String msg) {

	}

}
