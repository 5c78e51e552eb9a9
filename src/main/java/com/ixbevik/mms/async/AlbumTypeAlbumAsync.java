/*
 * Loads the albums of one category or festival from the web service and shows them in
 * AlbumListActivity behind a progress dialog. The constructor reads the IxbeVik preferences and
 * builds the dialog when online. onPreExecute shows it, and onPostExecute dismisses it before
 * handing over the list. getAlbums chooses the request from the type string, posting either a
 * festival id or the type itself, and parseXML maps each Album element to an AlbumObj kept in
 * memory. Background work only sets error, message and success, which onPostExecute reads on the
 * UI thread.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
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

public class AlbumTypeAlbumAsync extends AsyncTask<Void, Void, Void> {
	private HTTPPost post;
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();
	private Context mContext;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	private AlbumListActivity albumListActivity;
	/**
	 * Either a category name or "F" followed by a festival id; getAlbums decides which.
	 */
	private String album_type = "";

	public AlbumTypeAlbumAsync(AlbumListActivity activity, String albumType) {
		mContext = MMSApplication.getContext();
		albumListActivity = activity;
		album_type = albumType;
		 init();
		init_UI();

	}

	private void init_UI() {
		if (NetworkUtils.isOnline()) {
			if (albumListActivity != null) {
				// Built only when online and given an activity; otherwise it stays null and
				// onPostExecute's null check skips it.
				progressDialog = new ProgressDialog(albumListActivity);
				progressDialog.setMessage("Loading.Please wait ...");
			}
		}

	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {

		if (NetworkUtils.isOnline()) {
			if (albumListActivity != null) {
				// Mirrors the constructor's checks so show() runs only in the case where the
				// dialog was built.
				progressDialog.show();
			}
		}

	}

	@Override
	protected Void doInBackground(Void... param) {

		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getAlbums();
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
			// Only printed; error stays false and the activity receives whatever albums were
			// parsed.
			e.printStackTrace();

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void param) {

		// A finishing activity gets neither the dismissal nor the list.
		if (albumListActivity != null && !albumListActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Passed on error too, possibly empty or partial.
			albumListActivity.showAlbumList(albumListOnLine);
		}

		if (success) {

		}
		// Uses the application context, so the toast still shows when the activity check failed.
		if (error)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	private void getAlbums() {
		try {
			// A type starting with "F" (other than "Femalesolo") is a festival;
			// the rest of the type is the festival id
			String xmlResult = "";
			// An empty album_type throws StringIndexOutOfBoundsException here; the catch below
			// sets error, and no request is sent.
			String firstLetter = album_type.substring(0, 1);
			Log.e("Album type", album_type);
			// "F12" takes the festival branch with id "12"; "femalesolo" in any case, or "f12"
			// with a lowercase f, takes the type branch.
			if (!album_type.equalsIgnoreCase("Femalesolo") && firstLetter.equals("F")) {
				String festivalId = album_type.substring(1);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// The festival request sends two parameters, token and the festival id.
				nameValuePairs.add(new BasicNameValuePair("token",
						"YOUR_API_TOKEN"));
				nameValuePairs.add(new BasicNameValuePair("id", festivalId));
				xmlResult = post.postHttpData(
						pref.getString("song_link",
								"http://service.example/ForAndroidTesting.asmx/AlbumListByFestivalID"),
						nameValuePairs);
				catchLog("HTTP Song result : " + xmlResult);
			}else{
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// The type request sends the whole album_type string, including any leading
				// letter.
				nameValuePairs.add(new BasicNameValuePair("type", album_type));
				xmlResult = post.postHttpData(
						pref.getString("song_link",
								"http://service.example/ForAndroidTesting.asmx/GetAlbumByType"),
						nameValuePairs);
				catchLog("HTTP Song result : " + xmlResult);
			}
			

			// xmlResult starts as "", so it is null here only when postHttpData returned null.
			if (xmlResult != null)
				parseXML(xmlResult);
			else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		}

	}

	private void parseXML(String result) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(result);

		NodeList albumList = doc.getElementsByTagName("Album");

		for (int i = 0; i < albumList.getLength(); i++) {
			Element e = (Element) albumList.item(i);

			AlbumObj album = new AlbumObj();
			album.setAlbumID(parser.getValue(e, "AlbumID"));
			album.setTitle(parser.getValue(e, "AlbumTitle"));
			album.setFestivalID(parser.getValue(e, "FestivalID"));
			album.setReleasedDate(parser.getValue(e, "ReleasedDate"));
			album.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
			album.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
			album.setFacebook(parser.getValue(e, "FaceBook"));
			album.setType(parser.getValue(e, "Type"));
			// "7" gives 7; a missing or non-numeric count throws NumberFormatException, which
			// getAlbums catches, so the albums before it stay in the list and an error toast is
			// shown.
			album.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
			album.setArtistID(parser.getValue(e, "ArtistID"));
			album.setIsSaled(parser.getValue(e, "IsSaled"));
			album.setIsApproved(parser.getValue(e, "IsApproved"));
			album.setProducerID(parser.getValue(e, "ProducerID"));
			album.setIsPublished(parser.getValue(e, "IsPublished"));
			album.setIsCopy(parser.getValue(e,"isCopy"));
			album.setIsPresent(parser.getValue(e, "IsPresent"));
			album.setOtherShare(parser.getValue(e, "OtherShare"));
			album.setIsSingle(parser.getValue(e, "IsSingle"));
			album.setIsShown(parser.getValue(e, "IsShown"));
			album.setNotForSale(parser.getValue(e, "NotForSale"));
			album.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			album.setIsPending(parser.getValue(e, "IsPending"));
			album.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
			album.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
			album.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
			album.setVideoFileID(parser.getValue(e, "VideoFileID"));
			album.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
			album.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
			album.setIAP(parser.getValue(e, "IAP"));
			album.setSongCode(parser.getValue(e, "SongCode"));

			Log.v("mmsdebug", " AlbumCover Name *** >"
					+ album.getAlbumCoverx170());
			// Albums are kept only in this list; nothing here writes them to the database.
			albumListOnLine.add(album);

			success = true;
		}
	}

	private void catchLog(String message) {
	}

}
