/*
 * Fetches a free download link for a song and hands it to SongDetailActivity. The constructor
 * loads shared preferences and, when online, a progress dialog. doInBackground posts the song id
 * with the stored username, cleans the reply into finalDownloadLink and sets isSuccess.
 * onPostExecute dismisses the dialog and calls either downloadSong or showErrorMsg with the
 * message field.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FreeDownloadAsync extends AsyncTask<Void, Void, Void> {
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;

	private boolean error = false;
	private String message = "";

	private HTTPPost post;
    private SongDetailActivity songDetailActivity;
	private Context mContext = MMSApplication.getContext();
    private String songId = "";
	private String finalDownloadLink = "";
    /**
     * Defaults to false, so the offline and exception paths go to showErrorMsg.
     */
    private boolean isSuccess;

	public FreeDownloadAsync(SongDetailActivity songDetailActivity, String songId) {
        this.songDetailActivity = songDetailActivity;
            this.songId = songId;
            init();
            init_UI();
	}

	private void init_UI() {
		if (NetworkUtils.isOnline() && this.songDetailActivity!=null) {

			progressDialog = new ProgressDialog(songDetailActivity);
			progressDialog.setMessage("Preparing to Download ...");
		}
	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline() && this.songDetailActivity!=null) {
			progressDialog.show();
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getDownloadLink();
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
	protected void onPostExecute(Void result) {
        if (songDetailActivity!=null && !songDetailActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if(isSuccess){
                if (finalDownloadLink != null && !finalDownloadLink.equalsIgnoreCase("") && !finalDownloadLink.startsWith("content://")) {
                    songDetailActivity.downloadSong(finalDownloadLink);
                }else {
                    songDetailActivity.showErrorMsg(message);
                }
            }else{
                songDetailActivity.showErrorMsg(message);
            }
        }


		// The toast uses the application context, so it appears even when the activity is
		// finishing.
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void catchLog(String log) {
	}

	private void getDownloadLink() {
		try {
			// Reset so an exception before the assignment below leaves the link empty.
			finalDownloadLink = "";

			List<NameValuePair> data = new ArrayList<NameValuePair>(2);
			// add data
			data.add(new BasicNameValuePair("songid", this.songId));
			data.add(new BasicNameValuePair("username", pref.getString("username", "")));
			String result = post.postHttpData(pref.getString("song_link",
                    "http://test.store.example/ForAndroidTesting.asmx/FreeDownloadLink"), data);

			catchLog("HTTP Buy Song result : " + result);
            if (result != null) {

                finalDownloadLink = removeHtmlTag(result);

                // Ampersand entities are restored before the check, e.g. "id=1&amp;k=2" becomes
                // "id=1&k=2". The reply then counts as a link only if it contains "http".
                finalDownloadLink = finalDownloadLink.replaceAll("&amp;", "&");
                if (finalDownloadLink.contains("http")) {
                    Log.i("devtag", "**** ya p *** " + finalDownloadLink);
                    isSuccess = true;
                }else{
                    isSuccess = false;
                    // This text goes only to showErrorMsg; error stays false, so no toast follows.
                    message = songDetailActivity.getString(R.string.error_incorrect_download_link);
                }

            }else{
                isSuccess = false;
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

	/**
	 * Removes each <...> span non-greedily and trims; callers here check for null first.
	 */
	public static String removeHtmlTag(String HTML) {
		return HTML.replaceAll("\\<.*?\\>", "").trim();
	}
}
