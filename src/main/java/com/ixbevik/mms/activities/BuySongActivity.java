/*
 * Shows one song's title, artist, price and cover, read from intent extras built by newIntent, and
 * offers four actions: buying with credits, buying by SMS, gifting by SMS and opening a how-to-buy
 * screen. A credit purchase passes a login check, a balance check and a yes/no dialog before
 * BuySongAsync is started with the song code, amount and stored phone. insertSong, downloadSong
 * and reloadBalance are public and take results from outside the activity. downloadSong hands the
 * file to the system DownloadManager, keeps the download id in shared preferences and registers a
 * receiver so processDownloadStatus reports the state again when a download completes. The
 * songCode field is shared by the SMS paths and the async tasks, and the SMS paths may shorten it
 * in place.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.async.BuySongAsync;
import com.ixbevik.mms.async.CheckBalanceAsync;
import com.ixbevik.mms.async.DetailAsync;
import com.ixbevik.mms.controllers.YesNoConfirmController;
import com.ixbevik.mms.data.vo.ObjSongDetail;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuySongsDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.NotificationUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Relies on the inherited pref shared preferences for the font flag, the user phone and the
 * current download id, and handles the clicks of all four buttons through its own onClick.
 */
public class BuySongActivity extends ChildScreenBaseActivity implements android.view.View.OnClickListener {

    private TextView tvSongTitle, tvArtist, tvCost;
    private ImageView ivCover;
    private Button btnCredits, btnGift, btnSMS, btnwaytobuy;

    /**
     * The receiver and downloadManager work together: the receiver calls processDownloadStatus,
     * which queries downloadManager, and downloadManager is assigned only in downloadSong, the
     * same place the receiver is registered.
     */
    private BroadcastReceiver downloadReceiver;
    private boolean receiverRegistered;
    private DownloadManager downloadManager;
    /**
     * Id returned by the last enqueue; it is also saved under download_id, and status queries read
     * the saved copy rather than this field.
     */
    private long enqueueId;

    /**
     * Extra keys shared by newIntent and onCreate; both sides must use the same constants for the
     * values to arrive.
     */
    private static final String IE_SONG_TITLE = "IE_SONG_TITLE";
    private static final String IE_ARTIST = "IE_ARTIST";
    private static final String IE_COST = "IE_COST";
    private static final String IE_ALBUM_ID = "IE_ALBUM_ID";
    private static final String IE_SONG_CODE = "IE_SONG_CODE";
    private static final String IE_COVER_LINK = "IE_COVER_LINK";
    private static final String IE_ITEM_ID = "IE_ITEM_ID";
    private EditText inputPhoneNumber;
    private String phoneNumber;

