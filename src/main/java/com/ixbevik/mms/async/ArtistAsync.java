/*
 * Downloads the full artist list and upserts each artist into the local database, then records the
 * refresh time. It runs in one of two modes. A normal load uses a progress dialog that is built in
 * the constructor and shown in onPreExecute. A pull-to-refresh skips the dialog, and MainActivity
 * is told when the work ends. Failures in doInBackground are stored in the error and message
 * fields and toasted by onPostExecute on the UI thread.
 */
package com.ixbevik.mms.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.data.vo.ArtistObj;
import com.ixbevik.mms.db.ArtistDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ArtistAsync extends AsyncTask<Void, Void, Void> {
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private HTTPPost post;
	private ArrayList<ArtistObj> artistListOnLine = new ArrayList<ArtistObj>();
	
	private ArtistDao artistDao;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * True for pull-to-refresh runs. It is unboxed in every check, so it must not be null.
     */
    private Boolean isPull;
	private MainActivity mainActivity;

	/**
	 * The DAO wraps the caller's DatabaseManager, so the caller owns that manager and its
	 * lifetime.
	 */
	public ArtistAsync(MainActivity mainActivity,DatabaseManager dbm,Boolean isPull) {
		this.mContext = MMSApplication.getContext();
		this.mainActivity=mainActivity;
		this.artistDao=new ArtistDao(dbm);
		this.isPull=isPull;
		init();
		init_UI();
	}

	/**
	 * The dialog is created only for non-pull runs while online; onPreExecute repeats the same
	 * test before showing it.
	 */
	private void init_UI() {
			 if (NetworkUtils.isOnline()&&!isPull) {
			     
			     if (mainActivity!= null) {
			    	 progressDialog = new ProgressDialog(mainActivity);								   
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
    	if (NetworkUtils.isOnline()&&!isPull) {
	    	
	    	if (mainActivity!= null) {
	    		   progressDialog.show();  
			}
    	}
    }


	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getArtists();
			} else {
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "+ e.getMessage();

		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		
		if (mainActivity!= null) {
			// Pull runs never created a dialog, so only non-pull runs dismiss one; pull runs
			// instead call onPullToRefreshFinish so the refresh indicator can stop.
			if (!isPull&&progressDialog != null&&progressDialog.isShowing()) {
	    		   progressDialog.dismiss();  
			}
			if(isPull)
				mainActivity.onPullToRefreshFinish();
			
			Log.i("mmsdev", "reach onPostExe");
		}
		// Stores the refresh time in whole seconds; for example, 5,999 ms since the epoch becomes
		// 5 after integer division by 1000.
		if (success) {
			long currentTime = new Date().getTime() / 1000L;
			pref.edit().putLong("last_update_time", currentTime).commit();
		}
		if(error){
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getArtists() {
		try {
			// Issues a GET with no parameters; the URL comes from artist_link in preferences, or
			// from a built-in default.
			String result = post.getHttpData(pref.getString("artist_link",
					"http://testsubdomain.tunes.example/ForAndroidTesting.asmx/lstArtistWithUser"));

			catchLog("HTTP Artist result : " + result);

			if (result != null) {
				parseXML(result);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "+ e.getMessage();
		}
	}

	/**
	 * Each Artist element becomes an ArtistObj that is upserted at once. success turns true only
	 * once an artist is written, so an empty reply updates no timestamp and shows no toast.
	 */
	private void parseXML(String xmlFeed) {

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xmlFeed); // getting DOM element
		NodeList nodeList = doc.getElementsByTagName("Artist");
		int len = nodeList.getLength();

		// looping through items
		for (int i = 0; i < len; i++) {
			Element e = (Element) nodeList.item(i);
			ArtistObj obj = new ArtistObj();
			obj.setArtistID(parser.getValue(e, "ArtistID"));
			obj.setArtistEngName(parser.getValue(e, "ArtistEnglishName"));
			obj.setArtistMmName(parser.getValue(e, "ArtistMyanmarName"));
			obj.setBirthday(parser.getValue(e, "BirthDay"));
			obj.setSex(parser.getValue(e, "Sex"));
			obj.setMaritalStatus(parser.getValue(e, "MaritalStatus"));
			obj.setNRC(parser.getValue(e, "NRC"));
			obj.setAwards(parser.getValue(e, "Awards"));
			obj.setBiography(parser.getValue(e, "Biography"));
			obj.setAddress(parser.getValue(e, "Address"));
			obj.setCity(parser.getValue(e, "City"));
			obj.setState(parser.getValue(e, "State"));
			obj.setCountry(parser.getValue(e, "Country"));
			obj.setHomeph(parser.getValue(e, "HomePhone"));
			obj.setOfficeph(parser.getValue(e, "OfficePhone"));
			obj.setMobileph(parser.getValue(e, "MobilePhone"));
			obj.setEmail(parser.getValue(e, "Email"));
			obj.setWebsite(parser.getValue(e, "Website"));
			obj.setFacebook(parser.getValue(e, "FaceBook"));
			obj.setBirthName(parser.getValue(e, "BirthName"));
			obj.setIsFamous(parser.getValue(e,"Famous"));
			obj.setGroupID(parser.getValue(e, "GroupID"));
			obj.setIsDie(parser.getValue(e,"Die"));
			obj.setFanCode(parser.getValue(e,"FanCode"));

				artistDao.insertOrUpdate(obj);
				Log.v("Artist>>", "Name>> " + obj.getArtistEngName());
				artistListOnLine.add(obj);
				success=true;
		}

	}

	// Logging hook; currently does nothing.
	private void catchLog(String message) {

	}
}
