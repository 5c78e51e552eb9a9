/*
 * Tops up credit from a TopUpTypesActivity and then broadcasts that credit should be reloaded. It
 * sends six request parameters, like the buy-screen variant, but parses the reply as XML. A
 * ReturnAddAmount element whose IsSuccess is "true" has its Balance converted by
 * Utils.engNumberToMM and saved under "user_balance". Its Message, minus the first character,
 * becomes resultString. onPostExecute dismisses the dialog, hands resultString to showMessage,
 * posts a ReloadCreditEvent on the default EventBus whatever the outcome, and shows a toast for
 * any error.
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
import com.ixbevik.mms.data.vo.SongObj;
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

public class CreditsFillAsync extends
        AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private boolean error = false;
    private String message = "";
    /**
     * Set to true for each parsed ReturnAddAmount element, whether or not IsSuccess was "true";
     * onPostExecute does not read it.
     */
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

    private TopUpTypesActivity topUpTypesActivity;

    /**
     * Exists only if the device was online and an activity was given when the task was
     * constructed; onPostExecute guards its dismissal with a null check.
     */
    private ProgressDialog progressDialog;

    public CreditsFillAsync(TopUpTypesActivity topUpTypesActivity,
            String phone, String amount, String passcode,
            String username) {
        this.topUpTypesActivity = topUpTypesActivity;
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
            if (topUpTypesActivity != null) {
                progressDialog = new ProgressDialog(topUpTypesActivity);
                progressDialog.setMessage("Loading.Please wait....");
            }

        }

    }

    @Override
    protected void onPreExecute() {

        if (NetworkUtils.isOnline()) {
            if (topUpTypesActivity != null) {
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
            // An OutOfMemoryError is only printed, so no toast follows, though the reload event is
            // still posted.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        if (topUpTypesActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // resultString stays "" when the request failed, when no ReturnAddAmount element was
            // found, or when the Message was one character or shorter.
            topUpTypesActivity.showMessage(resultString);

        }

        // Posted on every completion, including failures and a null activity, so subscribers
        // reload credit even when nothing changed.
        EventBus.getDefault().post(new TransactionEvent.ReloadCreditEvent());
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

            // The six pairs here fill the list's initial capacity of 6 exactly.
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

            // The URL comes from the "song_link" preference and falls back to the built-in
            // endpoint only when that key is absent.
            String url = pref.getString(
                    "song_link", "https://test.songstore.example/ForAndroidTesting.asmx/AddAmountWithUserLogin");

            String result = post.postHttpDataReturnPlainText(
                    url, nameValuePairs);

            catchLog("HTTP GetCode result : " + result);

            // A non-null reply goes to parseXML, and any exception thrown while parsing is caught
            // below and turned into the error toast.
            if (result != null) {
                parseXML(result);

            } else {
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

    public static String removeHtmlTag(String htmlStr) {
        String HTML_TAG_PATTERN = "\\<.*?\\>";
        String result = htmlStr.replaceAll(HTML_TAG_PATTERN, "").trim();

        return result;
    }

    private void parseXML(String xml) {
        String TAG = "ReturnAddAmount";
        String TAG_BALANCE = "Balance";
        String TAG_MESSAGE = "Message";
        String TAG_SUCCESS = "IsSuccess";
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element

        // Each ReturnAddAmount element can overwrite the stored balance and resultString, so the
        // last matching element decides both.
        NodeList nl = doc.getElementsByTagName(TAG);
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            String balance = parser.getValue(e, TAG_BALANCE);
            // This local variable shadows the message field, so the server's Message feeds
            // resultString and never the toast text.
            String message = parser.getValue(e, TAG_MESSAGE);

            String isSuccess = parser.getValue(e, TAG_SUCCESS);

            // Save Balance into Prefs
            if (isSuccess.equalsIgnoreCase("true")) {

                // The balance is saved only when IsSuccess equals "true" (ignoring case) and
                // Balance is non-empty; otherwise the previously stored "user_balance" is left as
                // it was.
                if (balance != null) {
                    if (!balance.equalsIgnoreCase("")) {
                        String credits = Utils
                                .engNumberToMM(balance);

                        edit.putString(
                                "user_balance",
                                credits);
                        // commit writes synchronously, which is acceptable here because parseXML
                        // runs on the background thread.
                        edit.commit();
                        Log.i("musicapp", "AddAmount Balance saved ! "
                                + credits);

                    }
                }

            }

            // Only messages longer than one character are used. The first character is dropped, so
            // "xOK" becomes "OK", while a one-character message leaves resultString unchanged.
            if (message.length() > 1) {
                if (message != null) {
                    if (!message.equalsIgnoreCase("")) {

                        resultString = message.substring(1);
                    }
                }

            }

            success = true;

        }
    }

    private void catchLog(String value) {
    }
}
