/*
 * Fetches the genre list from the server on a background thread and hands it to the genre search
 * screen. The constructor opens shared preferences and, when the device is online and an activity
 * was given, builds a progress dialog. onPreExecute shows that dialog, doInBackground calls
 * getGenres, which fetches the XML and passes it to parseXML to fill genreList, and onPostExecute
 * dismisses the dialog and delivers the list. Failures along the way only set the error flag and
 * message, which onPostExecute turns into a toast after delivery.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.SearchByGenreActivity;
import com.ixbevik.mms.data.vo.ObjGenre;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Result state lives in fields written on the worker thread and read in onPostExecute, which
 * AsyncTask runs on the UI thread after doInBackground has returned.
 */
public class GenreAsync extends AsyncTask<Void, Void, Void> {

    private SearchByGenreActivity searchByGenreActivity;
    private HTTPPost post;
    /**
     * Set by every failure path; together with message it decides whether onPostExecute shows a
     * toast.
     */
    private boolean error = false;
    private SharedPreferences pref;
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor edit;
    private String message = "";
    /**
     * Becomes true once parseXML has read at least one Genre element.
     */
    boolean success = false;
    private ArrayList<ObjGenre> genreList = new ArrayList<ObjGenre>();
    /**
     * The application context is used for preferences and toasts, so neither depends on the
     * activity.
     */
    private Context mContext = MMSApplication.getContext();

    public GenreAsync(SearchByGenreActivity activity) {
        this.searchByGenreActivity = activity;
        init();
        init_UI();
    }

    private void init_UI() {

        // The dialog is built only under the same online and non-null activity check that
        // onPreExecute uses before showing it.
        if (NetworkUtils.isOnline()) {
            if (searchByGenreActivity != null) {
               progressDialog = new ProgressDialog(searchByGenreActivity);
                progressDialog.setMessage("Loading.Please wait ...");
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
            if (searchByGenreActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // With no network the request is skipped, but the empty list still reaches the
            // activity, followed by the offline toast.
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getGenres();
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

        // Delivery is skipped when the activity is null or finishing; the toast below uses the
        // application context, so it is shown either way.
        if (searchByGenreActivity != null && !searchByGenreActivity.isFinishing()) {

            // the dialog is only created when the device was online at construction
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            searchByGenreActivity.showGenreList(genreList);
        }

        if (success) {
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Get genre list from the server
    private void getGenres() {
        try {
            String result = post.getHttpData("http://testsubdomain.tunes.example/ForAndroidTesting.asmx/lstgenre");

            catchLog("HTTP Song result : " + result);
            // A null response is handled the same way as being offline.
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
        // Each Genre element becomes one ObjGenre; with no Genre elements the list stays empty and
        // success stays false.
        NodeList nl = doc.getElementsByTagName("Genre");
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            ObjGenre genreObj = new ObjGenre();
            String genreId = parser.getValue(e, "GenresID");
            genreObj.setGenreId(genreId);
            String genreName = parser.getValue(e, "GenresName");
            genreObj.setGenereName(genreName);

            String description = parser.getValue(e, "Description");
            genreObj.setDescription(description);

            Log.v("Genre >>", "Genre Name >> " + genreObj.getGenreName());
            genreList.add(genreObj);

            success = true;

        }
    }

    /**
     * The body is empty, so the messages passed in are discarded.
     */
    private void catchLog(String msg) {
    }


}
