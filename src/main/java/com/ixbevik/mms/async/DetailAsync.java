/*
 * Loads one song's details by ID and delivers them to whichever activity started the task. The two
 * constructors decide the path. With a SongDetailActivity, a progress dialog is shown and
 * onPostExecute hands the parsed object to showDetail and shows a toast for any error. With a
 * BuySongActivity, no dialog appears and the object goes to insertSong. doInBackground posts the
 * song ID, and parseXML maps each SongCollection element into an ObjSongDetail kept in detailObj
 * and sets success. Each constructor sets only one activity field, and onPostExecute tests
 * songDetailActivity first.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.data.vo.ObjSongDetail;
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

public class DetailAsync extends
        AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private boolean error = false;
    private String message = "";
    /**
     * True only after at least one SongCollection element was parsed; it gates showDetail, which
     * ensures detailObj is non-null on that path.
     */
    boolean success = false;

    private SongDetailActivity songDetailActivity;

    private ProgressDialog progressDialog;

    /**
     * Null until parseXML assigns it, and after a multi-element reply it holds the last element.
     */
    private ObjSongDetail detailObj;

    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    private String songId = "";

    private ArrayList<ObjSongDetail> detailList = new ArrayList<ObjSongDetail>();

    private Context mContext = MMSApplication.getContext();

    private BuySongActivity buySongActivity;

    /**
     * Leaves songDetailActivity null, so init_UI and onPreExecute create and show no dialog, and
     * onPostExecute takes the insertSong branch.
     */
    public DetailAsync(BuySongActivity buySongActivity,
            String songid) {

        this.buySongActivity = buySongActivity;
        this.songId = songid;
        init();
        init_UI();

    }

    /**
     * Leaves buySongActivity null, so results only ever go to showDetail on this path.
     */
    public DetailAsync(SongDetailActivity songDetailActivity,
            String songid) {
        this.songDetailActivity = songDetailActivity;
        this.songId = songid;
        init();
        init_UI();
    }

    /**
     * The dialog is built only when online and the activity is not finishing, which avoids
     * attaching a window to an activity that is closing.
     */
    private void init_UI() {
        if (NetworkUtils.isOnline()
                && songDetailActivity != null
                && !songDetailActivity.isFinishing()) {

            progressDialog = new ProgressDialog(songDetailActivity);
            progressDialog.setMessage("Loading.Please wait ...");
        }

    }

    private void init() {
        pref = mContext.getSharedPreferences(
                "IxbeVik",
                Context.MODE_PRIVATE);

        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {

        // These are the same three conditions as in init_UI, re-evaluated at execution time; the
        // dialog exists only if init_UI saw them all true.
        if (NetworkUtils.isOnline()
                && songDetailActivity != null
                && !songDetailActivity.isFinishing()) {
            progressDialog.show();
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();

                // Fetch data server here
                getSongCollectionBySongID();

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
            // An OutOfMemoryError is only printed, leaving both success and error false, so the
            // detail screen neither shows data nor a toast.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // The dialog is dismissed only while the detail activity is still alive, and the null
        // check covers the case where init_UI never created it.
        if (songDetailActivity != null
                && !songDetailActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        }
        if (songDetailActivity != null) {
            if (!songDetailActivity.isFinishing()) {
                // detailObj is dereferenced for the log line only after success confirms it was
                // assigned.
                if (success) {
                    Log.i("musicapp", "Detail Obj ***** "
                            + detailObj.getSongTitle());
                    songDetailActivity.showDetail(detailObj);

                }

                // Show Error MSG
                if (error) {
                    // The error toast lives inside the detail-activity branch, so the buy path and
                    // a finishing detail activity never show it.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

            }

        } else { // For Buy Activty
            // insertSong receives detailObj even when nothing was parsed or the request failed, in
            // which case the value passed is null.
            if (buySongActivity != null
                    && !buySongActivity.isFinishing()) {
                buySongActivity.insertSong(detailObj);

            }
        }

    }

    private void getSongCollectionBySongID() {
        try {
            // Post Request
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(

                    2);

            // The request carries two pairs, the song ID and a "myanmar" pair, matching the list's
            // initial capacity of 2.
            nameValuePairs.add(new BasicNameValuePair("songid",
                    songId));

            nameValuePairs.add(new BasicNameValuePair("myanmar",
                    "myanmar"));

            // The URL is read from the "song_link" preference, with this built-in endpoint used
            // only when the key is absent.
            String url = pref.getString(
                    "song_link", "http://test.songstore.example/ForAndroidTesting.asmx/GetSongCollectionBySongID");

            String result = post.postHttpData(url,
                    nameValuePairs);

            catchLog("HTTP Song result : " + result);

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

    private void parseXML(String xml) {
        String TAG_NAME = "SongCollection";

        String TAG_SONGID = "SongID";
        String TAG_ALBUMID = "AlbumID";
        String TAG_SONGTITLE = "SongTitle";
        String TAG_SONGDEMO = "DemoFilePath";
        String TAG_ALBUMTITLE = "AlbumTitle";
        String TAG_ARTIST = "ArtistEnglishName";
        String TAG_COMPOSER = "ComposerName";
        String TAG_COVER = "AlbumCoverx170";
        String TAG_SONGCOUNT = "SongsCount";
        String TAG_MUSICPRICE_KYAT = "MusicPriceKyat";
        String TAG_MUSICPRICE_US = "MusicPriceUS";

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element

        // Each SongCollection element builds a fresh ObjSongDetail and replaces this.detailObj, so
        // with several elements only the last one reaches the activity.
        NodeList nl = doc.getElementsByTagName(TAG_NAME);
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            String albumID = parser.getValue(e, TAG_ALBUMID);
            String songID = parser.getValue(e, TAG_SONGID);
            String songTitle = parser.getValue(e,
                    TAG_SONGTITLE);
            String songDemo = parser.getValue(e, TAG_SONGDEMO);
            String albumTitle = parser.getValue(e,
                    TAG_ALBUMTITLE);
            String artistENMName = parser.getValue(e,
                    TAG_ARTIST);
            String composerName = parser.getValue(e,
                    TAG_COMPOSER);

            String cover = parser.getValue(e, TAG_COVER);

            String count = parser.getValue(e, TAG_SONGCOUNT);

            String mPrice_kKyat = parser.getValue(e,
                    TAG_MUSICPRICE_KYAT);
            String mPrice_US = parser.getValue(e,
                    TAG_MUSICPRICE_US);

            ObjSongDetail detailObj = new ObjSongDetail();
            detailObj.setSongId(songID);
            detailObj.setAlbumId(albumID);
            detailObj.setSongTitle(songTitle);
            detailObj.setDemoFilePath(songDemo);
            detailObj.setAlbumTitle(albumTitle);

            // The ArtistEnglishName value is stored through setArtistMyanmarName, and the log
            // below reads it back through getArtistMyanmarName.
            detailObj.setArtistMyanmarName(artistENMName);

            detailObj.setComposerName(composerName);
            detailObj.setAlbumCoverx170(cover);
            detailObj.setSongCount(count);

            detailObj.setMusicPriceKyat(mPrice_kKyat);
            detailObj.setMusicPriceUS(mPrice_US);

            Log.v("DETAIL >>", "Detail Name >> "
                    + detailObj.getSongTitle());
            Log.v("Detail >>>", " Artist >>> "
                    + detailObj.getArtistMyanmarName());
            this.detailObj = new ObjSongDetail();
            this.detailObj = detailObj;
            // success is set only after detailObj is assigned, which preserves the rule that
            // success implies a non-null object.
            success = true;
        }
    }

    private void catchLog(String value) {
    }
}
