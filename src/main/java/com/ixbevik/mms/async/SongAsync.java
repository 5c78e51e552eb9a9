/*
 * Downloads the latest song list and replaces the local song table with it. The constructor stores
 * the main screen, a songs DAO over the given database, the pull-to-refresh flag and a version
 * number. doInBackground posts a count of 25 when online, and parseXML clears the table and then
 * stores every Song element stamped with that version. onPostExecute runs on the UI thread: it
 * ends the pull-to-refresh when the task came from one, asks the screen to redisplay songs,
 * records a ping when at least one song was saved, and shows any error as a toast.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.db.SongsDao;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SongAsync extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	private MainActivity mainActivity;
	private SongsDao songDao;
	private boolean error = false;
	private HTTPPost post;

	private Boolean isPull;

	private String message = "";

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;

	boolean success = false;

	private int count;

	private String album_id = "";

	public SongAsync(MainActivity mainActivity, DatabaseManager databaseManager, Boolean isPull, int version) {
		mContext = MMSApplication.getContext();

		this.mainActivity = mainActivity;
		songDao = new SongsDao(databaseManager);
		this.isPull = isPull;
		// The version argument is kept in count and written into every parsed song; it is not the
		// count sent in the request.
		this.count = version;
		
		init();
	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {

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

		if (mainActivity != null) {
			if (!mainActivity.isFinishing()) {

				// This runs only when the caller passed isPull as true, so a plain load leaves the
				// pull-to-refresh state alone.
				if (isPull) {
					mainActivity.onPullToRefreshFinish();
				}

				
				// An exception while redisplaying is caught and only logged, so the ping update
				// and the error toast below still run.
				try{
					mainActivity.displaySongData();	
				}catch(Exception ex){
					Log.i("appdebug", "catch");
				}
				

				if (success) {
					// This runs only when parseXML set success, so an empty or failed download
					// leaves the last ping time unchanged.
					mainActivity.updateLastPingTime(2);
				}

			}
		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getSongs() {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// The server is always asked for 25 songs, whatever version the task was given.
			nameValuePairs.add(new BasicNameValuePair("count", String.valueOf(25)));

			String result = post
					.postHttpData(pref.getString("song_link", "http://test.api-host.example/ForAndroidTesting.asmx/ListSongByCount"),
							nameValuePairs);

			catchLog("HTTP Song result : " + result);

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
		
		// The table is cleared before the Song elements are read. A reply with no songs therefore
		// leaves it empty, and success stays false.
		songDao.clearData();

		NodeList nl = doc.getElementsByTagName("Song");

		for (int i = 0; i < nl.getLength(); i++) {
			Element songElement = (Element) nl.item(i);

			SongObj song = new SongObj();

			song.setSongID(parser.getValue(songElement, "SongID"));
			song.setTitle(parser.getValue(songElement, "SongTitle"));
			song.setEngTitle(parser.getValue(songElement, "EngSongTitle"));
			song.setFeaturingArtists(parser.getValue(songElement, "FeaturingArtists"));

			song.setMusicFile(parser.getValue(songElement, "MusicFile"));
			song.setDemoFile(parser.getValue(songElement, "DemoFile"));

			song.setStudioID(parser.getValue(songElement, "StudioID"));
			// The BandID value is stored through setBangID.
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
			song.setIsPending(parser.getValue(songElement, "IsPending"));

			// Every song from this reply gets the version passed to the constructor; for example,
			// a task built with version 7 stores all its songs with version 7.
			song.setVersion(count);
			songDao.insertOrUpdate(song);

			Log.v("Song>>", "Title>> " + song.getTitle());
			success = true;

		}
	}

	// Logging is disabled.
	private void catchLog(String msg) {

	}

}
