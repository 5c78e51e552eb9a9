/*
 * Downloads the albums of one artist in the background and hands them to the artist album screen,
 * recording a last-update time when any album was parsed. The constructor stores the artist id,
 * opens shared preferences and, when online with an activity, prepares a progress dialog.
 * onPreExecute shows it, doInBackground posts the artist id through getAlbums, and parseXML builds
 * one AlbumObj per Album element into albumListOnLine. onPostExecute then dismisses the dialog,
 * delivers the list, writes the timestamp on success and toasts any error message.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.AlbumListOfArtistActivityChildScreen;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAlbumByArtistIdAsync extends AsyncTask<Void, Void, Void> {

    private AlbumListOfArtistActivityChildScreen albumListOfArtistActivity;
    private HTTPPost post;
    private boolean error = false;
    private SharedPreferences pref;
    private ProgressDialog progressDialog;
    private String message = "";
    /**
     * True once parseXML has added at least one album; onPostExecute uses it to decide whether to
     * store last_update_time.
     */
    boolean success = false;
    /**
     * Posted as the artistid form field.
     */
    private String artist_id = "";

    /**
     * Delivered to the activity whether or not the request succeeded, so it may be empty or hold
     * only the albums parsed before a failure.
     */
    private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();
    private Context mContext = MMSApplication.getContext();

    public GetAlbumByArtistIdAsync(AlbumListOfArtistActivityChildScreen albumListOfArtistActivity, String artist_id) {

        this.albumListOfArtistActivity = albumListOfArtistActivity;
        this.artist_id = artist_id;
        init();
        init_UI();
    }

    private void init_UI() {

        if (NetworkUtils.isOnline()) {
            if (albumListOfArtistActivity != null) {
                progressDialog = new ProgressDialog(albumListOfArtistActivity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }

    }

    /**
     * Only the preferences are opened here; the editor is taken from pref when the timestamp is
     * written.
     */
    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {

        if (NetworkUtils.isOnline()) {
            if (albumListOfArtistActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Offline skips the request and sets the offline message that becomes a toast later.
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
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Delivery here needs only a non-null activity.
        if (albumListOfArtistActivity != null) {
            // the dialog is only created when the device was online at construction
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            albumListOfArtistActivity.showAlbumList(albumListOnLine);
        }

        if (success) {
            // Milliseconds are divided down to whole seconds; for example, a getTime of 5,432
            // stores 5, because integer division drops the remainder.
            long currentTime = new Date().getTime() / 1000;
            // commit writes the value before returning, so the timestamp is persisted by the time
            // onPostExecute ends.
            pref.edit().putLong("last_update_time", currentTime).commit();

        }

        // The error toast can follow a successful delivery, for example when some albums were
        // parsed before an exception.
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Get albums of the artist from the server
    private void getAlbums() {
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // The single posted pair carries the artist id under the artistid key.
            nameValuePairs.add(new BasicNameValuePair("artistid", artist_id));
            // The URL comes from the song_link preference if stored, else the built-in default;
            // the song and pass code tasks read the same key.
            String url = pref.getString("song_link",
                    "http://testsubdomain.tunes.example/ForAndroidTesting.asmx/GetAlbumsByArtistIDOnly");

            String result = post.postHttpData(url, nameValuePairs);

            catchLog("HTTP Song result : " + result);
            // A null response is reported with the offline message and nothing is parsed.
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
        // Each Album element becomes one AlbumObj, appended in document order.
        NodeList nl = doc.getElementsByTagName("Album");
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            AlbumObj objAlbum = new AlbumObj();
            objAlbum.setAlbumID(parser.getValue(e, "AlbumID"));
            objAlbum.setTitle(parser.getValue(e, "AlbumTitle"));
            objAlbum.setFestivalID(parser.getValue(e, "FestivalID"));
            objAlbum.setReleasedDate(parser.getValue(e, "ReleasedDate"));
            objAlbum.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
            // AlbumCoverx100 fills setAlbumCover, while AlbumCoverx170 has its own setter.
            objAlbum.setAlbumCover(parser.getValue(e, "AlbumCoverx100"));
            objAlbum.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
            objAlbum.setFacebook(parser.getValue(e, "FaceBook"));
            objAlbum.setType(parser.getValue(e, "Type"));
            // SongsCount is the only value converted to a number; Integer.parseInt throws
            // NumberFormatException on non-numeric text, which ends the loop and is caught in
            // getAlbums, so the albums already added stay in the list and an error toast follows.
            objAlbum.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
            objAlbum.setArtistID(parser.getValue(e, "ArtistID"));
            objAlbum.setIsSaled(parser.getValue(e, "IsSaled"));
            objAlbum.setIsApproved(parser.getValue(e, "IsApproved"));
            objAlbum.setProducerID(parser.getValue(e, "ProducerID"));
            objAlbum.setIsPublished(parser.getValue(e, "IsPublished"));
            objAlbum.setIsCopy(parser.getValue(e, "isCopy"));
            objAlbum.setIsPresent(parser.getValue(e, "IsPresent"));
            objAlbum.setOtherShare(parser.getValue(e, "OtherShare"));
            objAlbum.setIsSingle(parser.getValue(e, "IsSingle"));
            objAlbum.setIsShown(parser.getValue(e, "IsShown"));
            objAlbum.setNotForSale(parser.getValue(e, "NotForSale"));
            objAlbum.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            objAlbum.setIsPending(parser.getValue(e, "IsPending"));
            objAlbum.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
            objAlbum.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
            objAlbum.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
            objAlbum.setVideoFileID(parser.getValue(e, "VideoFileID"));
            objAlbum.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
            objAlbum.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
            objAlbum.setIAP(parser.getValue(e, "IAP"));
            objAlbum.setSongCode(parser.getValue(e, "SongCode"));


            Log.v("Album>>", "Title>> " + objAlbum.getTitle());
            albumListOnLine.add(objAlbum);

            // Set on every pass, so one parsed album is enough to trigger the timestamp write.
            success = true;
        }
    }

    /**
     * The body is empty, so the text passed in is discarded.
     */
    private void catchLog(String msg) {
    }


}
