/*
 * Fetches the user's balance in the background and passes the outcome to a SettingsActivity. The
 * constructor opens the "IxbeVik" preferences. doInBackground checks connectivity, posts the
 * stored username and parses the XML reply, saving its Balance under "user_balance". The results
 * travel through fields: is_success, error and message are written on the worker thread and read
 * by onPostExecute on the UI thread. onPostExecute then calls reloadBalance and shows any error as
 * a toast.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.SettingsActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckBalanceAsyncSetting extends
        AsyncTask<Void, Void, Void> {
    /**
     * Created in doInBackground only when the device is online, and checkBalance relies on it
     * having been set before it runs.
     */
    private HTTPPost post;
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    private String phone_number = "";

    private String resultString = "";

    private Context mContext = MMSApplication.getContext();

    private SettingsActivity settingActivity;

    /**
     * Stays false unless parseXML finds at least one UserLoginData element, so the offline,
     * null-reply and exception paths all report false to reloadBalance.
     */
    private boolean is_success;

    // Normal
    public CheckBalanceAsyncSetting(SettingsActivity settingActivity) {
        this.settingActivity = settingActivity;

        this.phone_number = phone_number;
        init();

    }

    private void init() {
        pref = mContext.getSharedPreferences(
                "IxbeVik",
                Context.MODE_PRIVATE);

        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                checkBalance();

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
            // An OutOfMemoryError is only printed: error stays false, so no toast appears and
            // reloadBalance still receives is_success as it stood.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // With a null activity only the error toast below can appear.
        if (settingActivity != null) {
            settingActivity.reloadBalance(is_success);

        }

        // Show Error MSG
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

    }

    private void checkBalance() {
        try {
            // The URL is read from the "song_link" preference and falls back to the built-in
            // endpoint when that key is absent.
            String url = pref.getString(
                    "song_link", "http://test.songstore.example/ForAndroidTesting.asmx/UserBalanceCheck");

            // Post Request
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(

                    1);

            nameValuePairs.add(new BasicNameValuePair(
                    "username", pref.getString("username",
                    "")));

            String result = post.postHttpData(url,
                    nameValuePairs);

            catchLog("HTTP GetCode result : " + result);
            // A null reply from postHttpData is treated the same as having no connection.
            if (result != null) {

                parseXML(result);

            } else {
                is_success = false;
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
     * The non-greedy pattern removes each <...> span on its own, so "<b>12</b> " becomes "12"
     * after trimming; a null argument throws NullPointerException from replaceAll.
     */
    public static String removeHtmlTag(String htmlStr) {
        String HTML_TAG_PATTERN = "\\<.*?\\>";
        String result = htmlStr.replaceAll(HTML_TAG_PATTERN, "").trim();

        return result;
    }

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element

        NodeList nl = doc
                .getElementsByTagName("UserLoginData");
        // Every UserLoginData element writes and commits "user_balance" in turn, so the last
        // element's Balance is the one left stored.
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            String balance = parser.getValue(e,
                    "Balance");

            // Only a non-empty Balance goes through Utils.engNumberToMM. An empty string is stored
            // unchanged, and a null is passed to putString, which SharedPreferences treats as
            // removing the key.
            if (balance != null) {
                if (!balance.equalsIgnoreCase("")) {
                    balance = Utils

                    .engNumberToMM(balance);
                }

            }

            edit.putString("user_balance",
                    balance);
            edit.commit();

            is_success = true;

        }
    }

    /**
     * The body is empty, so the calls to catchLog produce no output.
     */
    private void catchLog(String value) {
    }
}
