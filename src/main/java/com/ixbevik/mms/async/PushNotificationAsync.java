/*
 * Asks the server for a push message and raises a notification when the server's version is newer
 * than the one saved before the task ran. The constructor opens the shared preferences and records
 * the current push_version. doInBackground posts a token when online, and parseXML writes each
 * PushDataWithVersion element's version, message, interval, album ID and app-update fields back
 * into the same preferences. onPostExecute runs on the UI thread, compares the newly stored
 * version with the recorded one, and shows a toast if any step set the error flag.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.NotificationUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PushNotificationAsync extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	private boolean error = false;
	private HTTPPost post;

	private String message = "";

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;

	boolean success = false;

	private int current_version = 0;

	public PushNotificationAsync() {

		mContext = MMSApplication.getContext();
		initPref();

		// This is read once, before any download, so that onPostExecute can tell whether parseXML
		// stored a higher version. For example, a saved 3 and a server value of 5 raise the
		// notification, while 5 and 5 do not.
		current_version = pref.getInt("push_version", 0);

	}

	private void initPref() {

		pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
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

				getMessage();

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

		// success is true only when at least one element was parsed and committed.
		if (success) {
			if (current_version < pref.getInt("push_version", 0)) {
				
				NotificationUtils.sendNewAlbumReleasedNotification("Song Shop",
						pref.getString("push_message", "Welcome"));
			}
		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getMessage() {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));

			String result = post
					.postHttpData(
							"http://test.api-host.example/ForAndroidTesting.asmx/PushNotificationWithVersionUpdate",
							nameValuePairs);

			catchLog("HTTP GetCode result : " + result);

			// A null reply is handled exactly like being offline.
			if (result != null) {
				parseXML(result);
				Log.i("appdebug", "**** ya p *** " + result);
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

	/**
	 * Method to remove all string between < and >
	 */
	public static String removeHtmlTag(String input) {
		// The non-greedy pattern removes each span from a '<' to the nearest following '>', then
		// trims, so " <b>Hi</b> " becomes "Hi".
		input = input.replaceAll("\\<.*?\\>", "").trim();
		return input;
	}

	private void parseXML(String xmlResult) {

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xmlResult);
		NodeList nl = doc.getElementsByTagName("PushDataWithVersion");

		for (int i = 0; i < nl.getLength(); i++) {
			Element element = (Element) nl.item(i);

			String ver = parser.getValue(element, "version");
			String msg = parser.getValue(element, "message");
			String interval = parser.getValue(element, "interval");
			String album_id = parser.getValue(element, "albumid");

			// Integer.parseInt, and the valueOf calls below, throw on a non-numeric value. That
			// exception reaches getMessage's catch, which sets the error message, and this
			// element's values are never committed.
			int isAppNewVer = Integer.parseInt(parser.getValue(element, "isAppNewVersion"));
			String appNewMsg = parser.getValue(element, "AppNewMessage");

			Log.i("appdebug", "Server Version - " + ver);

			edit.putInt("push_version", Integer.valueOf(ver));
			edit.putString("push_message", msg);

			edit.putLong("push_interval", Long.valueOf(interval));
			edit.putString("push_album_id", album_id);
			
			edit.putInt("isAppNewVersion", isAppNewVer);
			edit.putString("AppNewMessage", appNewMsg);
			
			// Each element commits on its own, so when the reply holds several elements, the last
			// one's values are what remain in preferences.
			edit.commit();

			success = true;

		}
	}

	// Logging is disabled.
	private void catchLog(String msg) {

	}

}
