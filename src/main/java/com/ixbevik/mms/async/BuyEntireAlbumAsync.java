/*
 * Loads one album's details from a web service and hands them to the album purchase screen. The
 * constructor creates an empty AlbumObj and, when online, a progress dialog; doInBackground posts
 * albumid and myanmar to the detail endpoint, and parseXML fills the AlbumObj from the first
 * AlbumCollection element. onPostExecute dismisses the dialog and passes the object to
 * activity.initUI.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BuyEntireAlbumAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref = null;
    private SharedPreferences.Editor edit = null;
    private HTTPPost post;
    private ProgressDialog progressDialog;
    boolean success = false;
    private String albumid;
    private String myanmar;
    private AlbumObj obj;
    private String message = "";
    private Context mContext = MMSApplication.getContext();
    private BuyEntireAlbumActivity activity;

    public BuyEntireAlbumAsync(BuyEntireAlbumActivity activity, String albumid, String myanmar) {
        this.activity = activity;
        this.albumid = albumid;
        this.myanmar = myanmar;
        // Created up front, so onPostExecute's null check passes and initUI receives an object
        // even when the request fails, with whatever fields were set before the failure.
        obj = new AlbumObj();
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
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
                getAlbumDetail();

            } else {
                catchLog("NOT Connected");
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (obj != null) {
                activity.initUI(obj);
            }
        }
    }

    private void getAlbumDetail() {
        try {
            String result;

            String link = pref.getString("album_detail_link", "http://test.tunes.example/ForAndroidTesting.asmx/GetAlbumCollectionByAlbumID");
            // Two pairs are added to a list sized for one; the ArrayList grows to hold the second.
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("albumid", albumid));
            params.add(new BasicNameValuePair("myanmar", myanmar));
            result = post.postHttpData(link, params);
            catchLog("HTTP Album Detail result : " + result);
            // A null response leaves obj with none of its fields set.
            if (result != null) {

                parseXML(result);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);

        // Only the first AlbumCollection element in the reply is read.
        Element e = (Element) doc.getElementsByTagName("AlbumCollection").item(0);
        obj.setAlbumID(parser.getValue(e, "AlbumID"));
        obj.setTitle(parser.getValue(e, "AlbumTitle"));
        obj.setReleasedDate(parser.getValue(e, "ReleasedDate"));
        obj.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
        obj.setType(parser.getValue(e, "Type"));
        // SongsCount goes through Integer.parseInt, so "12" becomes 12, while an empty or
        // non-numeric value throws NumberFormatException, which getAlbumDetail catches, leaving
        // the fields set before it and skipping the rest.
        obj.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
        obj.setIsSaled(parser.getValue(e, "IsSaledAlbum"));
        obj.setIsApproved(parser.getValue(e, "IsApprovedAlbum"));
        obj.setIsPresent(parser.getValue(e, "IsPresentAlbum"));
        obj.setIsnotforsale(parser.getValue(e, "IsNotForSaleAlbum"));
        obj.setPricekyat(parser.getValue(e, "AlbumPriceKyat"));
        obj.setPriceusd(parser.getValue(e, "AlbumPriceUS"));

    }

    /**
     * Discards its argument, so the calls to it produce no output.
     */
    private void catchLog(String msg) {
    }

}
