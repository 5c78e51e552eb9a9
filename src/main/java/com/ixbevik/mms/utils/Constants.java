/*
 * Holds the app's shared constants: web-service method names, base service paths, key names, view
 * and sound type codes, file and font names, and fixed message texts. Every member is a public
 * static final field set from a literal, so each is a compile-time constant. The compiler copies
 * the value into every class that reads it, so a change takes effect there only after those
 * classes are recompiled. Some constants share one string value, so each pair names the same key
 * or method.
 */
package com.ixbevik.mms.utils;

public class Constants {

    /**
     * Most values in this group are bare service method names without scheme or host; DEMO_URL and
     * UPLOAD_URL are full addresses, and the PUSH_ and USER_CHOOSE_FONT values are lower-case key
     * names.
     */
    public static final String FB_LOGIN_LINK = "FBUserLoginServiceVersion2";
    public static final String FB_REGISTER_LINK = "FacebookRegisterationWithReturnMessageVersion2";
    public static final String LOGIN_LINK = "UserLoginServiceVersion2";
    public static final String BUY_SONG_LINK = "AddPhonePurchasedWithUserLogin";
    public static final String REGISTERATION_LINK = "UserRegisterationWithReturnMessageVersion2";
    /**
     * Holds the same value as ALREADY_BUY_SMS_LINK, so both constants name one service method.
     */
    public static final String SMS_SYNC_BY_PHONENUMBER = "SongLibraryBySMSSync";
    public static final String ADD_REGISTRATION_ID = "VerifyPhoneNumberPhonePurchased";
    public static final String CHECKING_BALANCE_LINK = "UserBalanceCheck";
    public static final String PUSH_NOTIFICATION_URL = "PushNotificationWithVersionUpdate";
    public static final String ADD_AMOUNT = "AddAmountWithUserLogin";
    public static final String ADD_AMOUNT_WITH_RED_DOT = "AddAmountWithRedDot";
    public static final String ADD_AMOUNT_WITH_PREPAID_URL = "AddAmountWithPrepaid";
    public static final String DOWNLOAD_TOKEN = "YOUR_DOWNLOAD_TOKEN";
    public static final String FESTIVAL_TOKEN = "YOUR_FESTIVAL_TOKEN";
    public static final String GIFTCARD_TOKEN = "YOUR_GIFTCARD_TOKEN";
    public static final String ALREADY_BUY_ALBUM_LINK = "SongAlbumLibrarySyncByUserNameEmail";
    public static final String ALREADY_BUY_SMS_LINK = "SongLibraryBySMSSync";
    public static final String BUY_ALBUM_LINK = "AddPhonePurchasedAlbum";
    public static final String FORGET_PASSWORD = "ForgetPassword";
    public static final String GET_CODE_URL = "VerifyPhoneNumberPhonePurchasedWithUser";
    public static final String GET_PLAY_URL_BY_SONG_ID = "GetPlayURLbySongID";
    public static final String DOWNLOAD_SONG_LINK = "DownloadLinkForAllLibraryVersion2";
    /**
     * Ends with a slash, so a file name appended directly lands inside this directory path with no
     * extra separator.
     */
    public static final String DEMO_URL = "http://www.tunes.example/Demos/";
    public static final String FREE_DOWNLOAD_URL = "FreeDownloadLink";
    public static final String URL_ALBUM_DETAIL = "GetAlbumCollectionByAlbumID";
    public static final String TEMP_TOKEN = "YOUR_TEMP_TOKEN";
    public static final String TEMP_TOKEN2 = "YOUR_TEMP_TOKEN2";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String UPLOAD_URL = "http://www.tunes.example/UPLOAD/";
    /**
     * These push keys use lower-case underscore spelling, unlike the camel-case service names
     * above, and string keys match only on exact spelling.
     */
    public static final String PUSH_VERSION = "push_version";
    public static final String PUSH_MESSAGE = "push_message";
    public static final String PUSH_ALBUM_ID = "push_album_id";
    public static final String PUSH_INTERVAL = "push_interval";
    public static final String USER_CHOOSE_FONT = "user_choose_font";

