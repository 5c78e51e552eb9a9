/*
 * Refreshes the stored balance without any dialog for one of two purchase screens, chosen by which
 * constructor was used. doInBackground posts the stored username to the balance endpoint. parseXML
 * converts each Balance with Utils.engNumberToMM, commits it to "user_balance" and sets
 * is_success. onPostExecute reports is_success to the song screen's reloadBalance and posts a
 * ReloadCreditEvent on success. Otherwise it calls the album screen's gotoMySong2. A toast follows
 * whenever the error field was set. Only one of the two activity fields is non-null, and the song
 * screen takes precedence in onPostExecute.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.events.TransactionEvent;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.utils.XMLParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckBalanceAsync extends AsyncTask<Void, Void, Void> {
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private HTTPPost post;
    private String phone_number   = "";
    private String resultString = "";
    private Context mContext = MMSApplication.getContext();
    private BuySongActivity buySongActivity;
    /**
     * Defaults to false. It becomes true only after a UserLoginData element has been stored, so it
     * stays false after an offline run, a null reply, an exception or a reply without that
     * element.
     */
    private boolean is_success;
    private BuyEntireAlbumActivity fromAlbum;
    
    /**
     * Sets only the song screen. fromAlbum stays null, so onPostExecute takes the first branch.
     */
    public CheckBalanceAsync(BuySongActivity buySongActivity) {
        this.buySongActivity = buySongActivity;
        init();
        init_UI();
    }
    
    /**
     * Sets only the album screen. buySongActivity stays null, so onPostExecute reaches the
     * fromAlbum branch.
     */
    public CheckBalanceAsync(BuyEntireAlbumActivity fromAlbum) {
    	this.fromAlbum = fromAlbum;
    	init();
        init_UI();
	}

	private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }
    
    private void init_UI() {
    }

    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            // When offline, the else branch records the error without a request, and is_success
            // keeps its default of false.
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                checkBalance();
            } else {
                
                catchLog("NOT Connected");
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + ex.getMessage();
            
        } catch (OutOfMemoryError oem) {
            oem.printStackTrace();
        }
        return null;
        
    }
    
    @Override
    protected void onPostExecute(Void result) {
		if(buySongActivity!=null) {
        // reloadBalance receives is_success whatever the outcome. The credit reload event is
        // posted only when is_success is true.
        buySongActivity.reloadBalance(is_success);
        if(is_success){
        	EventBus.getDefault().post(new TransactionEvent.ReloadCreditEvent());
        }
	   } else if(fromAlbum!=null){
		   // The album screen moves on whether or not the balance check succeeded.
		   fromAlbum.gotoMySong2();
	   }
       // This runs after either branch, so the song or album callback happens before the toast.
       if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void checkBalance() {
        try {
            // Only the username is sent, and it defaults to an empty string when none is stored.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));
            
            // A stored "song_link" preference replaces the default endpoint.
            String url = pref.getString("song_link","http://api.service.example/ForAndroidTesting.asmx/UserBalanceCheck");
            String result = post.postHttpData(url, nameValuePairs);

            catchLog("HTTP GetCode result : " + result);
            if (result != null) {
                parseXML(result);
            }else{
            	is_success = false;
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
     * Removes tags non-greedily and trims. For example, "<b>7</b> " gives "7".
     */
    public static String removeHtmlTag(String s) {
        return s.replaceAll("\\<.*?\\>", "").trim();
    }
    
    private void parseXML(String tempString) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(tempString); // getting DOM element
        // Each UserLoginData element overwrites "user_balance" and sets is_success, so the last
        // element's balance wins.
        NodeList nl = doc.getElementsByTagName("UserLoginData");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String balance = parser.getValue(e, "Balance");
            // A non-empty balance goes through Utils.engNumberToMM. A null or empty value is
            // stored unconverted.
            if(balance!=null && !balance.equalsIgnoreCase("")){
            	balance = Utils.engNumberToMM(balance);
            }
            edit.putString("user_balance", balance);
            // commit writes synchronously, which happens on the worker thread because parseXML
            // runs from doInBackground.
            edit.commit();
            is_success = true;
            Log.i("MMS_LOG", "Balance **** - "+balance);
        }
    }
    /**
     * Strings passed here are dropped.
     */
    private void catchLog(String a){
        // logging disabled
    }
    
}
