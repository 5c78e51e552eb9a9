/*
 * Shows album details for one song. newIntent copies the album title, artist, song count and cover
 * link from an ObjSongDetail into intent extras under private keys. onCreate reads the extras
 * back, loads the cover with Picasso and shows the count with each digit mapped by
 * countValueConvertToMM, followed by a fixed suffix.
 */
package com.ixbevik.mms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.data.vo.ObjSongDetail;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;
import com.squareup.picasso.Picasso;

public class SongInfoActivity extends ChildScreenBaseActivity implements View.OnClickListener {

	private static final String IE_ALBUM_TITLE = "IE_ALBUM_TITLE";

	private static final String IE_ARTIST = "IE_ARTIST";

	private static final String IE_COUNT = "IE_COUNT";

	private static final String IE_ALBUM_COVER_LINK = "IE_ALBUM_COVER_LINK";

	/**
	 * Built from the application context, so any screen can start the returned intent. onCreate
	 * reads the count with getString, so it is found only when getSongCount returns a String.
	 */
	public static Intent newIntent(ObjSongDetail songDetail) {

		Context context = MMSApplication.getContext();

		Intent intent = new Intent(context, SongInfoActivity.class);
		intent.putExtra(IE_ALBUM_TITLE, songDetail.getAlbumTitle());
		intent.putExtra(IE_ARTIST, songDetail.getArtistMyanmarName());
		intent.putExtra(IE_COUNT, songDetail.getSongCount());
		intent.putExtra(IE_ALBUM_COVER_LINK, songDetail.getAlbumCoverx170());
		return intent;

	}

	@Bind(R.id.action_bar)
	ViewActionBar vActionBar;

	private TextView tvAlbumTitle;
	private TextView tvArtist;
	private TextView tvCount;
	private ImageView albumCover;

	private String albumCoverLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		ButterKnife.bind(this, this);
		vActionBar.setController(this);
		// Sets up the shared action bar in the same way as the detail screen.
		vActionBar.setupActionBar(pref, 2);

		tvAlbumTitle = (TextView) findViewById(R.id.tvInfoAlbumTitle);
		tvArtist = (TextView) findViewById(R.id.tvInfoArtist);
		tvCount = (TextView) findViewById(R.id.tvInfoCount);
		albumCover = (ImageView) findViewById(R.id.ivInfoAlbumCover);

		boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);

		// With the flag set, the three values use Utils.userChooseFont(); otherwise each typeface
		// is reset to the default.
		if (isFontEmbeded) {
			tvAlbumTitle.setTypeface(Utils.userChooseFont());
			tvArtist.setTypeface(Utils.userChooseFont());
			tvCount.setTypeface(Utils.userChooseFont());
		} else {
			tvAlbumTitle.setTypeface(null);
			tvArtist.setTypeface(null);
			tvCount.setTypeface(null);
		}
		Bundle extras = getIntent().getExtras();

		// Without extras every view keeps its layout content.
		if (extras != null) {

			tvAlbumTitle.setText(extras.getString(IE_ALBUM_TITLE));
			tvArtist.setText(extras.getString(IE_ARTIST));

			String albumCoverLink = extras.getString(IE_ALBUM_COVER_LINK);
			this.albumCoverLink = albumCoverLink;
			// The cover is loaded only for a non-empty link, with the launcher icon shown while
			// loading and on error.
			if (albumCoverLink != null) {
				if (!albumCoverLink.equalsIgnoreCase("")) {
					Picasso.with(this.getApplicationContext()).load(albumCoverLink).placeholder(R.drawable.ic_launcher)
							.error(R.drawable.ic_launcher).into(albumCover);
				}
			}

			String count = extras.getString(IE_COUNT);

			if (count != null) {
				// An empty count skips conversion and is shown as it is, before the suffix.
				if (!count.equalsIgnoreCase("")) {
					count = countValueConvertToMM(count);
				}
			}
			tvCount.setText(count + " \u1015\u102f\u1012\u1039");
		}
	}

	private String countValueConvertToMM(String strCount) {
		String strResult = "";

		for (int i = 1; i < strCount.length() + 1; i++) {
			String strSubValue = strCount.substring(i - 1, i);

			int intValue = 0;

			intValue = Integer.parseInt(strSubValue);

			switch (intValue) {
			case 0:
				strSubValue = "\u1040";
				break;
			case 1:
				strSubValue = "\u1041";
				break;
			case 2:
				strSubValue = "\u1042";
				break;
			case 3:
				strSubValue = "\u1043";
				break;
			case 4:
				strSubValue = "\u1044";
				break;
			case 5:
				strSubValue = "\u1045";
				break;
			case 6:
				strSubValue = "\u1046";
				break;
			case 7:
				strSubValue = "\u1047";
				break;
			case 8:
				strSubValue = "\u1048";
				break;
			case 9:
				strSubValue = "\u1049";
				break;
			default:
				strSubValue = "";
				break;
			}

			strResult = strResult.concat(strSubValue);
		}

		return strResult;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSendScreenHit() {
		// Reports this screen to analytics under a fixed name.
		GAUtils.getObjInstance().sendScreenHit("Song Info Screen");
	}
}
