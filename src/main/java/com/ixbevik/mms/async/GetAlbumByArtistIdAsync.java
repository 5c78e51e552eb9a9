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
    boolean success = false;
    private String artist_id = "";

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

        if (albumListOfArtistActivity != null) {
            // the dialog is only created when the device was online at construction
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            albumListOfArtistActivity.showAlbumList(albumListOnLine);
        }

        if (success) {
            long currentTime = new Date().getTime() / 1000;
            pref.edit().putLong("last_update_time", currentTime).commit();

        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Get albums of the artist from the server
    private void getAlbums() {
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("artistid", artist_id));
            String url = pref.getString("song_link",
                    "http://testsubdomain.tunes.example/ForAndroidTesting.asmx/GetAlbumsByArtistIDOnly");

            String result = post.postHttpData(url, nameValuePairs);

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
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        }

    }

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("Album");
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            AlbumObj objAlbum = new AlbumObj();
            String album_id = parser.getValue(e, "AlbumID");
            objAlbum.setAlbumID(album_id);

            String title = parser.getValue(e, "AlbumTitle");
            objAlbum.setTitle(title);

            String f_id = parser.getValue(e, "FestivalID");
            objAlbum.setFestivalID(f_id);

            String date = parser.getValue(e, "ReleasedDate");
            objAlbum.setReleasedDate(date);

            String p_group = parser.getValue(e, "PriceGroupID");
            objAlbum.setPriceGroupID(p_group);

            String cover = parser.getValue(e, "AlbumCoverx100");
            objAlbum.setAlbumCover(cover);

            String cover_x170 = parser.getValue(e, "AlbumCoverx170");
            objAlbum.setAlbumCoverx170(cover_x170);

            String fb = parser.getValue(e, "FaceBook");
            objAlbum.setFacebook(fb);

            String type = parser.getValue(e, "Type");
            objAlbum.setType(type);

            int n_of_s = Integer.parseInt(parser.getValue(e, "SongsCount"));


            objAlbum.setSongCount(n_of_s);

            String artist_id = parser.getValue(e, "ArtistID");
            objAlbum.setArtistID(artist_id);

            String is_saled = parser.getValue(e, "IsSaled");
            objAlbum.setIsSaled(is_saled);

            String is_approved = parser.getValue(e, "IsApproved");
            objAlbum.setIsApproved(is_approved);

            String producer_id = parser.getValue(e, "ProducerID");
            objAlbum.setProducerID(producer_id);

            String is_published = parser.getValue(e, "IsPublished");
            objAlbum.setIsPublished(is_published);

            String oCopy = parser.getValue(e, "isCopy");
            objAlbum.setIsCopy(oCopy);

            String oPresent = parser.getValue(e, "IsPresent");
            objAlbum.setIsPresent(oPresent);

            String oShare = parser.getValue(e, "OtherShare");
            objAlbum.setOtherShare(oShare);

            String oSingle = parser.getValue(e, "IsSingle");
            objAlbum.setIsSingle(oSingle);

            String oShown = parser.getValue(e, "IsShown");
            objAlbum.setIsShown(oShown);

            String oForSale = parser.getValue(e, "NotForSale");
            objAlbum.setNotForSale(oForSale);

            String oLyrics = parser.getValue(e, "MMSLyricsFile");
            objAlbum.setMmsLyricsFile(oLyrics);

            String oPending = parser.getValue(e, "IsPending");
            objAlbum.setIsPending(oPending);

            String oMSong = parser.getValue(e, "MyanmarSong");
            objAlbum.setIsMyanmarSong(oMSong);

            String ovFile = parser.getValue(e, "IsVideoFile");
            objAlbum.setIsVideoFile(ovFile);

            String ovTitle = parser.getValue(e, "VideoFileTitle");
            objAlbum.setVideoFileTitle(ovTitle);

            String ovFileID = parser.getValue(e, "VideoFileID");
            objAlbum.setVideoFileID(ovFileID);

            String oEngTitle = parser.getValue(e, "AlbumEngTitle");
            objAlbum.setEngTitle(oEngTitle);

            String oFaAlbum = parser.getValue(e, "FestivalAlbum");
            objAlbum.setIsFestivalAlbum(oFaAlbum);

            String oAIP = parser.getValue(e, "IAP");
            objAlbum.setIAP(oAIP);

            String oSongCode = parser.getValue(e, "SongCode");
            objAlbum.setSongCode(oSongCode);


            Log.v("Album>>", "Title>> " + objAlbum.getTitle());
            albumListOnLine.add(objAlbum);

            success = true;
        }
    }

    private void catchLog(String msg) {
    }


}
