/*
 * Loads the best-selling album list in the background and gives it to BestSellingAlbumsActivity
 * for display. The constructor prepares a progress dialog when online. doInBackground fetches the
 * XML by GET and turns each Album element into an AlbumObj in albumListOnLine. onPostExecute
 * dismisses the dialog, shows the list, saves the refresh time on success and toasts any error. An
 * album DAO is built from the caller's DatabaseManager, but parsing keeps results only in memory.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BestSellingAlbumsActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.AlbumDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BestSellingAlbumAsync extends AsyncTask<Void, Void, Void> {
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private HTTPPost post;
    /**
     * Filled on the worker thread and read in onPostExecute, after doInBackground has returned.
     */
    private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();

    private AlbumDao album_dao;

    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private Context mContext;
    private ProgressDialog progressDialog;
    private BestSellingAlbumsActivity bestSellingAlbumsActivity;

    public BestSellingAlbumAsync(BestSellingAlbumsActivity bestSellingAlbumsActivity, DatabaseManager dbm) {
        this.mContext = MMSApplication.getContext();
        this.bestSellingAlbumsActivity = bestSellingAlbumsActivity;
        this.album_dao = new AlbumDao(dbm);

        init();
        init_UI();
    }

    /**
     * The dialog exists only if the device was online and an activity was given when the task was
     * constructed.
     */
    private void init_UI() {
        if (NetworkUtils.isOnline()) {

            if (bestSellingAlbumsActivity != null) {
                progressDialog = new ProgressDialog(bestSellingAlbumsActivity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }


    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {

            if (bestSellingAlbumsActivity != null) {
                progressDialog.show();
            }
        }
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getAlbums();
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


        // showAlbumList is called even after an error, with whatever albums were parsed before the
        // failure, possibly none.
        if (bestSellingAlbumsActivity != null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            bestSellingAlbumsActivity.showAlbumList(albumListOnLine);
        }
        if (success) {
            // Saves the refresh time in whole seconds; for example, 5,999 ms becomes 5 after
            // integer division by 1000.
            long currentTime = new Date().getTime() / 1000L;
            pref.edit().putLong("last_update_time", currentTime).commit();
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads album_link from preferences, falling back to a built-in endpoint, and issues a GET
     * with no parameters.
     */
    private void getAlbums() {
        try {
            String result = post.getHttpData(pref.getString("album_link",
                    "http://testsubdomain.tunes.example/ForAndroidTesting.asmx/TopLocalAlbum"));

            catchLog("HTTP album result : " + result);

            if (result != null) {
                parseXML(result);
            } else {
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            // Exceptions raised here, including a NumberFormatException from parseXML, are logged
            // and turned into the offline message instead of reaching doInBackground.
            Log.d("MMSApplication", e.getMessage());
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        }
    }

    /**
     * Walks every Album element in document order and copies its child values into an AlbumObj.
     * Only SongsCount is converted; the other values stay strings.
     */
    private void parseXML(String xmlFeed) {

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlFeed); // getting DOM element
        NodeList nodeList = doc.getElementsByTagName("Album");
        int len = nodeList.getLength();
        // looping through items
        for (int i = 0; i < len; i++) {
            Element e = (Element) nodeList.item(i);
            AlbumObj obj = new AlbumObj();
            obj.setAlbumID(parser.getValue(e, "AlbumID"));
            obj.setTitle(parser.getValue(e, "AlbumTitle"));
            obj.setFestivalID(parser.getValue(e, "FestivalID"));
            obj.setReleasedDate(parser.getValue(e, "ReleasedDate"));
            obj.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
            obj.setAlbumCover(parser.getValue(e, "AlbumCoverx100"));
            obj.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
            obj.setFacebook(parser.getValue(e, "FaceBook"));
            obj.setType(parser.getValue(e, "Type"));
            // Integer.parseInt throws on an empty or non-numeric SongsCount such as "12a", which
            // stops the loop. Albums already added stay in the list, and getAlbums records the
            // error.
            obj.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
            obj.setArtistID(parser.getValue(e, "ArtistID"));
            obj.setIsSaled(parser.getValue(e, "IsSaled"));
            obj.setIsApproved(parser.getValue(e, "IsApproved"));
            obj.setProducerID(parser.getValue(e, "ProducerID"));
            obj.setIsPublished(parser.getValue(e, "IsPublished"));
            obj.setIsCopy(parser.getValue(e, "isCopy"));
            obj.setIsPresent(parser.getValue(e, "IsPresent"));
            obj.setOtherShare(parser.getValue(e, "OtherShare"));
            obj.setIsSingle(parser.getValue(e, "IsSingle"));
            obj.setIsShown(parser.getValue(e, "IsShown"));
            obj.setNotForSale(parser.getValue(e, "NotForSale"));
            obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            obj.setIsPending(parser.getValue(e, "IsPending"));
            obj.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
            obj.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
            obj.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
            obj.setVideoFileID(parser.getValue(e, "VideoFileID"));
            obj.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
            obj.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
            obj.setIAP(parser.getValue(e, "IAP"));
            obj.setSongCode(parser.getValue(e, "SongCode"));
            Log.v("Album>>", "Title>> " + obj.getTitle());
            albumListOnLine.add(obj);
            // Set once any album is parsed; it controls whether last_update_time is written.
            success = true;
        }

    }
    // Logging hook; currently does nothing.
    private void catchLog(String message) {

    }
}
