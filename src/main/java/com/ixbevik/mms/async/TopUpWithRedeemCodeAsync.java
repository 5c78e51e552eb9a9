/*
 * Redeems a text code as a prepaid top-up through a web service in the background and reports the
 * result to the top-up screen. The constructor keeps the code, opens the shared preferences and
 * creates a progress dialog only when online with an activity present. doInBackground posts the
 * code with a token, the stored phone number and username, and the type "PrepaidCard". parseXML
 * then reads each PrepaidReturnMessage element and saves any non-empty Balance under
 * "user_balance". onPostExecute closes the dialog, shows the reply's Message, posts a
 * ReloadCreditEvent and shows a toast when error was set.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.TopUpTypesActivity;
import com.ixbevik.mms.events.TransactionEvent;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.utils.XMLParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TopUpWithRedeemCodeAsync extends AsyncTask<Void, Void, Boolean> {

	private boolean error = false;
	private String message = "";
	private ProgressDialog progressDialog;
	private TopUpTypesActivity activity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private HTTPPost post;
	/**
	 * Sent to the server as the "redeemtext" parameter.
	 */
	private String redeemText = "";
	/**
	 * Holds the Message of the last PrepaidReturnMessage element, or stays empty when the reply
	 * has none.
	 */
	private String resultString = "";
	private Context mContext;

	public TopUpWithRedeemCodeAsync(TopUpTypesActivity activity,
			String redeemText) {
		this.activity = activity;
		this.redeemText = redeemText;
		mContext = MMSApplication.getContext();
		init();
		init_UI();
	}

	private void init() {
		pref = mContext.getSharedPreferences(
				"IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	private void init_UI() {
		if ((NetworkUtils.isOnline()) && activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Loading.Please wait....");
		}
	}

	@Override
	protected void onPreExecute() {
		if ((NetworkUtils.isOnline()) && activity != null)
			progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays false when offline or after an exception; otherwise it takes parseXML's result.
		boolean success = false;
		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				success = topUpWithGiftCard();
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
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (activity != null) {
			// the dialog only exists if the device was online when this task was built
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			activity.showMessage(resultString);
		}
		// Posted after every run, whatever the outcome, so listeners reload the credit even after
		// a failure.
		EventBus.getDefault().post(new TransactionEvent.ReloadCreditEvent());
		if (error)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	private boolean topUpWithGiftCard() {
		boolean success = false;
		try {
			// Capacity 5 matches the five pairs added below.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

			nameValuePairs
					.add(new BasicNameValuePair("token",
							"YOUR_API_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("redeemtext", redeemText));
			// The phone number and username come from preferences, each defaulting to an empty
			// string.
			nameValuePairs.add(new BasicNameValuePair("phonenumber", pref
					.getString("user_phone", "")));
			nameValuePairs.add(new BasicNameValuePair("redeemtype",
					"PrepaidCard"));
			nameValuePairs.add(new BasicNameValuePair("username", pref
					.getString("username", "")));
			String serverAddress = "";
			// Uses the "song_link" preference key when it is present; the built-in address is only
			// the fallback.
			serverAddress = pref.getString("song_link",
					"https://testserver.example/ForAndroidTesting.asmx/AddAmountWithPrepaid");

			String response_From_Server = post
					.postHttpDataReturnPlainText(serverAddress, nameValuePairs);
			catchLog("HTTP GetCode result : " + response_From_Server);

			if (response_From_Server != null) {

				success = parseXML(response_From_Server);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}

		return success;
	}


	/**
	 * Deletes each shortest span from '<' to the next '>' and trims the rest; for example,
	 * "<p>ok</p>\n" becomes "ok".
	 */
	public static String removeHtmlTag(String str) {
		str = str.replaceAll("\\<.*?\\>", "");

		return str.trim();
	}
	private boolean parseXML(String response_From_Server) {
		boolean success = false;
		XMLParser parser = new XMLParser();

		Document doc = parser.getDomElement(response_From_Server);

		NodeList nl = doc.getElementsByTagName("PrepaidReturnMessage");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String credit = parser.getValue(e, "Balance");
			resultString = parser.getValue(e, "Message");
			parser.getValue(e, "IsSuccess");

			// The balance is saved whenever Balance is non-null and non-empty, without reference
			// to the IsSuccess value.
			if (credit != null && !credit.equalsIgnoreCase("")) {

				credit = Utils.engNumberToMM(credit);
				edit.putString("user_balance", credit);
				edit.commit();
				Log.i("devuser", "GiftCard Balance saved ! " + credit);
			}
			// Set for every element found, so the method returns true if the reply has at least
			// one PrepaidReturnMessage and false if it has none.
			success = true;

		}
		return success;
	}

	/**
	 * Discards its argument, so every catchLog call logs nothing.
	 */
	private void catchLog(String data) {
	}
}
