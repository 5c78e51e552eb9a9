/*
 * Buys a single song for a phone number through a web service and passes the resulting download
 * link to the song purchase screen. The constructor stores the item id, amount and phone number,
 * opens the shared preferences and a BuySongsDao, and prepares a progress dialog when online.
 * doInBackground runs buySong, which strips tags from the response and keeps all but its first
 * character as the link. onPostExecute calls downloadSong when a link exists, or showErrorMsg with
 * message otherwise, and shows a toast when error is set.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.BuySongActivity;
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

public class BuySongAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref = null;
    private SharedPreferences.Editor edit = null;
    private boolean error = false;
    private String message = "";
    private HTTPPost post;
    private ProgressDialog progressDialog;
    boolean success = false;
    private BuySongsDao songDao;
    private DatabaseManager dbm;
    private String item_id = "";
    private String item_amount = "";
    /**
     * Cleared at the start of buySong; whether it is empty after the request decides which branch
     * onPostExecute takes.
     */
    private String final_download_link = "";
    private String phoneNumber = "";
    private Context mContext = MMSApplication.getContext();
    private BuySongActivity buySongActivity;
    /**
     * True only when the extracted link contains "http".
     */
    private boolean is_success;

    public BuySongAsync(BuySongActivity buySongActivity, String item_id, String item_amount, String phonenumber) {
        this.buySongActivity = buySongActivity;
        this.item_id = item_id;
        this.item_amount = item_amount;
        this.phoneNumber = phonenumber;
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (buySongActivity != null) {
                progressDialog = new ProgressDialog(buySongActivity);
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
            if (buySongActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                buySong();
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
        // Dialogs and callbacks are skipped once the activity is finishing, since showing a dialog
        // on a finishing activity can raise a window error.
        if (buySongActivity != null && !buySongActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only emptiness is tested here: if the stripped text is "Xabc", the link becomes
            // "abc", is_success is false and message is set, yet downloadSong("abc", false) is
            // still called.
            if (final_download_link != null && !final_download_link.equalsIgnoreCase("")) {
                buySongActivity.downloadSong(final_download_link, is_success);
            } else {
                buySongActivity.showErrorMsg(message);
            }
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void buySong() {
        try {
            // Cleared first so that a null response or an early exception leaves it empty and
            // onPostExecute takes the error branch.
            final_download_link = "";

            String result;
            String link = pref.getString("song_link", "http://test.tunes.example/ForAndroidTesting.asmx/AddPhonePurchasedWithUserLogin");
            List<NameValuePair> params = new ArrayList<NameValuePair>(4);
            params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
            params.add(new BasicNameValuePair("phonenumber", phoneNumber));
            params.add(new BasicNameValuePair("itemid", item_id));
            params.add(new BasicNameValuePair("itemamount", item_amount));
            params.add(new BasicNameValuePair("username", pref.getString("username", "")));
            result = post.postHttpData(link, params);
            catchLog("HTTP Buy Song result : " + result);
            is_success = false;
            if (result != null) {
                // If the stripped text is empty, substring(1) throws
                // StringIndexOutOfBoundsException, which is caught below, and the link stays "".
                String substr_value = removeHtmlTag(result);
                // the link starts after the first character of the stripped response
                final_download_link = substr_value.substring(1);
                if (final_download_link.contains("http")) {
                    // Escaped ampersands from the XML text are turned back into plain "&" so the
                    // link's query string can be used as is.
                    final_download_link = final_download_link.replaceAll("&amp;", "&");
                    is_success = true;
                } else {
                    is_success = false;
                    // Reads a string resource through the activity, so this path needs a non-null
                    // buySongActivity.
                    message = buySongActivity.getString(R.string.error_incorrect_download_link);
                }
            } else {
                Log.i("devtag", "Null tat tal ha :o");
                is_success = false;
            }

        } catch (Exception e) {
            // Exceptions are only printed; error stays false and onPostExecute shows showErrorMsg
            // with the current message, which may be "".
            e.printStackTrace();
        }
    }

    /**
     * Removes every run from "<" to the nearest following ">" and then trims, so "<string> x
     * </string>" becomes "x".
     */
    public static String removeHtmlTag(String htmlStr) {
        String HTML_TAG_PATTERN = "\\<.*?\\>";
        htmlStr = htmlStr.replaceAll(HTML_TAG_PATTERN, "");

        htmlStr = htmlStr.trim();
        return htmlStr;
    }

    /**
     * Turns each Song element into a SongObj, writes it through songDao and sets success once at
     * least one is stored.
     */
    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);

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

            songDao.insertOrUpdate(obj);
            success = true;

        }

    }

    /**
     * Discards its argument, so the calls to it produce no output.
     */
    private void catchLog(String msg) {
    }

}
