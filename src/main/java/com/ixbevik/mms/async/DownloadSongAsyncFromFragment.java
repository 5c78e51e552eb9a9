/*
 * Fetches the download link for a purchased song on a background thread and hands it to the
 * hosting BoughtSongsFragment. The constructor loads the shared preferences and, when online,
 * builds a progress dialog. onPreExecute shows the dialog, and doInBackground posts the song id
 * with the stored phone number and username. onPostExecute then dismisses the dialog and either
 * starts the download or shows an alert. The background step passes its outcome only through
 * fields, which onPostExecute reads afterwards.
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
import com.ixbevik.mms.fragments.BoughtSongsFragment;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadSongAsyncFromFragment extends AsyncTask<Void, Void, Void> {
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;

	boolean is_success = false;
	private boolean error = false;
	private String message = "";

	private HTTPPost post;
	String songid;
	String songname;
	String phone;
	String username;
    private String errorMsg;

	private String final_download_link = "";
	private BoughtSongsFragment hostFragment;
	private Context mContext = MMSApplication.getContext();

	public DownloadSongAsyncFromFragment(BoughtSongsFragment hostFragment, String songid, String songname) {
        this.hostFragment = hostFragment;
        this.songid = songid;
            this.songname = songname;
            init();
            init_UI();
	}

	/**
	 * Removes every <...> span with a non-greedy match, then trims, so "<string> abc </string>"
	 * becomes "abc". A null argument throws NullPointerException, which the catch in
	 * getDownloadLink turns into the offline message.
	 */
	public static String removeHtmlTag(String HTML) {
		return HTML.replaceAll("\\<.*?\\>", "").trim();
	}

	private void init_UI() {
		// Uses the same condition as onPreExecute, which shows this dialog.
		if (NetworkUtils.isOnline() && this.hostFragment!=null) {

			progressDialog = new ProgressDialog(hostFragment.getActivity());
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
		if (NetworkUtils.isOnline() && this.hostFragment!=null) {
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
        // UI work happens only while the fragment is attached to a live activity; otherwise the
        // result is dropped and only the toast below can appear.
        if (hostFragment!=null && hostFragment.getActivity() != null && !hostFragment.getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // Any non-empty link reaches downloadSong, including reply text without "http", which
            // arrives with is_success false. An empty link means an exception came before the
            // assignment, so the alert shows errorMsg.
            if (final_download_link != null && !final_download_link.equalsIgnoreCase("")) {
                hostFragment.downloadSong(final_download_link,is_success,songname);
            }else{
                hostFragment.showAlert(errorMsg);
            }
        }

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void catchLog(String log) {
	}

	private void getDownloadLink() {
		try {
			// Reset first so an exception before the assignment below leaves the link empty and
			// onPostExecute takes the alert path.
			final_download_link = "";
			List<NameValuePair> data = new ArrayList<NameValuePair>(4);
			// add data
			data.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
			data.add(new BasicNameValuePair("phone", pref.getString("user_phone", "")));
			data.add(new BasicNameValuePair("songid", this.songid));
			data.add(new BasicNameValuePair("username", pref.getString("username", "")));
			String result = post.postHttpData(
					pref.getString("song_link",
							"http://test.store.example/ForAndroidTesting.asmx/DownloadLinkForAllLibraryVersion2"), data);

			catchLog("HTTP Buy Song result : " + result);
			is_success = false;

			String extlink = removeHtmlTag(result);
            Log.e("remove string",extlink);
            final_download_link = extlink;
            // The reply counts as a link only if it contains "http". Escaped ampersands are then
            // restored, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
            if (final_download_link.contains("http")) {//Download Link Success
                final_download_link = final_download_link.replaceAll("&amp;", "&");
                is_success = true;
            } else {       // Download fail
                is_success = false;
                errorMsg = this.hostFragment.getContext().getString(R.string.error_incorrect_download_link);
            }


		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
			// Copied so the alert in onPostExecute shows the same text as the toast.
			errorMsg = message;
		}

	}
}
