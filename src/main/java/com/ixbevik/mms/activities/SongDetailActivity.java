/*
 * Shows one song's details and streams its demo audio. onCreate turns the passed SongObj into a
 * sound type (10, 20, 30 or 0), which picks the buy button label and later the action taken on a
 * tap. It also wires the views, creates one MediaPlayer and, when online, starts DetailAsync for
 * the song id. showDetail fills the value labels, prepares the demo stream, which plays as soon as
 * it is prepared, and stores detailObj, which the buy, info and download paths all read. Playback
 * state is shared through isPlay, lengthOfAudio and a Handler loop that refreshes the seek bar
 * each second. downloadSong queues a DownloadManager request and registers receivers that
 * onDestroy unregisters.
 */
package com.ixbevik.mms.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.async.DetailAsync;
import com.ixbevik.mms.async.FreeDownloadAsync;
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
import java.io.IOException;

@SuppressWarnings("deprecation")
public class SongDetailActivity extends ChildScreenBaseActivity implements View.OnClickListener, View.OnTouchListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Assigned directly by the generated binder when ButterKnife.bind runs, so it must not be
	 * private.
	 */
	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;

	private ImageView ivDetailAlbumCover;
	private TextView lblSongName, lblAlbumName, lblArtistName, lblWriterName, lblCost, tvSongName, tvALbumName,
			tvArtistName, tvWriterName, tvCost, txtSongCode;
	private SeekBar seekBar;
	private Button btnBuyNow;
	private ImageView btnPlay;
	private LinearLayout layoutInfo;
	/**
	 * Drives the play/pause toggle. playAudio sets it to true, and a pause tap, onCompletion and
	 * onPause set it to false.
	 */
	private boolean isPlay;
	/**
	 * Duration in milliseconds, read in onPrepared. It stays 0 until the demo is prepared, and
	 * onResume uses that 0 to mean "not prepared yet".
	 */
	private int lengthOfAudio;
	private MediaPlayer mediaPlayer;
	private BuySongsDao bsongdao;
	private String playURL = "";
	private String demoUrl = "";
	private String songCode = "";
	private DownloadManager mgr = null;
	private SongObj songObj;
	/**
	 * Computed by analysisSoundType: 10 buy, 20 free download, 30 pre-order, 0 none of these.
	 */
	private int soundType = 0;

	private DatabaseManager dbm;

	private String albumCoverLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Must run before the vActionBar calls below, because the field is null until bound.
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		vActionBar.setupActionBar(pref, 2);

		// DB Access Object
		dbm = new DatabaseManager(getApplicationContext());
		bsongdao = new BuySongsDao(dbm);

		txtSongCode = (TextView) findViewById(R.id.txtsongCode);
		lblSongName = (TextView) findViewById(R.id.lblSongName);
		lblSongName.setText("\u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1021\u1019\u100a\u1039");
		lblAlbumName = (TextView) findViewById(R.id.lblAlbumName);
		lblAlbumName.setText("Album \u1021\u1019\u100a\u1039");
		lblArtistName = (TextView) findViewById(R.id.lblArtistName);
		lblArtistName.setText("\u1021\u1006\u102d\u102f\u102f\u1031\u1010\u102c\u1039\u1021\u1019\u100a\u1039");
		lblWriterName = (TextView) findViewById(R.id.lblWriterName);
		lblWriterName.setText("\u1031\u1010\u1038\u1031\u101b\u1038\u1021\u1019\u100a\u1039");
		lblCost = (TextView) findViewById(R.id.lblCost);
		lblCost.setText("\u1010\u1014\u1039\u1016\u102d\u102f\u102f\u1038");
		ivDetailAlbumCover = (ImageView) findViewById(R.id.ivDetailAlbumArt);
		tvSongName = (TextView) findViewById(R.id.tvSongName);
		tvALbumName = (TextView) findViewById(R.id.tvAlbumName);
		tvArtistName = (TextView) findViewById(R.id.tvArtistName);
		tvWriterName = (TextView) findViewById(R.id.tvWriterName);
		tvCost = (TextView) findViewById(R.id.tvCost);

		btnPlay = (ImageView) findViewById(R.id.ivPlay);
		btnPlay.setOnClickListener(this);
		btnBuyNow = (Button) findViewById(R.id.btnBuyNow);
		Intent intent = getIntent();
		// The caller passes the song under the "SONG_OBJ" extra.
		songObj = (SongObj) intent.getSerializableExtra("SONG_OBJ");
		this.soundType = analysisSoundType(this.songObj);
		// A type of 0 matches none of these checks and keeps the button text from the layout.
		if (this.soundType == 10){
			btnBuyNow.setText("Buy Now");
		}
		if (this.soundType == 20){
			btnBuyNow.setText("Free Download");
		}
		if (this.soundType == 30){
			btnBuyNow.setText("Pre Order");
		}
		btnBuyNow.setOnClickListener(this);

		boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);

		// With the flag set, every label and value uses Utils.userChooseFont(); otherwise each
		// typeface is reset to null, which means the default.
		if (isFontEmbeded) {
			lblSongName.setTypeface(Utils.userChooseFont());
			lblAlbumName.setTypeface(Utils.userChooseFont());
			lblArtistName.setTypeface(Utils.userChooseFont());
			lblWriterName.setTypeface(Utils.userChooseFont());
			lblCost.setTypeface(Utils.userChooseFont());
			tvSongName.setTypeface(Utils.userChooseFont());
			tvALbumName.setTypeface(Utils.userChooseFont());
			tvArtistName.setTypeface(Utils.userChooseFont());
			tvWriterName.setTypeface(Utils.userChooseFont());
			tvCost.setTypeface(Utils.userChooseFont());
		} else {
			lblSongName.setTypeface(null);
			lblAlbumName.setTypeface(null);
			lblArtistName.setTypeface(null);
			lblWriterName.setTypeface(null);
			lblCost.setTypeface(null);
			tvSongName.setTypeface(null);
			tvALbumName.setTypeface(null);
			tvArtistName.setTypeface(null);
			tvWriterName.setTypeface(null);
			tvCost.setTypeface(null);
		}

		layoutInfo = (LinearLayout) findViewById(R.id.layout_info);
		layoutInfo.setOnClickListener(this);

		// Initialize For Player
		isPlay = false;
		btnPlay.setBackgroundResource(R.drawable.btn_play);
		// The only player for this screen. The buffering listener feeds the seek bar's secondary
		// progress, and the completion listener resets the play icon.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// When offline no detail is requested, so detailObj stays null and a buy tap shows the
		// connectivity error.
		if (NetworkUtils.isOnline()) {
			new DetailAsync(this, songObj.getSongID()).execute();
		} else {
			Toast.makeText(this.getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Null until showDetail stores it; showBuyActivity and showInfoActivity check it before use.
	 */
	ObjSongDetail detailObj;

	public void showDetail(ObjSongDetail detailObj) {

		songCode = detailObj.getSongId();
		if (songCode != null) {
			if (!songCode.equalsIgnoreCase("")) {
				// Ids longer than five characters are shortened to "S" plus the last five, e.g.
				// "1234567" becomes "S34567". Shorter ids are shown as they are, and a null or
				// empty id leaves the text untouched.
				if (songCode.length() > 5) {
					songCode = "S" + songCode.substring(songCode.length() - 5);
					txtSongCode.setText(songCode);
				} else {
					txtSongCode.setText(songCode);
				}
			}
		}
		tvSongName.setText(detailObj.getSongTitle());
		tvALbumName.setText(detailObj.getAlbumTitle());
		tvArtistName.setText(detailObj.getArtistMyanmarName());
		tvWriterName.setText(detailObj.getComposerName());
		// Free songs show a fixed price text. Other types convert the server price with
		// Utils.engNumberToMM and show it only when it is non-empty.
		if (this.soundType == 20){
			tvCost.setText("\u1040 \u1000\u103a\u1015\u1039");
		}else{
			String strPrice = detailObj.getMusicPriceKyat();
			String strEngNum = "";
			if (strPrice != null) {
				if (!strPrice.equalsIgnoreCase("")) {
					strEngNum = Utils.engNumberToMM(strPrice);
					tvCost.setText(strEngNum + " \u1000\u103a\u1015\u1039");
				}
			}
		}
		demoUrl = detailObj.getDemoFilePath();
		albumCoverLink = detailObj.getAlbumCoverx170();
		if (albumCoverLink != null) {
			if (!albumCoverLink.equalsIgnoreCase("")) {
				Picasso.with(this.getApplicationContext()).load(albumCoverLink).placeholder(R.drawable.ic_launcher)
						.error(R.drawable.ic_launcher).into(ivDetailAlbumCover);
			}
		}
		// Must follow the demoUrl assignment above, because initPlayer reads that field.
		initPlayer();
		this.detailObj = new ObjSongDetail();
		// Stored only after the views and player are set up, so until now a buy tap shows the
		// error message and an info tap does nothing.
		this.detailObj = detailObj;
	}

	/**
	 * Sets the demo URL as the data source and prepares it asynchronously; onPrepared records the
	 * duration and starts playback. With a null or empty URL nothing is prepared and lengthOfAudio
	 * stays 0. Exceptions are only printed.
	 */
	private void initPlayer() {
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnTouchListener(this);

		try {
			if (demoUrl != null && !demoUrl.equalsIgnoreCase("")) {
				mediaPlayer.setDataSource(demoUrl);
				mediaPlayer.prepareAsync();

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer player) {

						lengthOfAudio = mediaPlayer.getDuration();
						playAudio();
					}
				});

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percentage) {
		// The seek bar is treated as a 0–100 percentage throughout, so the buffered percent is
		// written to it directly.
		seekBar.setSecondaryProgress(percentage);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		btnPlay.setBackgroundResource(R.drawable.btn_play);
		isPlay = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mediaPlayer.isPlaying()) {
			SeekBar sb = (SeekBar) v;
			int playPositionInMillisecconds = (lengthOfAudio / 100) * sb.getProgress();
			mediaPlayer.seekTo(playPositionInMillisecconds);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPlay:
			onPlayPauseClick();
			break;

		case R.id.btnBuyNow:
			showBuyActivity();

			break;
		case R.id.layout_info:

			showInfoActivity();
			break;
		}
	}

	/**
	 * Decides from isPlay rather than asking the player, so the flag must stay in step with the
	 * real playback state.
	 */
	private void onPlayPauseClick() {
		if (!isPlay) {
			playAudio();
		} else {
			btnPlay.setBackgroundResource(R.drawable.btn_play);
			pauseAudio();
			isPlay = false;
		}
	}

	/**
	 * Sets progress as a percentage, e.g. 74000 of 185000 ms gives 0.4 * 100 = 40. The float cast
	 * keeps the division from truncating to 0. The method re-posts itself every 1000 ms only while
	 * playing, so the loop ends on pause or completion and playAudio restarts it.
	 */
	private void updateSeekProgress() {
		if (mediaPlayer.isPlaying()) {
			seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / lengthOfAudio) * 100));
			handler.postDelayed(seekUpdater, 1000);
		}
	}

	/**
	 * Created with the activity on the main thread, so seekUpdater runs there and may touch the
	 * views.
	 */
	private final Handler handler = new Handler();

	private final Runnable seekUpdater = new Runnable() {
		public void run() {
			updateSeekProgress();
		}
	};

	/**
	 * Pauses only a player that is playing; the caller is responsible for the icon and isPlay.
	 */
	private void pauseAudio() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Shared by onPrepared, the play tap and onResume. It starts the player, starts the seek loop
	 * and shows the pause icon.
	 */
	private void playAudio() {
		mediaPlayer.start();
		updateSeekProgress();
		btnPlay.setBackgroundResource(R.drawable.btn_pause);
		isPlay = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isPlay makes the next tap start playback; onResume restarts playback itself
		// once the demo has been prepared.
		isPlay = false;
		pauseAudio();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The player is stopped before release, and seekUpdater is removed so that no pending tick
		// queries the released player.
		if (mediaPlayer != null) {
			// Free the system resources
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.release();

			handler.removeCallbacks(seekUpdater);
		}

		// receiver is never assigned in this class; the two download receivers are registered
		// once the first download starts.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// The flag keeps onDestroy from unregistering receivers that were never registered, which
		// Android rejects with an exception.
		if (receiversRegistered) {
			unregisterReceiver(onComplete);
			unregisterReceiver(onNotificationClick);
		}
	}

	// Alert Dialog
	public void showErrorAlertDialog(String errorMsg) {
		String btnOKText = getString(R.string.confirm_ok_en);
		DialogUtils.promptMsgWithTheme(this, errorMsg, btnOKText, null);
	}

	/**
	 * The local purchase record is checked first: a song found by bsongdao.isExit (result 1) shows
	 * a message for every type. Otherwise type 10 opens BuySongActivity, type 20 needs a logged-in
	 * user and then a confirmation, type 30 reports that the song is unavailable, and type 0 does
	 * nothing.
	 */
	private void showBuyActivity() {
		if (detailObj == null) {
			showErrorMsg("Unable to load the detail information of the song. Please check your internet connectivity. And kill the App and restart it again.");
		} else {
			String songId = this.detailObj.getSongId();
			boolean isExit = bsongdao.isExit(songId) == 1;

			if (isExit == true) {
				showErrorAlertDialog("\u101d\u101a\u1039\u101a\u1030\u103b\u1015\u102e\u1038\u101e\u102c\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u100a\u1039\u104b \u101d\u101a\u1039\u103b\u1015\u102e\u1038 \u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038 \u1011\u1032\u1010\u103c\u1004\u1039 \u1014\u102c\u1038\u1006\u1004\u1039\u108f\u102d\u102f\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b");
			} else {
				if (this.soundType == 10){
					if (this.detailObj != null) {
						startActivity(BuySongActivity.newIntent(detailObj));
						GAUtils.getObjInstance().sendBrowsingAction("Tap buy song",detailObj.getSongTitle());
					}
				}
				if (this.soundType == 20){
					if (this.detailObj != null) {
						if (isUserLogin() == true){
							showDownloadConfirmDialog();
						}else{
							showLoginRequireMsg();
						}
					}
				}
				if (this.soundType == 30){
					DialogUtils.promptMsgWithTheme(this, "This song is not available now");
				}
			}
		}
	}

	private void showInfoActivity() {
		// The info screen receives album fields only, taken from the loaded detail.
		if (this.detailObj != null) {
			startActivity(SongInfoActivity.newIntent(detailObj));
			GAUtils.getObjInstance().sendBrowsingAction("Tap song info",detailObj.getSongTitle());
		}
	}

	/**
	 * Resumes playback whenever the screen returns and the prepared player is not playing; until
	 * onPrepared has set lengthOfAudio, onPrepared starts the demo itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying() && lengthOfAudio > 0) {
				playAudio();
			}
		}
	}

	BroadcastReceiver receiver;
	private boolean receiversRegistered;

	/**
	 * Queues the song into the public IxbeVik folder as "<title>.m4a" over mobile or
	 * Wi-Fi, never roaming, and listens for completion and notification taps.
	 */
	public void downloadSong(String downloadUrl) {
		// Needs detailObj, because the request takes its title and description from it.
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// Registers both receivers on the first call only; onDestroy unregisters them.
		if (!receiversRegistered) {
			registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
			receiversRegistered = true;
		}

		Uri uri = Uri.parse(downloadUrl);
		// Creates the IxbeVik folder under the external storage root if it is missing, before the
		// request targets it.
		File folder = new File(Environment.getExternalStorageDirectory() + "/IxbeVik");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// A title of "Song A" saves as "Song A.m4a" in that folder, with the artist shown as the
		// download's description.
		DownloadManager.Request request = new DownloadManager.Request(uri).setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(
				false).setTitle(detailObj.getSongTitle()).setDescription(
				detailObj.getArtistMyanmarName()).setDestinationInExternalPublicDir("/IxbeVik",
				detailObj.getSongTitle() + ".m4a");
		mgr.enqueue(request);

		Toast.makeText(SongDetailActivity.this.getApplicationContext(), "Downloading ...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the notification from the detailObj held when the broadcast arrives, not from the
	 * finished download's own data.
	 */
	private BroadcastReceiver onComplete = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
			showDownloadCompleteNotification();
		}
	};
	/**
	 * A tap on the system download notification only shows a toast.
	 */
	private BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {

			Toast.makeText(ctxt, "Downloading ...", Toast.LENGTH_LONG).show();

		}
	};

	private void showDownloadCompleteNotification() {

		NotificationUtils.sendUserNotification("Download Complete", this.detailObj.getSongTitle());
	}

	/**
	 * Yes starts FreeDownloadAsync for the song id when online and shows an offline toast
	 * otherwise; No does nothing.
	 */
	private void showDownloadConfirmDialog() {

		String message = this.getString(R.string.confirm_msg_song_download);
		DialogUtils.confirmYesNoWithTheme(SongDetailActivity.this, message, new YesNoConfirmController() {

			@Override
			public void onConfirmYes() {
				if (NetworkUtils.isOnline()) {
					new FreeDownloadAsync(SongDetailActivity.this,detailObj.getSongId()).execute();
				} else {
					Toast.makeText(SongDetailActivity.this.getApplicationContext(), "You are offline.",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onConfirmNo() {

			}
		});
	}
	
	// 10 : sold, approved and not free
		// 20 : sold, approved and free
		// 30 : sold, not approved and not free
		private int analysisSoundType(SongObj songObj) {
			// Each flag is true only when its text equals "true" ignoring case, so "TRUE" counts
			// and any other text is false. Example: sold "true", approved "true", present "false"
			// gives 10. Combinations not covered below, such as unsold songs, and a null songObj
			// all give 0.
			int result = 0;
			if (songObj != null) {
				boolean isSolded = false;
				boolean isApproved = false;
				boolean isFree = false;

				if (songObj.getIsSaled().equalsIgnoreCase("true")) {
					isSolded = true;
				} else {
					isSolded = false;
				}

				if (songObj.getIsApproved().equalsIgnoreCase("true")) {
					isApproved = true;
				} else {
					isApproved = false;
				}

				if (songObj.getIsPresent().equalsIgnoreCase("true")) {
					isFree = true;
				} else {
					isFree = false;
				}

				// The three checks exclude each other, so at most one of them sets the result.
				if (isSolded == true && isApproved == true && isFree == false) {
					result = 10;
				}

				if (isSolded == true && isApproved == true && isFree == true) {
					result = 20;
				}

				if (isSolded == true && isApproved == false && isFree == false) {
					result = 30;
				}

			} else {
				result = 0;
			}
			return result;
		}

	@Override
	public void onSendScreenHit() {
		// Reports this screen to analytics under a fixed name.
		GAUtils.getObjInstance().sendScreenHit("Song Detail Screen");
	}
}