    /**
     * Ends with a slash, so appending a method name such as URL_LIST_SONG_BY_COUNT gives the
     * service path followed by ListSongByCount with exactly one separator.
     */
    public static final String BASE_URL = "http://testsubdomain.tunes.example/ForAndroidTesting.asmx/";
    /**
     * Same host as BASE_URL but a different service file; it also ends with a slash, so the same
     * method names append to it unchanged.
     */
    public static final String BASE_URL_DEV = "http://testsubdomain.tunes.example/ForDevelopmentTesting.asmx/";
    public static final String URL_LIST_SONG_BY_COUNT = "ListSongByCount";
    public static final String URL_LIST_FESTIVAL = "FestivalList";
    public static final String URL_LIST_ALBUM_BY_COUNT = "ListAlbumByCount";
    public static final String CHANGE_PASSWORD_URL = "ChangePasswordWithUser";
    public static final String CHANGE_PHONE_URL = "ChangePhoneNumber";
    public static final String GENRE_URL = "lstgenre";
    public static final String ALBUM_URL = "lstalbum";
    public static final String ARTIST_URL = "lstArtistWithUser";
    public static final String SONG_URL = "lsttensong";
    public static final String ARTIST_SEARCH_URL = "SearchArtistByArtistNameVersion2";
    public static final String URL_LIST_ALBUM_BY_MAINPAGE = "ListAlbumByVersion2";
    /**
     * The values from here to check_link are key names that mostly repeat or abbreviate the field
     * name, but not always: lastUpdateDate holds LastDate and check_link holds CHECK, and lookups
     * are case-sensitive.
     */
    public static final String album_link = "album_link";
    public static final String song_link = "song_link";
    public static final String artist_link = "artist_link";
    public static final String album_detail_link = "album_detail_link";
    public static final String config_link = "config_link";
    public static final String config = "config";
    public static final String run_config = "run_config";
    public static final String message_link = "message_link";
    public static final String run_message = "run_message";
    public static final String artist_search_link = "artist_search_link";
    public static final String festival_link = "festival_link";
    public static final String auto = "AUTO";
    public static final String bookmark = "BOOKMARK";
    public static final String first_time = "FIRST";
    public static final String uniq_idx = "UNIQ_IDX";
    public static final String name = "NAME";
    public static final String mm_name = "MMNAME";
    public static final String lastUpdateDate = "LastDate";
    public static final String lang = "LANG";
    public static final String lat = "LAT";
    public static final String lng = "LNG";
    public static final String isToSyncSongs = "isToSyncSongs";
    public static final String check_link = "CHECK";


    /**
     * A full address with its own host, so unlike the bare method names above it does not need
     * BASE_URL in front of it.
     */
    public static final String URL_COINFIG = "http://config.vendor.example/cms/app/central";

    // Preference Key name
    public static final String CONFIG_INTER = "config_interval";
    public static final String LAST_UPDATE_TIME = "last_update_time";
    /**
     * The song, album and festival ping-time keys are three distinct strings, so each stores its
     * own time and updating one leaves the other two untouched.
     */
    public static final String LAST_PING_TIME_SONG = "last_ping_time_song";
    public static final String LAST_PING_TIME_ALBUM = "last_ping_time_album";
    public static final String LAST_PING_TIME_FESTIVAL = "last_ping_time_festival";
    public static final String APP_NEW_MESSAGE = "AppNewMessage";
    public static final String APP_NEW_VERSION = "isAppNewVersion";
    public static final String FROMSLIDE = "fromSlide";
    public static final String VIEW = "VIEW";
    /**
     * The int view codes from here to FIRST_TIME_VIEW run from 1 to 10 with no gaps or repeats, so
     * each code picks out exactly one view.
     */
    public static final int ALBUM_VIEW = 1;
    public static final int ARTIST_VIEW = 2;
    public static final int SONG_VIEW = 3;
    public static final int TYPE_VIEW = 4;
    public static final int GENRE_VIEW = 5;
    public static final int LATEST_ALBUM_VIEW = 6;
    public static final int BEST_SELLING_SONG_VIEW = 7;
    public static final int BEST_SELLING_ALBUM_VIEW = 8;
    public static final int SETTING_VIEW = 9; // ... and other settings item
    public static final int FIRST_TIME_VIEW = 10; // first time notification dialog
    /**
     * A string key, unlike the int view codes above, so it is never equal to any of them.
     */
    public static final String SLIDE_VIEW = "SLIDE_VIEW";
    public static final String MMS_PHONE = "95900000000";

    /**
     * remote config key*
     **/
    public static final String REMOTE_CONFIG_KEY_MMS_ANDROID_LATEST_VERSION = "mms_android_latest_version";
    /**
     * Differs from the version key only by the _text suffix, so the two keys read separate
     * entries.
     */
    public static final String REMOTE_CONFIG_KEY_MMS_ANDROID_LATEST_VERSION_TEXT = "mms_android_latest_version_text";

    //Type
    public static final String Type = "Type";
    /**
     * The type strings from here to MYANMARVOICE mix capitalized and lower-case spellings, such as
     * MaleSolo and all, so an equals check must use each spelling exactly.
     */
    public static final String ALL = "all";
    public static final String SINGLE = "single";
    public static final String MALESOLO = "MaleSolo";
    public static final String FEMALESOLO = "FemaleSolo";
    public static final String DUET = "Duet";
    public static final String VARIOUS = "Various";
    public static final String OTHERS = "others";
    public static final String MYANMARVOICE = "myanmarvoice";
    public static final String FESTIVAL_ID = "id";

