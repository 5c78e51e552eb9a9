/*
 * Asks the server to start a password reset for an email address. The constructor prepares shared
 * preferences and a progress dialog on the LoginActivity. doInBackground posts the email and
 * parses the XML reply. onPostExecute dismisses the dialog and shows the server's message in a
 * themed dialog, adding a toast when the request failed.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.utils.DialogUtils;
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

public class ForgetPasswordAsync extends AsyncTask<Void, Void, Void> {
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;

    private boolean error = false;
    private String message = "";

    private HTTPPost post;

    boolean success = false;
    private String email = "";
    /**
     * Text from the reply's Message tag; empty when the request or parsing failed.
     */
    private String returnMessage = "";
	private Context mContext = MMSApplication.getContext();

    private LoginActivity loginActivity;

    public ForgetPasswordAsync(LoginActivity loginActivity, String email) {
        this.loginActivity = loginActivity;
        this.email = email;
        init();
        init_UI();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    private void init_UI() {
        // Uses the same condition as onPreExecute before calling show().
        if (NetworkUtils.isOnline() && loginActivity!=null) {
            progressDialog = new ProgressDialog(loginActivity);
            progressDialog.setMessage("Loading. Please wait....");
        }
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline() && loginActivity!=null) {
            progressDialog.show();
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                forgetPassword();
            } else {
                catchLog("NOT Connected");
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. "+e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    private void forgetPassword() {
        try {
            List<NameValuePair> data = new ArrayList<NameValuePair>(1);
            // add data
            data.add(new BasicNameValuePair("email", email));
            String result = post.postHttpData(
                    pref.getString("song_link",
                            "https://test.store.example/ForAndroidTesting.asmx/ForgetPassword"), data);

            catchLog("HTTP GetCode result : "+result);
            // A null reply counts as no connection; otherwise the reply is parsed and logged.
            if (result != null) {
                parseXML(result);
                Log.i("devtag", "**** ya p *** " + result);
            } else {
                success = false;
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }


        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. "+e.getMessage();
        }

    }

    /**
     * Removes each <...> span non-greedily and trims.
     */
    public static String removeHtmlTag(String HTML) {
        return HTML.replaceAll("\\<.*?\\>", "").trim();
    }

    private void parseXML(String result) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);

        NodeList nl = doc.getElementsByTagName("ForgetPasswordReturn");
        // Every ForgetPasswordReturn element overwrites returnMessage and success, so the last one
        // wins.
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String resultSuccess = parser.getValue(e, "IsSuccess");
            returnMessage =  parser.getValue(e, "Message");

            Log.i("devtag", "ForgetPassword Message - "+returnMessage);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, gives false.
            success = Boolean.parseBoolean(resultSuccess);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (loginActivity !=null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        // Sits outside the null check, so it runs on every outcome. After a failure it receives
        // the empty returnMessage, and the toast below carries the error.
        DialogUtils.promptMsgWithTheme(loginActivity, returnMessage);

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void catchLog(String log) {
    }
}
