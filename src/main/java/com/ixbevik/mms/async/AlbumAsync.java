/*
 * Downloads the album list from a web service on a background thread, replaces the albums stored
 * through AlbumDao with it, and then tells MainActivity to refresh. doInBackground checks
 * connectivity, getAlbumLists posts to the URL stored under album_link in the IxbeVik preferences,
 * and parseXML turns each Album element into an AlbumObj stamped with the count given to the
 * constructor. The background work only records its outcome in the error, message and success
 * fields. onPostExecute reads them on the UI thread to end a pull-to-refresh, save the update time
 * and show an error toast.
 */
package com.ixbevik.mms.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.AlbumDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.HTTPPost;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlbumAsync extends AsyncTask<Void, Void, Void> {
	
	private HTTPPost post;
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();
	private Context mContext;
	private AlbumDao album_dao ;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private MainActivity mainActivity;
	/**
	 * Written into every parsed album as its version.
	 */
	private int count;
	private Boolean isPull;
	
	public AlbumAsync( MainActivity mainActivity, DatabaseManager dbm, Boolean isPull, int count)
	{
		// Application context, so the preferences and the error toast in onPostExecute do not
		// depend on the activity still running.
		mContext = MMSApplication.getContext();
		this.mainActivity = mainActivity;
		album_dao = new AlbumDao(dbm);
		this.isPull = isPull;
		this.count = count;
		Log.i("mmsdebug", "Async Count - "+count);
		// pref must be set before execute, because getAlbumLists and onPostExecute both read it.
		init();
	}
	
	private void init()
	{
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}
	
	@Override
	protected void onPreExecute(){
		
	}
	
	@Override
	protected Void doInBackground(Void... param) {
		
		try{
			// When offline no request is made and the stored albums are left untouched.
			if(NetworkUtils.isOnline()){
				post = new HTTPPost();
				getAlbumLists();
			}
			else{
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "+e.getMessage();
			
		}
		catch ( OutOfMemoryError e)
		{
			e.printStackTrace();
			
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void param){
		// With no activity, or one that is finishing, the UI callbacks are skipped, but the
		// timestamp save and the toast below still run.
		if( mainActivity != null && !mainActivity.isFinishing())
		{
			if( isPull)
				mainActivity.onPullToRefreshFinish();
			mainActivity.updateLastPingTime( 1);
			mainActivity.displayAlbumData();
		}
		
		if( success) {
			// Stored in seconds; for example 5,000 ms becomes 5.
			long currentTime = new Date().getTime() / 1000;
			pref.edit().putLong("last_update_time", currentTime)
					.commit();
		}
		if( error)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	private void getAlbumLists()
	{
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					
			// No parameters are sent; the default URL is used when album_link was never stored.
			String xmlResult = post.postHttpData( pref.getString("album_link","http://service.example/ForAndroidTesting.asmx/ListAlbumByVersion2") ,nameValuePairs );
			// A null reply is reported the same way as having no connection.
			if( xmlResult!= null)
				parseXML( xmlResult);
			else
			{
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		}
		catch ( Exception e)
		{
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "+e.getMessage();
		}
	}
	
	private void parseXML( String result)
	{
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement( result);
		
		NodeList albumList = doc.getElementsByTagName("Album");
		
		// the downloaded list replaces the stored albums
		album_dao.clearData();
		for( int i = 0 ; i< albumList.getLength() ; i++)
		{
			Element e = (Element)albumList.item(i);
			
			AlbumObj album = new AlbumObj();
			album.setAlbumID(parser.getValue(e, "AlbumID"));
			album.setTitle(parser.getValue(e, "AlbumTitle"));
			album.setFestivalID(parser.getValue(e, "FestivalID"));
			album.setReleasedDate(parser.getValue(e, "ReleasedDate"));
			album.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
			album.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
			album.setFacebook(parser.getValue(e, "FaceBook"));
			album.setType(parser.getValue(e, "Type"));
			String songsCount = parser.getValue(e, "SongsCount");
			// "12" gives 12, while "", "3.0" or "-1" give 0; a digit string beyond int range still
			// throws, and getAlbumLists catches that.
			album.setSongCount(songsCount.matches("\\d+") ? Integer.parseInt(songsCount) : 0);
			album.setArtistID(parser.getValue(e, "ArtistID"));
			album.setIsSaled(parser.getValue(e, "IsSaled"));
			album.setIsApproved(parser.getValue(e, "IsApproved"));
			album.setProducerID(parser.getValue(e, "ProducerID"));
			album.setIsPublished(parser.getValue(e, "IsPublished"));
			album.setIsCopy(parser.getValue(e,"isCopy"));
			album.setIsPresent(parser.getValue(e, "IsPresent"));
			album.setOtherShare(parser.getValue(e, "OtherShare"));
			album.setIsSingle(parser.getValue(e, "IsSingle"));
			album.setIsShown(parser.getValue(e, "IsShown"));
			album.setNotForSale(parser.getValue(e, "NotForSale"));
			album.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			album.setIsPending(parser.getValue(e, "IsPending"));
			album.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
			album.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
			album.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
			album.setVideoFileID(parser.getValue(e, "VideoFileID"));
			album.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
			album.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
			album.setIAP(parser.getValue(e, "IAP"));
			album.setSongCode(parser.getValue(e, "SongCode"));
			album.setVersion(count);
			
			
			// Each album is written as soon as it is parsed, so an exception part way through
			// leaves the albums before it stored.
			album_dao.insertOrUpdate(album);

			Log.v("mmsdebug", " AlbumCover Name *** >"+album.getAlbumCoverx170());
			albumListOnLine.add(album);
			
			// Set on the first album, so a later failure can leave both success and error true.
			success = true;
		}
	}
	
	private void catchLog(String message)
	{
	}
	
}
