/*
 * Logs a user in with their Facebook identity on a background thread. It is built from either a
 * LoginActivity or a RegisterActivity, and that host gets the progress dialog and the result.
 * doInBackground posts the username, email and Facebook id and parses the XML reply into the
 * result fields. onPostExecute then reports either a logged-in state or a request for a phone
 * number. Failures travel in the error and message fields and end as a toast.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.RegisterActivity;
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

public class FbLoginAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;

    private boolean error = false;
    private String message = "";

    private HTTPPost post;

    boolean success = false;

    private RegisterActivity registerActivity = null;

    private LoginActivity loginActivity = null;
    private String username = "";
    private String email = "";
    private String fbid = "";
    private boolean registerState = false;
	/**
	 * Holds the reply's IsSuccess text. "Success" and "No User" are the only values onPostExecute
	 * acts on, and with the empty default it does nothing.
	 */
	private String resultMessage = "";
    String resultUsername = "";
    String resultEmail = "";
    String resultPhonenumber = "";
    /**
     * Stays "0" unless a reply element is parsed.
     */
    String resultBalance = "0";
    String profileName = "";
	private Context mContext = MMSApplication.getContext();

    /**
     * Each constructor sets exactly one host and leaves the other null, and every later branch
     * picks its host by that null check.
     */
    public FbLoginAsync(LoginActivity loginActivity, String username, String email, String fbid) {
        this.loginActivity = loginActivity;
        this.username = username;
        this.email = email;
        this.fbid = fbid;
        init();
        init_UI();
    }

    public FbLoginAsync(RegisterActivity registerActivity, String username, String email, String fbid) {
        this.registerActivity = registerActivity;
        this.username = username;
        this.email = email;
        this.fbid = fbid;
        init();
        init_UI();
    }

    /**
     * Only the host that was set gets a dialog; onPreExecute repeats the same checks before
     * showing it.
     */
    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (registerActivity != null) {
                progressDialog = new ProgressDialog(registerActivity);
                progressDialog.setMessage("Loading ...");
            } else if (loginActivity != null) {
                progressDialog = new ProgressDialog(loginActivity);
                progressDialog.setMessage("Loading ...");
            }
        }
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if (registerActivity != null) {
                progressDialog.show();
            } else if (loginActivity != null) {
                progressDialog.show();
            }
        }

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                fblogin();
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
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The register host is checked first. A finishing activity gets no callback, and its
        // dialog is not dismissed here.
        if (registerActivity != null && !registerActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The check uses equalsIgnoreCase, so "SUCCESS" also matches. Any other reply text
            // only dismisses the dialog.
            if (resultMessage.equalsIgnoreCase("Success")) {
                registerActivity.loginState(true, resultUsername, resultBalance, resultPhonenumber, profileName);
            } else if (resultMessage.equalsIgnoreCase("No User")) {
                registerActivity.askPhoneNumber();
            }
        } else if (loginActivity != null && !loginActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (resultMessage.equalsIgnoreCase("Success")) {
                loginActivity.loginState(true, resultUsername, resultBalance, resultPhonenumber,profileName);
            } else if (resultMessage.equalsIgnoreCase("No User")) {
                loginActivity.askPhoneNumber();
            }
        }

        if (success) {

        }

        // Shown with the application context, whichever host is alive.
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void catchLog(String log) {
    }

    private void fblogin() {
        try {
            List<NameValuePair> data = new ArrayList<NameValuePair>(3);
            // add data
            data.add(new BasicNameValuePair("username", username));
            data.add(new BasicNameValuePair("email", email));
            data.add(new BasicNameValuePair("facebookid", fbid));

            String result = post.postHttpData(
                    pref.getString("song_link",
                            "https://test.store.example/ForAndroidTesting.asmx/FBUserLoginServiceVersion2"), data);

            catchLog("HTTP Register result : " + result);
            // A null reply is treated as a lost connection. Exceptions from parsing are caught
            // below and get the same message plus the exception text.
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

    /**
     * Removes every <...> span non-greedily and trims, e.g. "<b> hi </b>" becomes "hi".
     */
    public static String removeHtmlTag(String HTML) {
        return HTML.replaceAll("\\<.*?\\>", "").trim();
    }

    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);

        // Each matching element overwrites the result fields, so the last one wins. With none, the
        // fields keep their defaults and onPostExecute takes neither branch.
        NodeList nl = doc.getElementsByTagName("FBUserLoginDataVersion2");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String bal = parser.getValue(e, "Balance");

            resultUsername = parser.getValue(e, "UserName");
            resultEmail  = parser.getValue(e, "Email");
            resultPhonenumber = parser.getValue(e, "PhoneNumber");
            // profileName comes from the same UserName tag as resultUsername.
            profileName = parser.getValue(e, "UserName");
            String isSuccessMsg = parser.getValue(e, "IsSuccess");

			resultBalance = bal;
            resultMessage = isSuccessMsg;
        }
    }
}
