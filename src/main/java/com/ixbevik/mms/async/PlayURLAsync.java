/*
 * Fetches the play URL for one song on a background thread. The constructor stores the calling
 * screen and the song ID. doInBackground checks connectivity and, when online, creates the HTTP
 * helper and calls getPlayURL, which posts the song ID and keeps the server's reply in result.
 * onPostExecute then runs on the UI thread and only logs that reply, and only when a screen was
 * supplied.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayURLAsync extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	private SongDetailActivity songDetailActivity;
	private boolean error = false;
	private HTTPPost post;
	private String message = "";

	boolean success = false;
	private String songId = "";
	
	private String result = "";

	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();

	public PlayURLAsync(SongDetailActivity songDetailActivity, String songId) {
		mContext = MMSApplication.getContext();
		
		this.songDetailActivity = songDetailActivity;
		this.songId = songId;
		
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... params) {

		// Exceptions raised here set the error flag and message; an out-of-memory error is only
		// printed.
		try {
			if (NetworkUtils.isOnline()) {

				// post must exist before getPlayURL runs, because that method uses it directly.
				post = new HTTPPost();

				getPlayURL();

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

		if (songDetailActivity != null) {

			Log.i("appdebug", "OnPostExe Result = " + result);

		}

	}

	private void getPlayURL() {
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			// The form carries two fields: the song ID and an empty "myanmar" value.
			nameValuePairs.add(new BasicNameValuePair("songid", songId));
			nameValuePairs.add(new BasicNameValuePair("myanmar", ""));

			// Any exception from the request is caught below and only printed. In that case result
			// keeps the empty string it started with, and doInBackground's own catch is never
			// reached.
			result = post.getPlayURLBySongID(
					"http://test.api-host.example/ForAndroidTesting.asmx/GetPlayURLbySongID",
					nameValuePairs);

			catchLog("HTTP Song result : " + result);
			
			Log.i("appdebug", "Result >>>>> " + result);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// Logging is disabled.
	private void catchLog(String msg) {

	}

}
