/*
 * Loads the songs of one genre from the server in the background and hands them to the album song
 * screen. The constructor stores the genre id, opens shared preferences and, when online with an
 * activity, prepares a progress dialog. onPreExecute shows it, doInBackground posts the genre id
 * through getSongs, parseXML turns each Song element into a SongObj in songListOnLine, and
 * onPostExecute dismisses the dialog, delivers the list and toasts any error message. All result
 * state is kept in fields that are written on the worker thread and read afterwards on the UI
 * thread.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.SongsFromAlbumActivity;
import com.ixbevik.mms.data.vo.SongObj;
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

public class GenreSongAsync extends AsyncTask<Void, Void, Void> {

    private SongsFromAlbumActivity songsFromAlbumActivity;
    private HTTPPost post;
    private boolean error = false;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;
    private String message = "";
    boolean success = false;
    /**
     * Sent as the genreID form field; whatever the constructor receives, including null, replaces
     * the empty default.
     */
    private String genre_id = "";

    /**
     * Filled only by parseXML and delivered to the activity even when empty, or when it holds only
     * the songs parsed before a failure.
     */
    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();

    /**
     * The application context backs the preferences and the toast, keeping them independent of the
     * activity.
     */
    private Context mContext = MMSApplication.getContext();

    public GenreSongAsync(SongsFromAlbumActivity songsFromAlbumActivity, String genre_id) {

        this.songsFromAlbumActivity = songsFromAlbumActivity;
        this.genre_id = genre_id;
        init();
        init_UI();
    }

    private void init_UI() {

        if (NetworkUtils.isOnline()) {
            if (songsFromAlbumActivity != null) {
                progressDialog = new ProgressDialog(songsFromAlbumActivity);
                progressDialog.setMessage("Loading Song.Please wait..");
            }
        }

    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {

        // This uses the same online and non-null activity check under which init_UI built the
        // dialog.
        if (NetworkUtils.isOnline()) {
            if (songsFromAlbumActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Offline means no request: error and message are set, and the empty list is still
            // delivered in onPostExecute.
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
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // The list is handed over only while the activity is still alive; the error toast below
        // runs regardless.
        if (songsFromAlbumActivity != null && !songsFromAlbumActivity.isFinishing()) {
            // the dialog is only created when the device was online at construction
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            songsFromAlbumActivity.showSongListOnline(songListOnLine);
        }

        if (success) {
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Get songs of the genre from the server
    private void getSongs() {
        try {

            // The capacity of one matches the single genreID pair that is posted.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("genreID", genre_id));

            // The endpoint comes from the song_link preference when it is stored, otherwise from
            // the built-in default; the album and pass code tasks in this package read the same
            // key.
            String url = pref.getString("song_link",
                    "http://testsubdomain.tunes.example/ForAndroidTesting.asmx/lstSongByGenreID");

            String result = post.postHttpData(url, nameValuePairs);

            catchLog("HTTP Song result : " + result);
            // A null result counts as a connection failure and skips parsing.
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
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        // Each Song element yields one SongObj, appended in document order.
        NodeList nl = doc.getElementsByTagName("Song");
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            SongObj objSong = new SongObj();
            // Each setter gets the text of the child tag named beside it; BandID feeds setBangID
            // and GenresID feeds setGenres.
            objSong.setSongID(parser.getValue(e, "SongID"));
            objSong.setTitle(parser.getValue(e, "SongTitle"));
            objSong.setEngTitle(parser.getValue(e, "EngSongTitle"));
            objSong.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
            objSong.setMusicFile(parser.getValue(e, "MusicFile"));
            objSong.setDemoFile(parser.getValue(e, "DemoFile"));
            objSong.setStudioID(parser.getValue(e, "StudioID"));
            objSong.setBangID(parser.getValue(e, "BandID"));
            objSong.setAlbumID(parser.getValue(e, "AlbumID"));
            objSong.setLength(parser.getValue(e, "Length"));
            objSong.setEngineer(parser.getValue(e, "Engineer"));
            objSong.setGenres(parser.getValue(e, "GenresID"));
            objSong.setIsSaled(parser.getValue(e, "IsSaled"));
            objSong.setIsApproved(parser.getValue(e, "IsApproved"));
            objSong.setProducerID(parser.getValue(e, "ProducerID"));
            objSong.setIsCopy(parser.getValue(e, "isCopy"));
            objSong.setIsPresent(parser.getValue(e, "IsPresent"));
            objSong.setIsSingle(parser.getValue(e, "IsSingle"));
            objSong.setNotForSale(parser.getValue(e, "NotForSale"));
            objSong.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            objSong.setIsPending(parser.getValue(e, "IsPending"));

            Log.v("Song>>", "Title>> " + objSong.getTitle());
            songListOnLine.add(objSong);

            // Set inside the loop, so it stays false when the response has no Song elements.
            success = true;
        }
    }

    /**
     * Empty body: messages passed here are dropped.
     */
    private void catchLog(String msg) {
    }


}
