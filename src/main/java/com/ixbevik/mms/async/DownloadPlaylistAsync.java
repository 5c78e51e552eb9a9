/*
 * Downloads the festival list and stores it locally for a MainActivity. The constructor wraps the
 * given DatabaseManager in a PlaylistDao and opens the preferences. doInBackground posts an empty
 * form to the festival URL, and parseXML turns each Festival element into a PlaylistObj passed to
 * insertOrUpdate on the worker thread. onPostExecute, on the UI thread, redisplays the activity's
 * playlist data whether or not the download worked. It records the ping time only after success
 * and shows a toast for any error.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.data.vo.PlaylistObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.db.PlaylistDao;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadPlaylistAsync extends
        AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private Context mContext = MMSApplication.getContext();
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    /**
     * Built in the constructor from the caller's DatabaseManager and used only on the worker
     * thread inside parseXML.
     */
    private PlaylistDao festival_dao;

    private MainActivity mainActivity;

    private int count;

    private Boolean isPull = false;

    public DownloadPlaylistAsync(MainActivity mainActivity,
            DatabaseManager databaseManager) {
        this.mainActivity = mainActivity;

        festival_dao = new PlaylistDao(databaseManager);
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

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getFestival();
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
            // An OutOfMemoryError is only printed, so the playlist is still redisplayed but no
            // toast or ping update follows.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // When the activity is null or finishing, all UI callbacks are skipped, but the error
        // toast below still runs.
        if (mainActivity != null
                && !mainActivity.isFinishing()) {
            if (isPull) {
                mainActivity.onPullToRefreshFinish();
            }
            // This is called on failure too, so the activity shows whatever festivals were stored
            // earlier.
            mainActivity.displayPlaylistData();

            // success is true only if at least one Festival element was parsed; the argument 3 is
            // passed through unchanged to updateLastPingTime.
            if (success)
                mainActivity.updateLastPingTime(3);
        }

        // Show Error MSG
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getFestival() {

        try {
            // Post Request
            ArrayList<NameValuePair> myNameValuePairs = new ArrayList<NameValuePair>(

                    1);

            // The list above stays empty, so the request sends no form fields, and the URL comes
            // from "festival_link" or this built-in default.
            String url = pref.getString(
                    "festival_link", "http://test.songstore.example/ForAndroidTesting.asmx/FestivalList");

            // A null reply is treated as offline, and any exception thrown by postHttpData or
            // parsing is caught in this method.
            String result = post.postHttpData(url,
                    myNameValuePairs);

            catchLog("HTTP Festival result : " + result);
            if (result != null) {
                parseXML(result);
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

    private void parseXML(String xml) {
        String TAG_NAME = "Festival";
        String TAG_FESTIVALID = "FestivalID";
        String TAG_FESTIVALNAME = "FestivalName";
        String TAG_FESTIVAL_DESCRIPTION = "Description";
        String TAG_PHOTO = "Photo";

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element
        NodeList nl = doc.getElementsByTagName(TAG_NAME);
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            String festivalId = parser.getValue(e, TAG_FESTIVALID);
            String festivalName = parser.getValue(e,
                    TAG_FESTIVALNAME);
            String festivalDesc = parser.getValue(e,
                    TAG_FESTIVAL_DESCRIPTION);
            String festivalImage = parser.getValue(e, TAG_PHOTO);

            // create data
            PlaylistObj festivalObj = new PlaylistObj();

            festivalObj.setFestivalID(festivalId);
            festivalObj.setFestivalName(festivalName);
            festivalObj.setFestivalDesc(festivalDesc);
            festivalObj.setFestivalImage(festivalImage);

            // Each festival is written as soon as it is parsed, so if parsing fails partway, the
            // festivals already written stay stored.
            festival_dao.insertOrUpdate(festivalObj);

            // Set after the first successful write, so a reply with zero Festival elements leaves
            // success false and skips the ping update.
            success = true;

        }
    }

    private void catchLog(String value) {
    }
}
