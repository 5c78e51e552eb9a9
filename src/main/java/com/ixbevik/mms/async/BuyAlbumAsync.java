/*
 * Buys an album for a phone number through a web service, then records the album and its songs
 * locally and sends the user on to their songs. The constructor stores the request values, opens
 * the shared preferences and a BuySongsDao over a new DatabaseManager, and prepares a progress
 * dialog when online. doInBackground posts the purchase through getAlbum; parseXML reads the
 * IsSuccess flag and, on success, calls activity.insertAlbum and writes each returned Song through
 * songDao, setting success. onPostExecute then calls gotoMySong with the album id or shows message
 * in an error dialog, and adds a toast when error is set.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuySongsDao;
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

public class BuyAlbumAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref = null;
    private SharedPreferences.Editor edit = null;
    private boolean error = false;
    private String message = "";
    private HTTPPost post;
    private ProgressDialog progressDialog;
    /**
     * Becomes true only when at least one Song element is stored, so a successful reply with no
     * songs still leads to the error dialog, with an empty message.
     */
    boolean success = false;
    private BuySongsDao songDao;
    private DatabaseManager dbm;
    private String album_id = "";
    private String album_amount = "";
    private String phoneno = "";
    /**
     * Uses the application-wide context, not the activity, for the preferences, the database and
     * the toast.
     */
    private Context mContext = MMSApplication.getContext();
    private BuyEntireAlbumActivity activity;
    private AlbumObj albumobj;

    public BuyAlbumAsync(BuyEntireAlbumActivity activity, String album_id, String album_amount, String phoneno, String username, AlbumObj obj) {
        this.activity = activity;
        this.album_id = album_id;
        this.album_amount = album_amount;
        this.phoneno = phoneno;
        this.albumobj = obj;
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
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
        dbm = new DatabaseManager(mContext);
        songDao = new BuySongsDao(dbm);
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
                getAlbum();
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
        // Dialogs are dismissed or shown only while the activity is not finishing, since showing a
        // dialog on a finishing activity can raise a window error.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Example: the server replies with IsSuccess "false" and a Message; message takes that
            // text, success stays false and showErrorAlertDialog shows it, while error stays false
            // so no toast appears.
            if (success) {
                activity.gotoMySong(album_id);
            } else {
                activity.showErrorAlertDialog(message);
            }
        }
        // error is set only in doInBackground, when offline or when an exception escapes getAlbum;
        // getAlbum catches its own exceptions, so a failed purchase normally shows just the
        // dialog.
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbum() {
        try {
            String link = pref.getString("song_link", "http://test.tunes.example/ForAndroidTesting.asmx/AddPhonePurchasedAlbum");
            // Five pairs are added; the initial capacity of four only sizes the list, which grows
            // as needed.
            List<NameValuePair> params = new ArrayList<NameValuePair>(4);

            params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
            params.add(new BasicNameValuePair("phonenumber", phoneno));
            params.add(new BasicNameValuePair("albumid", album_id));
            params.add(new BasicNameValuePair("albumamount", album_amount));
            // The username is read from preferences at request time, defaulting to "".
            params.add(new BasicNameValuePair("username", pref.getString("username", "")));

            String result = post.postHttpData(link, params);
            catchLog("HTTP Buy Album result : " + result);
            // A null response is only logged; success stays false, so onPostExecute shows the
            // error dialog with an empty message.
            if (result != null) {
                parseXML(result);
            } else {
                Log.i("devtag", "Null tat tal ha :o");
            }

        } catch (Exception e) {
            // Exceptions here are only printed; error and message are left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Removes every run from "<" to the nearest following ">" and then trims, so "<b>Hi</b> "
     * becomes "Hi".
     */
    public static String removeHtmlTag(String htmlStr) {
        String HTML_TAG_PATTERN = "\\<.*?\\>";
        htmlStr = htmlStr.replaceAll(HTML_TAG_PATTERN, "");

        htmlStr = htmlStr.trim();
        return htmlStr;
    }

    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);
        // Only the first PurchasedAlbumReturnVersion2 element is read; isSuccess starts as "true",
        // so a reply without that element is handled as a success.
        NodeList ele = doc.getElementsByTagName("PurchasedAlbumReturnVersion2");
        String isSuccess = "true";
        if (ele.getLength() > 0) {
            Element e = (Element) ele.item(0);
            isSuccess = parser.getValue(e, "IsSuccess");
        }
        // Reaching this branch means the element was found, because the default is "true", so
        // item(0) here is not null.
        if (isSuccess.equalsIgnoreCase("false")) {
            Element e = (Element) ele.item(0);
            String msg = parser.getValue(e, "Message");
            message = msg;
            success = false;
        } else {
            // The album record is inserted before any songs are read, even when no Song elements
            // follow.
            activity.insertAlbum(albumobj);
            NodeList nl = doc.getElementsByTagName("Song");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                SongObj obj = new SongObj();
                obj.setSongID(parser.getValue(e, "SongID"));
                obj.setTitle(parser.getValue(e, "SongTitle"));
                obj.setEngTitle(parser.getValue(e, "EngSongTitle"));
                obj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
                obj.setMusicFile(parser.getValue(e, "MusicFile"));
                obj.setDemoFile(parser.getValue(e, "DemoFile"));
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

                // Each returned song is written through songDao as soon as it is parsed, so songs
                // parsed before an exception stay stored.
                songDao.insertOrUpdate(obj);
                success = true;

            }
        }

    }

    /**
     * Discards its argument, so the calls to it produce no output.
     */
    private void catchLog(String msg) {
    }

}
