/*
 * Asks the server to verify a phone number and returns the server's pass message and status to the
 * top-up screen. The constructor stores the number, opens shared preferences and, when online with
 * an activity, prepares a progress dialog. doInBackground posts a token and the number through
 * getPassCode, and parseXML reads ReturnPassMessage elements into resultStatus and resultString.
 * onPostExecute dismisses the dialog, saves the number when verification succeeded, calls
 * onGetPassCodeAsyncLoaded, and toasts any error message.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.TopUpTypesActivity;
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

public class GetPassCodeAlwaysAsyn extends AsyncTask<Void, Void, Void> {

    private TopUpTypesActivity activity;
    private HTTPPost post;
    private boolean error = false;
    private SharedPreferences pref;
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor edit;
    private String message = "";
    boolean success = false;
    /**
     * Posted as the phonenumber field and stored in preferences only after a successful
     * verification.
     */
    private String phone_number = "";
    /**
     * Stays empty unless the server sent a message longer than one character.
     */
    private String resultString = "";
    /**
     * Stays false unless an IsSuccess value equal to true, ignoring case, is parsed.
     */
    private boolean resultStatus = false;
    private Context mContext = MMSApplication.getContext();

    public GetPassCodeAlwaysAsyn(TopUpTypesActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phone_number = phoneNumber;
        init();
        init_UI();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }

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
    protected Void doInBackground(Void... voids) {
        try {
            // Offline skips the request, so the activity receives the empty string and false.
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getPassCode();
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

        if (activity != null) {
            // the dialog is only created when the device was online at construction
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A failed verification leaves any previously saved phone number untouched.
            if (resultStatus) {
                if (phone_number != null && !phone_number.equalsIgnoreCase("")) {
                    edit.putString("phonenumber", phone_number);
                    edit.commit();
                }
            }
            // Called after failures too, passing whatever resultString and resultStatus hold,
            // which is initially the empty string and false.
            activity.onGetPassCodeAsyncLoaded(resultString, resultStatus);
        }

        if (success) {
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Verify the phone number with the server and read the pass code message
    private void getPassCode() {
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // The fixed token is sent alongside the phone number in the same form body.
            nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("phonenumber", phone_number));
            // The endpoint comes from the song_link preference if stored, else the default; the
            // song and album tasks read the same key.
            String url = pref.getString("song_link",
                    "https://testsubdomain.tunes.example/ForAndroidTesting.asmx/VerifyPhoneNumberPhonePurchasedWithUser");


            String result = post.postHttpData(url, nameValuePairs);

            catchLog("HTTP GetCode result : " + result);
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
     * Deletes every run from a less-than sign to the nearest following greater-than sign, then
     * trims; for example, "<b> 42 </b>" becomes "42". The reluctant .*? stops a match from
     * spanning the text between two tags.
     */
    public static String removeHtmlTag(String input) {
        return input.replaceAll("\\<.*?\\>", "").trim();
    }

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        // Each ReturnPassMessage element is processed in turn, so with several elements the values
        // from the last one win.
        NodeList nl = doc.getElementsByTagName("ReturnPassMessage");
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);

            String isSuccess = parser.getValue(e, "IsSuccess");
            // This local shadows the message field, so the server text never changes the error
            // toast.
            String message = parser.getValue(e, "Message");
            // Any other IsSuccess value leaves resultStatus as it was; "TRUE" counts as true
            // because the comparison ignores case.
            if (isSuccess.equalsIgnoreCase("true")) {
                resultStatus = true;
            } else if (isSuccess.equalsIgnoreCase("false")) {
                resultStatus = false;
            }

            // The kept message drops its first character; for example, "X1234" becomes "1234". A
            // one-character message leaves resultString unchanged.
            if (message.length() > 1 && message != null && !message.equalsIgnoreCase("")) {
                resultString = message.substring(1);
            }
            // This is reached only inside the loop, so it remains false when no ReturnPassMessage
            // element exists.
            success = true;
        }
    }

    /**
     * The body is empty, so messages passed here go nowhere.
     */
    private void catchLog(String msg) {
    }


}
