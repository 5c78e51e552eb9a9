/*
 * Tops up a user's credit from a BuySongActivity by posting the amount, phone number, passcode and
 * username with redeem type "phonebill", then shows the server's plain-text reply. The constructor
 * stores these inputs, opens the preferences and, when online with an activity, builds a progress
 * dialog for onPreExecute to show. doInBackground runs creditFill off the UI thread, which either
 * strips markup from the reply into resultString or sets error and message. onPostExecute
 * dismisses the dialog and starts a CheckBalanceAsync when online. It then passes resultString to
 * showErrorMsg and shows a toast for any error.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreditsFillAsynBuyActivity extends
        AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    private String phone_number = "";
    private String amount = "";
    private String passcode = "";
    private String username = "";

    private String resultString = "";

    private Context mContext = MMSApplication.getContext();

    private BuySongActivity buySongActivity;

    /**
     * Only created when the device was online and an activity was given at construction time,
     * which is why onPostExecute checks for null before dismissing it.
     */
    private ProgressDialog progressDialog;

    public CreditsFillAsynBuyActivity(
            BuySongActivity buySongActivity, String phone,
            String amount, String passcode, String username) {
        this.buySongActivity = buySongActivity;
        this.phone_number = phone;
        this.amount = amount;
        this.passcode = passcode;
        this.username = username;
        init();
        init_UI();

    }

    private void init() {
        pref = mContext.getSharedPreferences(
                "IxbeVik",
                Context.MODE_PRIVATE);

        edit = pref.edit();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (buySongActivity != null) {
                // The dialog is tied to the activity's window and only configured here;
                // onPreExecute shows it.
                progressDialog = new ProgressDialog(buySongActivity);
                progressDialog.setMessage("Loading.Please wait....");
            }

        }

    }

    @Override
    protected void onPreExecute() {

        // Connectivity is checked again here, separately from the check in init_UI.
        if (NetworkUtils.isOnline()) {
            if (buySongActivity != null) {
                progressDialog.show();
            }
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                creditFill();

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
            // An OutOfMemoryError is only printed, so error stays false and resultString keeps
            // whatever value it held.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // When no activity was given, the dialog, the balance refresh and showErrorMsg are all
        // skipped, but the error toast still runs.
        if (buySongActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // refresh the balance after topping up
            if (NetworkUtils.isOnline()) {
                new CheckBalanceAsync(buySongActivity)
                        .execute();

            }

            // resultString is still the empty string when the request failed, so showErrorMsg
            // receives "" in that case alongside the toast.
            buySongActivity.showErrorMsg(resultString);

        }

        // Show Error MSG
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

    }

    private void creditFill() {
        try {
            // Post Request
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(

                    6);

            // These six pairs match the list's initial capacity of 6 and form the whole request
            // body.
            nameValuePairs.add(new BasicNameValuePair("token",
                    "YOUR_API_TOKEN"));

            nameValuePairs.add(new BasicNameValuePair("amount",
                    amount));

            nameValuePairs.add(new BasicNameValuePair(
                    "phonenumber", phone_number));

            nameValuePairs.add(new BasicNameValuePair(
                    "redeemtype", "phonebill"));
            nameValuePairs.add(new BasicNameValuePair("passcode",
                    passcode));
            nameValuePairs.add(new BasicNameValuePair("username",
                    username));

            String url = pref.getString(
                    "song_link", "https://test.songstore.example/ForAndroidTesting.asmx/AddAmountWithUserLogin");

            // The reply is taken as plain text rather than parsed as XML; a null reply falls
            // through to the offline error below.
            String result = post.postHttpDataReturnPlainText(
                    url, nameValuePairs);

            catchLog("HTTP GetCode result : " + result);

            if (result != null) {
                // Markup is stripped first, and then the first remaining character is dropped. For
                // example, "<string>xDone</string>" becomes "xDone" and then "Done". A reply that
                // is empty after stripping stays empty.
                result = removeHtmlTag(result);
                if (result != null) {
                    if (result.length() > 0) {
                        result = result.substring(1);

                    }

                }

                // The final text is logged at info level under the "musicapp" tag before being
                // handed to the UI.
                Log.i("musicapp", "**** ya p *** " + result);

                resultString = result;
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

    /**
     * Each <...> span is removed by a non-greedy match and the rest is trimmed. Here it is only
     * reached after the reply was checked for null, since a null argument would throw.
     */
    public static String removeHtmlTag(String htmlStr) {
        String HTML_TAG_PATTERN = "\\<.*?\\>";
        String result = htmlStr.replaceAll(HTML_TAG_PATTERN, "").trim();

        return result;
    }

    private void catchLog(String value) {
    }
}
