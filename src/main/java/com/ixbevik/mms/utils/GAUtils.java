package com.ixbevik.mms.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;

/**
 * Lazily created singleton wrapping a single Analytics tracker, with constants for screen names,
 * event categories and actions.
 */
public class GAUtils {
	private static GAUtils objInstance;
	private Tracker mTracker;
	
	private GAUtils() {
		initTracking();
	}
	
	/**
	 * Not synchronized; calls must come from one thread, or two instances and trackers can be
	 * created.
	 */
	public static GAUtils getObjInstance() {
		if (objInstance == null) {
			objInstance = new GAUtils();
		}
		return objInstance;
	}
	
	private void initTracking() {
		// Guard keeps the tracker from being rebuilt, although the private constructor calls this
		// only once.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(MMSApplication.getContext());
			mTracker = analytics.newTracker(R.xml.ga_config);
			// Turns on automatic activity screen reporting for the application instance, in
			// addition to the manual screen hits below.
			analytics.enableAutoActivityReports(MMSApplication.INSTANCE);
			// Verbose logging applies to every hit the analytics library sends.
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		}
	}
	
	//Categories
	public static final String EVENT_CATEGORY_BROWSING_ACTIONS = "Browsing Actions";
	/**
	 * Category strings are sent as they are; renaming one starts a separate category in reports.
	 */
	public static final String EVENT_CATEGORY_CONVERSION_ACTIONS = "Conversion Actions";
	public static final String EVENT_CATEGORY_USAGE_ACTIONS = "Usage Actions";
	public static final String EVENT_CATEGORY_ACCOUNT_ACTIONS = "Account Actions";
	
	//Album Types
	public static final String ALBUM_TYPE_COUPLE = "couple";
	public static final String ALBUM_TYPE_FEMALE_SOLO = "female solo";
	public static final String ALBUM_TYPE_GROUP = "group";
	public static final String ALBUM_TYPE_MALE_SOLO = "male solo";
	public static final String ALBUM_TYPE_OTHERS = "others";
	public static final String ALBUM_TYPE_SINGLE = "single";
	public static final String ALBUM_TYPE_TRADITIONAL = "traditional";
	
	//Screens
	public static final String ABOUT_SCREEN = "About Screen";
	/**
	 * Screen names become report keys, so keep existing values unchanged even where the wording is
	 * inconsistent.
	 */
	public static final String ALBUM_BASED_ON_TYPE_SCREEN = "Albums based on Type Screen";
	public static final String ALBUM_LIST_FROM_ARTIST_SCREEN = "Album List From Artist Screen";
	public static final String BEST_SELLING_ALBUMS_SCREEN = "Best Selling Albums Screen";
	public static final String BEST_SELLING_SONGS_SCREEN = "Best Selling Songs Screen";
	public static final String BOUGHT_ALBUM_DETAILS_SCREEN = "Bought Album Details Screen";
	public static final String BOUGHT_SONGS_SCREEN = "Bought Songs Screen";
	public static final String BUY_ENTIRE_ALBUM_SCREEN = "Buy Entire Album Screen";
	public static final String BUY_SONG_SCREEN = "Buy Song Screen";
	public static final String FONT_SELECTION_SCREEN = "Font Selection Screen";
	public static final String FREE_ALBUMS_SCREEN = "Free Albums Screen";
	public static final String LEARN_WAYS_TO_BUY_SCREEN = "Learn Ways To Buy Screen";
	public static final String LOGIN_SCREEN = "Login Screen";
	public static final String MAIN_SCREEN = "Main Screen";
	public static final String NEW_ALBUM_SCREEN = "New Album Screen";
	public static final String ON_BOARDING_SCREEN = "On-boarding Screen";
	public static final String PLAYLIST_SCREEN = "Playlist Screen";
	public static final String PLAY_SONG_SCREEN = "Play Song Screen";
	public static final String REGISTER_SCREEN = "Register Screen";
	public static final String SEARCH_BY_ALBUM_TYPE_SCREEN = "Search by Album Type Screen";
	public static final String SEARCH_BY_GENRE_SCREEN = "Search by Genre Screen";
	public static final String SETTINGS_SCREEN = "Settings Screen";
	public static final String SONGS_FROM_BOUGHT_ALBUM_SCREEN = "Songs From Bought Album Screen";
	public static final String SONGS_FROM_GENRE_SCREEN = "Songs from Genre Screen";
	public static final String SONG_DETAILS_SCREEN = "Song Detail Screen";
	public static final String SONG_INFO_SCREEN = "Song Info Screen";
	public static final String TOP_UP_TYPES_SCREEN = "Top-up Types Screen";
	public static final String SONGS_FROM_ALBUM_SCREEN = "Songs From Album Screen";
	
	//Event Actions
	public static final String EVENT_ACTION_REGISTER = "Register";
	/**
	 * Action casing is mixed, and the analytics service treats values that differ only in case as
	 * distinct.
	 */
	public static final String EVENT_ACTION_CHANGE_PASSWORD = "change password";
	public static final String EVENT_ACTION_FORGET_PASSWORD = "Forget password";
	public static final String EVENT_ACTION_CHANGE_PHONE_NUMBER = "change phone number";
	public static final String EVENT_ACTION_FBREGISTER = "FbRegister";
	public static final String EVENT_ACTION_LOGIN = "Login";
	public static final String EVENT_ACTION_FBLOGIN = "FbLogin";
	public static final String EVENT_ACTION_LOGOUT = "Logout";
	public static final String EVENT_ACTION_TAP_ALBUM_FOR_DETAIL = "Tap album for detail";
	public static final String EVENT_ACTION_TAP_SONG_FROM_SONG_LIST = "Tap song from song list";
	public static final String EVENT_ACTION_TAP_PLAYLIST = "Tap playlist";
	public static final String EVENT_ACTION_TAP_DOWNLOAD_BOUGHT_SONG = "Tap download bought song";
	public static final String EVENT_ACTION_TAP_PLAY_BOUGHT_SONG = "Tap play bought song";
	public static final String EVENT_ACTION_TAP_SEARCH_BY_ALBUM_TYPE = "Tap search by album type";
	public static final String EVENT_ACTION_TAP_SEARCH_BY_GENRE = "Tap search by genre";
	public static final String EVENT_ACTION_TAP_ADJUST_FONT = "Tap to adjust font";
	public static final String EVENT_ACTION_OPEN_BUY_ENTIRE_ALBUM_DIALOG = "Open buy entire album dialog";
	public static final String EVENT_ACTION_TOP_UP_PHONE_BILL = "Top up with phone bill";
	public static final String EVENT_ACTION_TOP_UP_REDEEM_CODE = "Top up with redeem code";
	public static final String EVENT_ACTION_TOP_UP_RED_DOT = "Top up red dot";
	public static final String EVENT_ACTION_BUY_WITH_SMS = "Buy with sms";
	public static final String EVENT_ACTION_BUY_WITH_CREDITS = "Buy with credits";
	public static final String EVENT_ACTION_BUY_ENTIRE_ALBUM = "Buy entire album";
	public static final String EVENT_ACTION_BUY_FOR_GIFT = "Buy for gift";
	public static final String EVENT_ACTION_TAP_ABOUT = "Tap about";
	public static final String EVENT_ACTION_TAP_LEARN_TO_BUY = "Tap learn to buy";
	public static final String EVENT_ACTION_TAP_BUY_SONG = "Tap buy song";
	public static final String EVENT_ACTION_TAP_SINGER_FOR_ALBUM_LIST = "Tap singer for album list";
	public static final String EVENT_ACTION_TAP_SONG_INFO = "Tap song info";
	
	//Screen Hits
	
	/**
	 *  Screen Hit to be shown in Google Analytics
	 * @param aScreenName Pass one of the Screen Hit constants
	 */
	public void sendScreenHit(String aScreenName) {
		// The screen name stays set on the tracker, so later event hits are also tagged with this
		// screen.
		mTracker.setScreenName(aScreenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	//Event Hits
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 */
	public void sendBrowsingAction(String anAction) {
		sendEventHit(EVENT_CATEGORY_BROWSING_ACTIONS, anAction);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 * @param aLabel Name of Album, Song, etc
	 */
	public void sendBrowsingAction(String anAction, String aLabel) {
		sendEventHit(EVENT_CATEGORY_BROWSING_ACTIONS, anAction, aLabel);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 */
	public void sendConversionAction(String anAction) {
		sendEventHit(EVENT_CATEGORY_CONVERSION_ACTIONS, anAction);
	}	
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 * @param aLabel Name of Album, Song, etc
	 */
	public void sendConversionAction(String anAction, String aLabel) {
		sendEventHit(EVENT_CATEGORY_CONVERSION_ACTIONS, anAction, aLabel);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 */
	public void sendUsageAction(String anAction) {
		sendEventHit(EVENT_CATEGORY_USAGE_ACTIONS, anAction);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 * @param aLabel Name of Album, Song, etc
	 */
	public void sendUsageAction(String anAction, String aLabel) {
		sendEventHit(EVENT_CATEGORY_USAGE_ACTIONS, anAction, aLabel);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 */
	public void sendAccountAction(String anAction) {
		sendEventHit(EVENT_CATEGORY_ACCOUNT_ACTIONS, anAction);
	}
	
	/**
	 * Event Hit to be shown in GoogleAnalytics
	 * @param anAction Use one of the Action constants
	 * @param aLabel Name of Album, Song, etc
	 */
	public void sendAccountAction(String anAction, String aLabel) {
		sendEventHit(EVENT_CATEGORY_ACCOUNT_ACTIONS, anAction, aLabel);
	}
	
	/**
	 * Label is optional; the two-argument overload sends the same event without a label.
	 */
	private void sendEventHit(String aCategory, String aAction, String aLabel) {
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(aCategory)
		.setAction(aAction)
		.setLabel(aLabel)
		.build());
	}
	
	private void sendEventHit(String aCategory, String aAction) {
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(aCategory)
		.setAction(aAction)
		.build());
	}
	
}
