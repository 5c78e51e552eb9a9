/*
 * Fetches the songs a user has already bought by SMS and stores them in the local song table. The
 * constructor reads shared preferences, opens the DAO and, when online with an activity, prepares
 * a progress dialog. onPreExecute shows that dialog. doInBackground posts the phone number and
 * username, parses the XML reply and upserts each Song element. onPostExecute dismisses the dialog
 * and toasts any failure, with the error and message fields carrying the outcome from the worker
 * thread to the UI thread.
 */
package com.ixbevik.mms.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuySmsSongsDao;
import com.ixbevik.mms.db.DatabaseManager;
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

public class AlreadyBuySmsAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Set by every failure path in the background; onPostExecute toasts message only when this is
     * true.
     */
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private String username = "";
    private Activity activity;
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private Context mContext;
    private ProgressDialog progressDialog;
    private DatabaseManager dbm;
    private BuySmsSongsDao songDao;

    /**
     * The dialog is built here, before execute(), so that onPreExecute can show it; it exists only
     * if the device was online and activity was non-null at construction time.
     */
    public AlreadyBuySmsAsync(Activity activity, String username) {
        this.mContext = MMSApplication.getContext();
        this.activity = activity;
        this.username = username;

        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {

            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Preparing to Download ...");
            }
        }
    }

    private void init() {
        // Connection settings come from the private preferences file: user_phone, and song_link,
        // which falls back to a built-in endpoint when unset.
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
        dbm = new DatabaseManager(mContext);
        songDao = new BuySmsSongsDao(dbm);
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getData();
            } else {
                catchLog("NOT Connected");
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground; the dialog is dismissed whether the fetch
        // succeeded or failed.
        if (activity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (success) {
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

    }

    private void getData() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);

            // A missing stored phone number is sent as an empty string rather than being left out
            // of the request.
            params.add(new BasicNameValuePair("phonenumber", pref.getString("user_phone", "")));
            params.add(new BasicNameValuePair("username", username));

            String result = post.postHttpData(pref.getString("song_link",
                    "http://testsubdomain.tunes.example/ForDevelopmentTesting.asmx/SongLibraryBySMSSync"), params);

            catchLog("HTTP Buy Already Buy SMS result : " + result);

            // A null body from postHttpData is reported with the same offline message as a lost
            // connection.
            if (result != null) {
                parseXML(result);
            } else {
                Log.i("mmsdev", "Null tat tal ha :o");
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
     * Strips each <...> tag with a non-greedy match, then trims; for example " <b>Hi</b> " becomes
     * "Hi". A null input throws NullPointerException.
     */
    public static String removeHtmlTag(String input) {
        return input.replaceAll("\\<.*?\\>", "").trim();
    }

    /**
     * Reads each Song element's child values into a SongObj. A reply with no Song elements writes
     * nothing and leaves success false without setting error.
     */
    private void parseXML(String xmlFeed) {

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlFeed); // getting DOM element
        NodeList nodeList = doc.getElementsByTagName("Song");
        int len = nodeList.getLength();


        // looping through items
        for (int i = 0; i < len; i++) {
            Element e = (Element) nodeList.item(i);
            SongObj obj = new SongObj();
            String songId = parser.getValue(e, "SongID");
            obj.setSongID(songId);
            obj.setTitle(parser.getValue(e, "SongTitle"));
            obj.setEngTitle(parser.getValue(e, "EngSongTitle"));
            obj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
            String musicFile = parser.getValue(e, "MusicFile");
            obj.setMusicFile(musicFile);
            String demoFile = parser.getValue(e, "DemoFile");
            obj.setDemoFile(demoFile);
            obj.setStudioID(parser.getValue(e, "StudioID"));
            obj.setBangID(parser.getValue(e, "BandID"));
            obj.setAlbumID(parser.getValue(e, "AlbumID"));
            obj.setLength(parser.getValue(e, "Length"));
            obj.setEngineer(parser.getValue(e, "Engineer"));
            obj.setGenres(parser.getValue(e, "GenresID"));
            obj.setIsSaled(parser.getValue(e, "IsSaled"));
            obj.setIsApproved(parser.getValue(e, "IsApproved"));
            obj.setProducerID(parser.getValue(e, "ProducerID"));
            obj.setIsCopy(parser.getValue(e, "isCopy"));
            obj.setIsPresent(parser.getValue(e, "IsPresent"));
            obj.setIsSingle(parser.getValue(e, "IsSingle"));
            obj.setNotForSale(parser.getValue(e, "NotForSale"));
            obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            obj.setIsPending(parser.getValue(e, "IsPending"));
                // Each song is written as soon as it is parsed, so if a later element throws, the
                // earlier rows stay saved while getData reports the failure.
                songDao.insertOrUpdate(obj);
            success=true;
        }

    }


    // Logging hook; currently does nothing.
    private void catchLog(String message) {

    }

}