    private String songTitle;
    private String artist;
    private String songCode;
    /**
     * Read from IE_ITEM_ID, which newIntent fills with the same price value as IE_COST, and passed
     * to BuySongAsync as the amount.
     */
    private String itemAmount;
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    /**
     * The receiver is created here, before onCreate, so the same instance can be registered in
     * downloadSong and unregistered in onDestroy.
     */
    public BuySongActivity() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                processDownloadStatus();
            }
        };
    }

    /**
     * Uses the application context, so it can be called without an activity at hand; onCreate
     * reads each value back with getString, which gives null for a value that is not a String.
     */
    public static Intent newIntent(ObjSongDetail songObj) {
        Context context = MMSApplication.getContext();
        Intent intent = new Intent(context, BuySongActivity.class);
        intent.putExtra(IE_SONG_TITLE, songObj.getSongTitle());
        intent.putExtra(IE_ARTIST, songObj.getArtistMyanmarName());
        intent.putExtra(IE_COST, songObj.getMusicPriceKyat());
        intent.putExtra(IE_ALBUM_ID, songObj.getAlbumId());
        intent.putExtra(IE_SONG_CODE, songObj.getSongId());
        intent.putExtra(IE_ITEM_ID, songObj.getMusicPriceKyat());
        intent.putExtra(IE_COVER_LINK, songObj.getAlbumCoverx170());
        return intent;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        // Must run before vActionBar is used, because binding is what fills that field through the
        // generated view binder.
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        tvSongTitle = (TextView) findViewById(R.id.tvBuyTitle);
        tvArtist = (TextView) findViewById(R.id.tvBuyArtist);
        tvCost = (TextView) findViewById(R.id.tvBuyCost);
        ivCover = (ImageView) findViewById(R.id.ivBuyAlbumArt);
        btnSMS = (Button) findViewById(R.id.btnBuySMS);
        btnSMS.setOnClickListener(this);
        btnGift = (Button) findViewById(R.id.btnBuyGift);
        btnGift.setOnClickListener(this);
        btnCredits = (Button) findViewById(R.id.btnBuyCredits);
        btnCredits.setOnClickListener(this);
        btnwaytobuy = (Button) findViewById(R.id.btn_wayToBuy);
        btnwaytobuy.setOnClickListener(this);

        // The font flag chooses between the user's typeface and the default; passing null to
        // setTypeface restores the default typeface.
        boolean isEmbeded = pref.getBoolean("isFontEmbeded", false);
        if (isEmbeded) {
            tvSongTitle.setTypeface(Utils.userChooseFont());
            tvArtist.setTypeface(Utils.userChooseFont());
            tvCost.setTypeface(Utils.userChooseFont());
            btnGift.setTypeface(Utils.userChooseFont());
            btnSMS.setTypeface(Utils.userChooseFont());
            btnCredits.setTypeface(Utils.userChooseFont());
        } else {
            tvSongTitle.setTypeface(null);
            tvArtist.setTypeface(null);
            tvCost.setTypeface(null);
            btnGift.setTypeface(null);
            btnSMS.setTypeface(null);
            btnCredits.setTypeface(null);
        }

        // Extras may be absent; then the views keep their layout text and songCode stays null,
        // which the SMS paths check before sending anything.
        Bundle passedParameter = getIntent().getExtras();
        if (passedParameter != null) {
            songTitle = passedParameter.getString(IE_SONG_TITLE);
            tvSongTitle.setText(songTitle);

            artist = passedParameter.getString(IE_ARTIST);
            tvArtist.setText(artist);

            String cost = passedParameter.getString(IE_COST);
            tvCost.setText(cost + " \u1000\u103a\u1015\u1039");

            songCode = passedParameter.getString(IE_SONG_CODE);

            itemAmount = passedParameter.getString(IE_ITEM_ID);

            String coverLink = passedParameter.getString(IE_COVER_LINK);
            // A null or empty link skips loading; otherwise Picasso shows the launcher icon while
            // loading and again if loading fails.
            if (coverLink != null && !coverLink.equalsIgnoreCase("")) {
                Picasso.with(getApplicationContext()).load(coverLink).
                        placeholder(R.drawable.ic_launcher).
                        error(R.drawable.ic_launcher).
                        into(ivCover);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once a download started.
        if (receiverRegistered)
            unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuySMS:
                processBuySongWithSMSAction();
                break;

            case R.id.btnBuyCredits:
                processBuySongAction();
                break;

            case R.id.btnBuyGift:
                processGiftSongAction();
                break;
            case R.id.btn_wayToBuy:
                gotoWayToBuy();
                break;

        }
    }

    private void gotoWayToBuy() {
        Intent intent = new Intent(this, LearnWaysToBuyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");
    }

    /**
     * Checks run in the order login, balance, confirmation, and each failing check shows its own
     * message and stops; the network check is made only after the user says yes, so going offline
     * while the dialog is open is still caught.
     */
    private void processBuySongAction() {
        boolean isLogin = isUserLogin();
        if (!isLogin) {
            showLoginRequireMsg();
            return;
        }
        boolean isEnough = isUserBalanceEnough();
        if (!isEnough) {
            showInsufficientCreditMsg(getString(R.string.prompt_insufficient_credit));
            return;
        }
        DialogUtils.confirmYesNoWithTheme(this, getString(R.string.confirm_msg_buy_song), new YesNoConfirmController() {
            @Override
            public void onConfirmNo() {
            }

            @Override
            public void onConfirmYes() {
                // Empty when no phone was saved; it is passed to BuySongAsync as it is.
                String phone = pref.getString("user_phone", "");
                if (NetworkUtils.isOnline()) {
                    new BuySongAsync(BuySongActivity.this, songCode, itemAmount, phone).execute();
                    GAUtils.getObjInstance().sendConversionAction("Buy with credits", songTitle);
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores only the song id, album id and title of a bought song; a null song writes nothing.
     */
    public void insertSong(ObjSongDetail songObj) {
        if (songObj != null) {
            DatabaseManager manager = new DatabaseManager(getApplicationContext());
            BuySongsDao dao = new BuySongsDao(manager);

            SongObj buySong = new SongObj();
            buySong.setSongID(songObj.getSongId());
            buySong.setAlbumID(songObj.getAlbumId());
            buySong.setTitle(songObj.getSongTitle());

            dao.insertOrUpdate(buySong);
        }
    }

    /**
     * When isEnough is false, the first argument is shown as the insufficient-credit message and
     * nothing is downloaded. Otherwise the song detail is requested if online, the file is
     * enqueued, its status is checked at once and again on completion, and the balance is
     * refreshed.
     */
    public void downloadSong(String downloadUrl, boolean isEnough) {
        if (!isEnough) {
            showInsufficientCreditMsg(downloadUrl);
        } else {
            if (NetworkUtils.isOnline()) {
                new DetailAsync(BuySongActivity.this, songCode).execute();
            }

            //        makeDirectory
            File file = new File(Environment.getExternalStorageDirectory() + "/IxbeVik");
            // Creates the public IxbeVik folder the download is written into.
            if (!file.exists()) {
                file.mkdirs();
            }

            // Assigned here, so processDownloadStatus can run only after this point.
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(true);
            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle(songTitle);
            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription(artist);
            //Set the MIME type of this download. This will override the MIME type specified in the http headerMime Type.
            request.setMimeType("audio/*");
            //Set the local destination for the downloaded file.
            request.setDestinationInExternalPublicDir("/IxbeVik", songTitle + ".m4a");

            // With a title of Rain the file is written as Rain.m4a into the IxbeVik folder of
            // external storage, the folder created above.
            enqueueId = downloadManager.enqueue(request);
            Toast.makeText(getApplicationContext(), "Downloading ...", Toast.LENGTH_SHORT).show();

            // Committed to preferences because processDownloadStatus filters by the stored
            // download_id, not by enqueueId.
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("download_id", enqueueId);
            editor.commit();

            // Called once right away so the user sees the starting state before the completion
            // broadcast arrives.
            processDownloadStatus();
            IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The filter matches every completed download, not only this one, but the query reads
            // the stored id, so it reports this song's state.
            registerReceiver(downloadReceiver, downloadCompleteFilter);
            receiverRegistered = true;

            // Refreshes the credit balance after the purchase; skipped when offline.
            if (NetworkUtils.isOnline()) {
                new CheckBalanceAsync(BuySongActivity.this).execute();
            }
        }
    }

    /**
     * Shows a dialog for the recipient's number; pressing OK with an empty field shows a toast and
     * leaves the dialog open.
     */
    private void processGiftSongAction() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_sms_present_number_dialog);
        // let the dialog take focus so the keyboard can be shown for the phone number
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Together with clearing the focus flags above, this brings the keyboard up as soon as the
        // dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        inputPhoneNumber = (EditText) dialog.findViewById(R.id.inputSMSPresentPhoneNumber);
        TextView tvSMSPresentPhoneNumber = (TextView) dialog.findViewById(R.id.tvSMSPresentPhoneNumber);

        boolean isEmbeded = pref.getBoolean("isFontEmbeded", false);
        if (isEmbeded) {
            inputPhoneNumber.setTypeface(Utils.userChooseFont());
            tvSMSPresentPhoneNumber.setTypeface(Utils.userChooseFont());
        } else {
            inputPhoneNumber.setTypeface(null);
            tvSMSPresentPhoneNumber.setTypeface(null);
        }

        final Button dButton = (Button) dialog.findViewById(R.id.btnSMSPresentNumberOK);
        dButton.setText("OK");
        dButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = inputPhoneNumber.getText().toString();

                if (phoneNumber.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT).show();
                } else if (songCode != null && !songCode.equalsIgnoreCase("")) {
                    // Codes longer than five characters become S plus their last five, so 1000123
                    // becomes S00123; the field itself is overwritten, so a second press keeps
                    // S00123 and any later use of songCode sees the shortened code.
                    if (songCode.length() > 5) {
                        String song = songCode.substring(songCode.length()-5);
                        songCode = "S" + song;
                    }
                    // Sends a message such as Gift S00123 to 09123456 to the number 8605 through
                    // the inherited sendSms, then logs the gift event.
                    sendSms("8605", "Gift " + songCode + " to " + phoneNumber);
                    GAUtils.getObjInstance().sendConversionAction("Buy for gift", songTitle);
                }
            }
        });
        dialog.show();
    }

    /**
     * Buying by SMS needs no login or balance check, only the confirmation; with a null or empty
     * songCode nothing is sent and no event is logged.
     */
    private void processBuySongWithSMSAction() {
        DialogUtils.confirmYesNoWithTheme(this, getString(R.string.confirm_msg_buy_song), new YesNoConfirmController() {
            @Override
            public void onConfirmNo() {
            }

            @Override
            public void onConfirmYes() {
                if (songCode != null && !songCode.equalsIgnoreCase("")) {
                    // Same shortening as the gift path; whichever path runs first changes songCode
                    // for both.
                    if (songCode.length() > 5) {
                         String song = songCode.substring(songCode.length()-5);
                         songCode = "S" + song;
                    }
                    // The message reads buy followed by the code, for example buy S00123, and goes
                    // to 8204.
                    sendSms("8204", "buy " + songCode);
                    GAUtils.getObjInstance().sendConversionAction("Buy with sms", songTitle);
                }
            }
        });
    }

    /**
     * Looks up the download whose id is stored under download_id and reports it: a toast for
     * paused, pending, running and failed, with the reason name for paused and failed, and a
     * notification with the song title on success. Needs downloadManager set by downloadSong. With
     * the default id 0 or a removed download, the cursor is empty and nothing is shown.
     */
    private void processDownloadStatus() {
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
//set the query filter to our previously Enqueued download
        downloadQuery.setFilterById(pref.getLong("download_id", 0));

//Query the download manager about downloads that have been requested.
        Cursor cursor = downloadManager.query(downloadQuery);
        if (cursor.moveToFirst()) {
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

            int status = cursor.getInt(columnStatus);
            // The reason is read for every status but used only for paused and failed.
            int reason = cursor.getInt(columnReason);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    String paused = "";
                    // A paused reason not listed here leaves the name empty, so the toast reads
                    // PAUSED: with nothing after it.
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            paused = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            paused = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            paused = "PAUSED_WAITING_TO_RETRY";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            paused = "PAUSED_UNKNOWN";
                            break;
                    }
                    Toast.makeText(this, "PAUSED: " + paused, Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(this, "PENDING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(this, "RUNNING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    NotificationUtils.sendUserNotification("Download Complete", songTitle);
                    break;
                case DownloadManager.STATUS_FAILED:
                    String failMsg = "";
                    // A failure reason not in this list, such as an HTTP status code, leaves
                    // failMsg empty, so the toast and log show FAILED: with no name.
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            failMsg = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            failMsg = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            failMsg = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            failMsg = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            failMsg = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            failMsg = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            failMsg = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            failMsg = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            failMsg = "ERROR_UNKNOWN";
                            break;
                    }
                    Toast.makeText(this, "FAILED: " + failMsg, Toast.LENGTH_LONG).show();
                    Log.i("FAILED", "FAILED - " + failMsg);
                    break;
            }
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    /**
     * Reloads the action bar balance only when the user is logged in and the caller asks for it.
     */
    public void reloadBalance(boolean isNeedToReload) {
        boolean isLogin = isUserLogin();
        if (isLogin && isNeedToReload) {
            vActionBar.reloadCreditBalance(pref);
        }
    }

    /**
     * Reports this screen to analytics under the name Buy Song Screen.
     */
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Buy Song Screen");
    }

}
