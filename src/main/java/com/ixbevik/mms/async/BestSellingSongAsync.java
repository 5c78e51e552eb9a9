/*
 * Fetches a list of songs from a web service on a worker thread and hands them to the calling
 * activity for display. The constructor opens the shared preferences and, when online with an
 * activity given, builds a progress dialog. onPreExecute shows the dialog, doInBackground performs
 * the GET and parses the XML into songListOnLine, and onPostExecute dismisses the dialog, passes
 * the list to the activity and shows a toast if error was set. The error and message fields carry
 * failure state from the worker thread to the UI thread.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BestSellingSongAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref = null;
    private SharedPreferences.Editor edit = null;
    private boolean error = false;
    private String message = "";
    private HTTPPost post;
    private ProgressDialog progressDialog;
    boolean success = false;
    /**
     * Filled by parseXML on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask runs onPostExecute only after doInBackground returns, so no extra locking is used.
     */
    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
    private Context mContext;
    private String genre_id = "";
    private BestSellingSongsActivity bestSellingSongsActivity;

    public BestSellingSongAsync(BestSellingSongsActivity bestSellingSongsActivity, DatabaseManager dbm, Context mContext ) {
        this.mContext = mContext;
        this.bestSellingSongsActivity = bestSellingSongsActivity;
        init();
        init_UI();
    }

    private void init_UI() {
        // The dialog is created only when online and an activity is supplied; otherwise
        // progressDialog stays null, which onPostExecute allows for with its null check.
        if (NetworkUtils.isOnline()) {
            if(bestSellingSongsActivity != null) {
                progressDialog = new ProgressDialog(bestSellingSongsActivity);
                progressDialog.setMessage( "Loading Song.Please wait..");
            }
        }
    }

    private void init() {
        // Each of these tasks opens the same private preferences file, from which the service link
        // and username are read.
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if(bestSellingSongsActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {

                post = new HTTPPost();
                getSongs();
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
        // With a null activity there is no dialog and the list is not delivered; only the error
        // toast can appear.
        if(bestSellingSongsActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The list is passed even when it is empty or only partly filled after an error, so
            // the activity gets a list on every run that has an activity.
            bestSellingSongsActivity.showSongListOnLine(songListOnLine);

        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getSongs() {
        try {
            // The URL is read from the "song_link" preference, with a built-in default when it is
            // unset.
            String link = pref.getString("song_link", "http://test.tunes.example/ForAndroidTesting.asmx/TopSMS");
            String result = post.getHttpData(link);
            catchLog("HTTP Song result : " + result);
            // A null body from getHttpData is reported like a lost connection.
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

    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);

        // Each Song element becomes one SongObj whose fields are copied as strings from its child
        // tags; a response with no Song elements leaves the list empty.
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

            Log.v("Song>>", "Title>> " + obj.getTitle());
            songListOnLine.add(obj);

            success = true;

        }
    }

    /**
     * Discards its argument, so the calls to it produce no output.
     */
    private void catchLog(String msg) {
    }

}
