/*
 * Fetches the songs of one album from a web service in the background and hands them to the
 * best-selling songs screen. The constructor keeps the album id, opens the shared preferences and
 * builds a progress dialog only when the device is online and an activity was given. onPreExecute
 * shows that dialog under the same test. doInBackground posts the AlbumID and turns each Song
 * element of the reply into a SongObj in songListOnLine. On the UI thread, onPostExecute then
 * closes the dialog, passes the list to the activity and shows a toast if any step set error. The
 * fields error, message, success and songListOnLine are written on the background thread and read
 * only in onPostExecute.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.DatabaseManager;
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

public class SongListPushNotiAsync extends	AsyncTask<Void, Void, Void> {

	/**
	 * Set by any failing step together with message; when several steps fail, the last message
	 * written is the one shown.
	 */
	private boolean error = false;
	private String message = "";
	private ProgressDialog progressDialog;
	/**
	 * Becomes true once at least one Song element is parsed; onPostExecute tests it but does
	 * nothing with it.
	 */
	boolean success = false;
	private BestSellingSongsActivity bestSellingSongsActivity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private HTTPPost post;
	/**
	 * Stays empty when the request or parsing fails, and the activity still receives it.
	 */
	private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
	private String album_id = "";
	private Context mContext;

	/**
	 * The DatabaseManager argument is not stored or used by this task.
	 */
	public SongListPushNotiAsync(
			BestSellingSongsActivity bestSellingSongsActivity,
			DatabaseManager dm, String id)
	{
		this.bestSellingSongsActivity = bestSellingSongsActivity;
		this.album_id = id;
		// Must be set before init, which reads preferences through this context.
		mContext = MMSApplication.getContext();
		init();
		init_UI();
	}

	private void init_UI() {
		// The dialog is created only when both conditions hold; onPreExecute repeats the same test
		// before calling show.
		if ((NetworkUtils.isOnline()) && bestSellingSongsActivity != null) {
			progressDialog = new ProgressDialog(bestSellingSongsActivity);
			progressDialog.setMessage("Loading Song.Please wait..");
		}
	}

	private void init() {
		pref = mContext.getSharedPreferences(
				"IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute()
	{
		if ((NetworkUtils.isOnline()) && bestSellingSongsActivity != null)
			progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0)
	{
		try {
			// Online state is checked again on the background thread, so the device may have gone
			// offline since construction.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getSongs();
			} else {
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (bestSellingSongsActivity != null) {
			// the dialog only exists if the device was online when this task was built
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Called even when the list is empty or only partly filled.
			bestSellingSongsActivity.showSongListOnLine(songListOnLine);
		}

		if (success) {
		}
		// Uses the application context, so the toast appears even when no activity was supplied.
		if (error)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
					.show();
	}

	private void getSongs()
	{
		try {
			// Capacity 1 matches the single AlbumID pair.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					1);
			nameValuePairs.add(new BasicNameValuePair("AlbumID", album_id));
			// The address comes from the "song_link" preference and falls back to the built-in
			// default when that key is absent.
			String serverAddress = pref.getString("song_link",
					"http://testserver.example/ForAndroidTesting.asmx/lstsongByAlbumID");

			String response_From_Server = post.postHttpData(serverAddress,
					nameValuePairs);

			catchLog("HTTP Register result : " + response_From_Server);

			// A null reply counts as a connection failure; any other reply goes to the parser.
			if (response_From_Server != null) {
				parseXML(response_From_Server);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}
	}

	private void parseXML(String response_From_Server) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(response_From_Server);
		// A reply with no Song elements leaves the list empty and success false, without setting
		// error.
		NodeList nl = doc.getElementsByTagName("Song");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			SongObj song = new SongObj();
			song.setSongID(parser.getValue(e, "SongID"));
			song.setTitle(parser.getValue(e, "SongTitle"));
			song.setEngTitle(parser.getValue(e, "EngSongTitle"));
			song.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
			song.setMusicFile(parser.getValue(e, "MusicFile"));
			song.setDemoFile(parser.getValue(e, "DemoFile"));
			song.setStudioID(parser.getValue(e, "StudioID"));
			// The BandID element is stored through setBangID.
			song.setBangID(parser.getValue(e, "BandID"));
			song.setAlbumID(parser.getValue(e, "AlbumID"));
			song.setLength(parser.getValue(e, "Length"));
			song.setEngineer(parser.getValue(e, "Engineer"));
			song.setGenres(parser.getValue(e, "GenresID"));
			song.setIsSaled(parser.getValue(e, "IsSaled"));
			song.setIsApproved(parser.getValue(e, "IsApproved"));
			song.setProducerID(parser.getValue(e, "ProducerID"));
			song.setIsCopy(parser.getValue(e, "isCopy"));
			song.setIsPresent(parser.getValue(e, "IsPresent"));
			song.setIsSingle(parser.getValue(e, "IsSingle"));
			song.setNotForSale(parser.getValue(e, "NotForSale"));
			song.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			song.setIsPending(parser.getValue(e, "IsPending"));
			Log.v("Song>>", "Title>> " + song.getTitle());
			songListOnLine.add(song);

			// Set inside the loop, so it stays false for zero elements.
			success = true;
		}
	}

	/**
	 * Discards its argument, so every catchLog call logs nothing.
	 */
	private void catchLog(String data) {
	}
}
