/*
 * Fetches the user's purchased songs and albums from one web endpoint on a background thread and
 * upserts them locally, with a progress dialog on the calling activity while it runs. The
 * constructor prepares preferences and DAOs, and also the dialog when online with an activity.
 * onPreExecute shows the dialog, then doInBackground creates the HTTPPost and calls getData, which
 * posts the form fields and hands the XML to parseXML. Failures are recorded in the error and
 * message fields rather than thrown, and onPostExecute dismisses the dialog and shows a toast when
 * error is set.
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
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuyAlbumDao;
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

public class AlreadyBuyAlbumAsyn extends AsyncTask<Void, Void, Void> {

    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private DatabaseManager dbm;
    private BuySongsDao songDao;
    private BuyAlbumDao albumDao;
    private boolean error = false;
    private String message = "";
    private Context mContext;
    /**
     * Set once at least one Song or Album element is stored; a reply with neither leaves it false.
     */
    boolean success = false;
    /**
     * Used only to host the progress dialog; when it is null, no dialog is built or shown.
     */
    private Activity activity;
    private ProgressDialog progressDialog;
    private HTTPPost post;
    private String username = "";

    public AlreadyBuyAlbumAsyn(Activity activity, String username) {
        // Preferences, the database and the toast use the application context rather than the
        // activity.
        mContext = MMSApplication.getContext();
        this.activity = activity;
        this.username = username;
        init();
        init_UI();
    }

    private void init_UI() {
        // Connectivity is checked at construction, and the dialog is created only if online and an
        // activity was given.
        if (NetworkUtils.isOnline()) {
            if(activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Syncing Your Songs ...");
            }
        }
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
        dbm = new DatabaseManager(mContext);
        songDao = new BuySongsDao(dbm);
        albumDao = new BuyAlbumDao(dbm);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts and shows the dialog under the same
        // two conditions init_UI checked when building it.
        if (NetworkUtils.isOnline()) {
            if(activity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // When offline at run time, the request is skipped and the offline toast text is set.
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
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismisses only a dialog that is showing; a null activity or a dialog that was never
        // shown is passed over.
        if(this.activity != null && progressDialog != null) {
            if (progressDialog.isShowing()) {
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
            // Sends the token, the phone number stored under user_phone (empty if unset) and the
            // username; a stored song_link overrides the default endpoint.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
            nameValuePair.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
            nameValuePair.add(new BasicNameValuePair("phonenumber",pref.getString("user_phone", "")));
            nameValuePair.add(new BasicNameValuePair("username",username));
            String link = pref.getString("song_link",
                    "http://dev.catalog.example/ForDevelopmentTesting.asmx/SongAlbumLibrarySyncByUserNameEmail");
            String xmlResult = post.postHttpData(link,nameValuePair);
            catchLog("HTTP Buy Already Buy result : " + xmlResult);
            // A null reply means no connection; exceptions, including parse failures, go to the
            // catch, which appends their message.
            if(xmlResult != null) {
                parseXML(xmlResult);
            }else {
                Log.i("syncdebug", "Null tat tal ha :o");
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
     * Removes each span from a '<' to the nearest following '>' and trims, so "<i>Song</i> "
     * becomes "Song"; passing null throws NullPointerException.
     */
    public static String removeHtmlTag(String str) {
        String regex = "\\<.*?\\>";
        str = str.replaceAll(regex, "");
        return str.trim();
    }



    /**
     * Stores songs first, then albums, each as soon as it is read. A non-integer SongsCount makes
     * Integer.parseInt throw, which leaves earlier records saved and lets getData report the
     * failure.
     */
    private void parseXML(String xmlString) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlString);
        NodeList nl = doc.getElementsByTagName("Song");
        for (int i = 0; i < nl.getLength(); i++) {
            Element element = (Element) nl.item(i);
            SongObj songObj = new SongObj();
            songObj.setSongID(parser.getValue(element, "SongID"));
            songObj.setTitle(parser.getValue(element, "SongTitle"));
            songObj.setEngTitle(parser.getValue(element, "EngSongTitle"));
            songObj.setFeaturingArtists(parser.getValue(element, "FeaturingArtists"));
            songObj.setMusicFile(parser.getValue(element, "MusicFile"));
            songObj.setDemoFile(parser.getValue(element, "DemoFile"));
            songObj.setStudioID(parser.getValue(element, "StudioID"));
            songObj.setBangID(parser.getValue(element, "BandID"));
            songObj.setAlbumID(parser.getValue(element, "AlbumID"));
            songObj.setLength(parser.getValue(element, "Length"));
            songObj.setEngineer(parser.getValue(element, "Engineer"));
            songObj.setGenres(parser.getValue(element, "GenresID"));
            songObj.setIsSaled(parser.getValue(element, "IsSaled"));
            songObj.setIsApproved(parser.getValue(element, "IsApproved"));
            songObj.setProducerID(parser.getValue(element, "ProducerID"));
            songObj.setIsCopy(parser.getValue(element, "isCopy"));
            songObj.setIsPresent(parser.getValue(element, "IsPresent"));
            songObj.setIsSingle(parser.getValue(element, "IsSingle"));
            songObj.setNotForSale(parser.getValue(element, "NotForSale"));
            songObj.setMmsLyricsFile(parser.getValue(element, "MMSLyricsFile"));
            songObj.setIsPending(parser.getValue(element, "IsPending"));


            songDao.insertOrUpdate(songObj);
            success = true;
        }

        NodeList nl2 = doc.getElementsByTagName("Album");
        for (int i = 0; i < nl2.getLength(); i++) {
            Element element = (Element) nl2.item(i);
            AlbumObj albumObj = new AlbumObj();
            albumObj.setAlbumID(parser.getValue(element, "AlbumID"));
            albumObj.setTitle(parser.getValue(element, "AlbumTitle"));
            albumObj.setFestivalID(parser.getValue(element, "FestivalID"));
            albumObj.setReleasedDate(parser.getValue(element, "ReleasedDate"));
            albumObj.setPriceGroupID(parser.getValue(element, "PriceGroupID"));
            albumObj.setAlbumCoverx170(parser.getValue(element, "AlbumCoverx170"));
            albumObj.setFacebook(parser.getValue(element, "FaceBook"));
            albumObj.setType(parser.getValue(element, "Type"));
            albumObj.setSongCount(Integer.parseInt(parser.getValue(element, "SongsCount")));
            albumObj.setArtistID(parser.getValue(element, "ArtistID"));
            albumObj.setIsSaled(parser.getValue(element, "IsSaled"));
            albumObj.setIsApproved(parser.getValue(element, "IsApproved"));
            albumObj.setProducerID(parser.getValue(element, "ProducerID"));
            albumObj.setIsPublished(parser.getValue(element, "IsPublished"));
            albumObj.setIsCopy(parser.getValue(element, "isCopy"));
            albumObj.setIsPresent(parser.getValue(element, "IsPresent"));
            albumObj.setOtherShare(parser.getValue(element, "OtherShare"));
            albumObj.setIsSingle(parser.getValue(element, "IsSingle"));
            albumObj.setIsShown(parser.getValue(element, "IsShown"));
            albumObj.setNotForSale(parser.getValue(element, "NotForSale"));
            albumObj.setMmsLyricsFile(parser.getValue(element, "MMSLyricsFile"));
            albumObj.setIsPending(parser.getValue(element, "IsPending"));
            albumObj.setIsMyanmarSong(parser.getValue(element, "MyanmarSong"));
            albumObj.setIsVideoFile(parser.getValue(element, "IsVideoFile"));
            albumObj.setVideoFileTitle(parser.getValue(element, "VideoFileTitle"));
            albumObj.setVideoFileID(parser.getValue(element, "VideoFileID"));
            albumObj.setEngTitle(parser.getValue(element, "AlbumEngTitle"));
            albumObj.setIsFestivalAlbum(parser.getValue(element, "FestivalAlbum"));
            albumObj.setIAP(parser.getValue(element, "IAP"));
            albumObj.setSongCode(parser.getValue(element, "SongCode"));

            albumDao.insertOrUpdate(albumObj);
            success = true;
        }

    }

    // Logging is disabled.
    private void catchLog(String msg) {
    }


}