    //Album Amount
    public static final String BUY_SONG_NUMBER = "8204";
    public static final String GIFT_SONG_NUMBER = "8605";
    /**
     * ITEM_ID, ITEM_AMOUNT and ALBUM_AMOUNT are lower-case joined names, itemid, itemamount and
     * albumamount.
     */
    public static final String ITEM_ID = "itemid";
    public static final String ITEM_AMOUNT = "itemamount";
    public static final String ALBUM_AMOUNT = "albumamount";

    // Count refresh at home
    public static final int HOME_SCREEN_REFRESH_INTERVAL = 300;

    // one hour in milliseconds
    public static final long triggerTime = 3600000L;

    // Album Detail Collection
    public static final String DETAIL_COLLECTION = "SongCollection";
    public static final String ALBUM_COLLECTION = "AlbumCollection";

    //File Extension
    public static final String FILE_EXTENSION = ".m4a";

    // Free song key
    public static final String FREE_SONG = "free_song";
    /**
     * Differs from FREE_SONG above, which holds free_song, so the two strings are never equal.
     */
    public static final String FREE = "free";

    // notification id name
    public static final String DOWNLOAD_ID = "download_id";


    // DB Name
    public static final String DB_NAME = "IxbeVik_v224.sqlite";

    // shared pref
    public static final String SHARED_PRED = "IxbeVik";

    /**
     * The misspelled value isFontEmbeded is the exact key, so an entry stored under it is found
     * only with this spelling.
     */
    public static final String isFontEmbeded = "isFontEmbeded";
    /**
     * The field names start with is but the values do not: isFirstTime holds FirstTime and
     * isFirstTimeDialog holds FirstTimeDialog.
     */
    public static final String isFirstTime = "FirstTime";
    public static final String isFirstTimeDialog = "FirstTimeDialog";
    /**
     * The three first-download flags use distinct keys, so album, artist and song state are kept
     * apart.
     */
    public static final String IS_FIRST_DOWNLOAD_ALBUM = "is_first_download_album";
    public static final String IS_FIRST_DOWNLOAD_ARTIST = "is_first_download_artist";
    public static final String IS_FIRST_DOWNLOAD_SONG = "is_first_download_song";

    /**
     * Font file names with the .ttf extension already included.
     */
    public final static String ZAWGYI_FONT = "Zawgyi.ttf";
    public final static String BAGAN_FONT = "Bagan.ttf";

    //tag
    public final static String STRING_TAG = "string";
    //dialog show
    public final static boolean dialog_show = true;
    /**
     * Both dialog flags are the compile-time constant true, so the Java compiler may drop a branch
     * guarded by their negation.
     */
    public final static boolean dialog_message = true;

    /**
     * A fixed English literal rather than a string resource, so the text is the same in every
     * locale.
     */
    public final static String message_offline = "Cannot connect to internet. You are now in offline mode.";
    public final static String USER_PHONE = "user_phone";
    public final static String USER_BALANCE = "user_balance";


    // cached dir
    public final static String CACHEDIR = "/data/data/com.ixbevik.mms/";
    /**
     * Starts with a slash and has none at the end, so appending it to a parent path that lacks a
     * trailing slash gives exactly one separator.
     */
    public final static String DIR_NAME = "/IxbeVik";
    /**
     * Ends with the albumid= query parameter, so appending an album id, for example 42, gives a
     * link ending in albumid=42.
     */
    public final static String WEBSITE_LINK = "http://www.tunes.example/AlbumDetail.aspx?albumid=";


    // debug
    public final static boolean debug = false;


    //album type
    public final static String SONG = "Song";
    /**
     * The type names here are capitalized, unlike the lower-case key values such as ALBUMID.
     */
    public final static String ALBUM = "Album";
    public final static String ARTIST = "Artist";
    public final static String GENRE = "Genre";


    public final static String FESTIVAL = "Festival";

    //user
    public final static String PROFILENAME = "profilename";
    /**
     * The user field values from PROFILENAME to FACEBOOKID are lower case with no separators, for
     * example phonenumber and facebookid.
     */
    public final static String GENDER = "gender";
    public final static String COUNTRY = "country";
    public final static String USERNAME = "username";
    public final static String PASSWORD = "password";
    public final static String PASSCODE = "passcode";
    public final static String PHONE_NUMBER = "phonenumber";
    public final static String EMAIL = "email";
    public final static String FACEBOOKID = "facebookid";

