/*
 * Runs one download as an AsyncTask. onPreExecute raises the "mydownloading" flag and either opens
 * an ongoing notification or, when offline, shows a toast. doInBackground streams the response for
 * the first URL into the target file and publishes a whole percentage computed from the caller's
 * totalSize string. onProgressUpdate forwards only rising percentages to the NotificationHelper. A
 * failure posts an error notification and cancels the task, while success marks the issue name as
 * true in the default preferences and posts a completed notification.
 */
package com.ixbevik.mms.system;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads one song to "IxbeVik/<issueName>.m4a" on external storage and reports progress in a
 * notification; the "mydownloading" preference is true while a download runs.
 */
public class IssueDownloadNoti extends AsyncTask<String, String, String> {

	private Context mContext = MMSApplication.getContext();

	private final HttpClient httpclient = new DefaultHttpClient();
	final HttpParams params = httpclient.getParams();
	private HttpResponse response;
	private String content = null;

	private boolean error = false;
	private String issueName;
	private String totalSize;
	private int NOTIFICATION_ID = 11;
	private volatile int count;

	/**
	 * 3 s to open the connection; the 30 s value bounds both socket reads and waiting for a pooled
	 * connection.
	 */
	private static final int REGISTRATION_TIMEOUT = 3 * 1000; // ms
	private static final int WAIT_TIMEOUT = 30 * 1000; // ms

	private NotificationManager nm;

	private SharedPreferences pref;
	private NotificationHelper notificationHelper;
	
	public IssueDownloadNoti(String totalSize, String issueName) {
		this.totalSize = totalSize;
		this.issueName = issueName;
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		notificationHelper = new NotificationHelper(mContext);
	}

	@Override
	protected void onPreExecute() {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
		 		.putBoolean("mydownloading", true).commit();
		if(NetworkUtils.isOnline())	notificationHelper.createNotification(issueName + " starts downloading", issueName, "Downloading...");
		else Toast.makeText(mContext, "You are now offline", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(String... urls) {
		Log.e("Where", "do in bg");
		try {
			// Only the first URL is used; an empty array throws, which the last catch turns into
			// an error.
			String url = urls[0];
			HttpConnectionParams.setConnectionTimeout(this.params,
					REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(this.params, WAIT_TIMEOUT);
			ConnManagerParams.setTimeout(this.params, WAIT_TIMEOUT);
			Log.v("issueurl",url);
			HttpGet method = new HttpGet(url);
			response = httpclient.execute(method);

			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 goes to the else branch, even other 2xx codes.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				if (!new File(Environment.getExternalStorageDirectory() + "/IxbeVik").exists()) {
					(new File(Environment.getExternalStorageDirectory() + "/IxbeVik")).mkdirs();
				}
				InputStream in = response.getEntity().getContent();

				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/IxbeVik/"
						+ issueName + ".m4a");
				byte data[] = new byte[1024];

				long total = 0;
				// totalSize must parse as a long, or NumberFormatException reaches the last catch.
				// A value of "0" makes the division below throw ArithmeticException, handled the
				// same way.
				long lengthOfFile = Long.parseLong(totalSize);
				int read = 0;
				while ((read = in.read(data)) != -1) {

					Log.i("Downloading", "Updating.." + 100 * total + " / "
							+ lengthOfFile);
					total += read;

					// Percent is total*100/lengthOfFile in integer arithmetic. For example, with
					// totalSize "2048", the first 1024-byte read gives 1024*100/2048 = 50.
					publishProgress("" + (int) ((total * 100) / lengthOfFile));
					output.write(data, 0, read);
				}

				output.flush();
				output.close();

			} else {
				// Status code denoted a failure.
				Log.w("HTTP1:", statusLine.getReasonPhrase());
				// The body is closed before throwing, and the IOException catch below then handles
				// the failure.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {

			Log.w("HTTP2:", e);
			this.content = e.getMessage();
			error = true;
			// After cancel, onCancelled runs instead of onPostExecute and removes the partial file.
			cancel(true);
			SendError();
		} catch (IOException e) {

			Log.w("HTTP3:", e);
			this.content = e.getMessage();
			error = true;
			cancel(true);
			SendError();
		}

		catch (Exception e) {
			Log.w("HTTP4:", e);
			this.content = e.getMessage();
			error = true;
			cancel(true);
			SendError();
		}

		return content;
	}

	/**
	 * Called on the background thread from each catch, and posts the auto-cancelling error
	 * notification under the helper's shared id.
	 */
	public void SendError() {
		notificationHelper.errorNotification(issueName + ", download error!", "Connection error...", "Try again!");
	}

	@Override
	protected void onCancelled() {
		new File(Environment.getExternalStorageDirectory() + "/IxbeVik/" + issueName + ".m4a").delete();
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean("mydownloading", false).commit();

	}

	@Override
	protected void onPostExecute(String content) {
		// When offline, only the flag is cleared and no completion notification is posted, even if
		// the file was written.
		if(!NetworkUtils.isOnline()){ //checking internet connection
		 PreferenceManager.getDefaultSharedPreferences(mContext).edit()
	     .putBoolean("mydownloading", false).commit();
		}else{
			if (error) {
				new File(Environment.getExternalStorageDirectory() + "/IxbeVik/" + issueName + ".m4a").delete();
				PreferenceManager.getDefaultSharedPreferences(mContext).edit()
						.putBoolean("mydownloading", false).commit();
			
			} else {
				PreferenceManager.getDefaultSharedPreferences(mContext).edit()
						.putBoolean("mydownloading", false).commit();
				// The issue name itself becomes a boolean preference key that records a finished
				// download.
				PreferenceManager.getDefaultSharedPreferences(mContext).edit()
						.putBoolean(issueName, true).commit();
				notificationHelper.completed(issueName);
			}
		}
	}

	
	  @Override 
	  public void onProgressUpdate(String... progress) {
		  int percent = Integer.parseInt(progress[0]);
		  Log.i("Precent", percent + " **");
		  // count starts at 0 and only grows, so repeated percentages from consecutive 1 KB reads
		  // do not re-post the notification. For example, 50, 50, 51 posts 50 and then 51.
		  if (count < percent) {
				count = percent;
				
				notificationHelper.progressUpdate(count);
				Log.e("downloading progress",  percent + "");
		  }
		 }
	 
}