    public final static String TOKEN = "token";
    public final static String AMOUNT = "amount";
    /**
     * NEWPHONE and OLDPHONE hold the shortened values newphno and oldphno, not spellings derived
     * from the field names.
     */
    public final static String NEWPHONE = "newphno";
    public final static String OLDPHONE = "oldphno";
    public final static String OLD_PASSWORD = "oldpassword";
    public final static String NEW_PASSWORD = "newpassword";


    /**
     * Holds the same value as TYPE below, so both constants name one key.
     */
    public static final String ALBUM_TYPE = "type";
    public static final String GET_ALBUM_BY_ALBUM_TYPE = "GetAlbumByType";


    /**
     * ID key casing differs: artistid is all lower case, genreID ends in upper-case ID and
     * ALBUM_ID is AlbumID, so each must be spelled exactly.
     */
    public static final String ARTIST_ID = "artistid";
    public static final String GENRE_ID = "genreID";
    public static final String COUNT = "count";
    public static final String GET_ALBUM_BY_ARTIST_ID = "GetAlbumsByArtistIDOnly";
    public static final String GET_SONG_BY_GENRE_ID_URL = "lstSongByGenreID";
    public static final String GET_SONG_BY_ALBUM_ID_URL = "lstsongByAlbumID";
    /**
     * Several service names do not echo their constant names, such as TopSMS for
     * GET_BEST_SELLING_SONG and RecentlyAddedAlbum for GET_LATEST_ALBUM.
     */
    public static final String GET_LATEST_ALBUM = "RecentlyAddedAlbum";
    public static final String GET_BEST_SELLING_SONG = "TopSMS";
    public static final String GET_BEST_SELLING_ALBUM = "TopLocalAlbum";
    public static final String GET_SONG_COLLECTION_BY_SONG_ID = "GetSongCollectionBySongID";
    public static final String ALBUM_ID = "AlbumID";

    // Shared pref data
    public final static String ALBUM_OBJ = "ALBUM_OBJ";
    public final static String SONG_OBJ = "SONG_OBJ";
    public final static String ARTIST_OBJ = "ARTIST_OBJ";
    /**
     * Same value as ALBUM_TYPE, so reading either constant gives the same key.
     */
    public final static String TYPE = "type";
    /**
     * Its value lstsong differs from SONG_URL, which is lsttensong, so the two are never
     * interchangeable.
     */
    public final static String SONG_LIST = "lstsong";
    /**
     * ALBUMID is albumid in lower case while ALBUM_ID is AlbumID; string keys are case-sensitive,
     * so these two name different keys.
     */
    public final static String ALBUMID = "albumid";
    public final static String ARTIST_NAME = "artistname";
    public final static String SONG_ID = "songid";

    /**
     * Short lower-case marker values, no and myanmar, matched only on exact spelling.
     */
    public final static String NO_FONT = "no";
    public final static String MYANMAR = "myanmar";

    //pre
    public final static int SOUND_TYPE_BUYNOW = 10;
    /**
     * The sound type codes step by ten, 10, 20 and 30, so all three are distinct and each maps to
     * one sound type.
     */
    public final static int SOUND_TYPE_FREE = 20;
    public final static int SOUND_TYPE_PRE = 30;

    /**
     * Fixed English alert texts for a song and an album that differ only in the noun.
     */
    public static final String PRE_BUTTON_ALERT_MESSAGE = "This song is not available now";
    public static final String PRE_ALBUM_BUTTON_ALERT_MESSAGE = "This album is not available now";
    public static final String PHONE_BILL = "phonebill";

    /**
     * REDEEMTEXT and REDEEMTYPE hold lower-case joined values, redeemtext and redeemtype.
     */
    public static final String REDEEMTEXT = "redeemtext";
    public static final String REDEEMTYPE = "redeemtype";
    public static final String PIN_CODE = "pincode";
    public static final String TEMP_PHONE_NUMBER = "";


    public static final String PRE_PAID_CARD = "PrepaidCard";

     /* Shared Preference */

    public final static String CURRENCY = "CURRENCY";

    public final static String TEMP_TOKEN_FOR_CHANGE_PHONE = "YOUR_CHANGE_PHONE_TOKEN";


    /**
     * Declared final static rather than static final like the service names above; Java treats
     * both modifier orders the same.
     */
    public final static String GET_ALBUM_BY_FESTIVAL_TYPE = "AlbumListByFestivalID";
    /**
     * Written with Unicode escapes, so the source file itself stays ASCII while the string holds
     * the same characters at run time.
     */
    public final static String KYAT = "\u1000\u103a\u1015\u1039";

    /**
     * 5000 milliseconds is five seconds.
     */
    public static final int SPLASH_WAIT_MILLISEC = 5000;

    //share
    public final static String CAT_ID = "CAT002";
}
