/*
 * Shows one album's title, song count, price and cover, and lets the user start buying it.
 * onCreate reads the album ID and Myanmar-song flag from the intent and passes them, together with
 * this activity, to BuyEntireAlbumAsync. initUI fills the views from an AlbumObj and wires the two
 * buttons, and the buy button opens a confirmation dialog. insertAlbum, gotoMySong, gotoMySong2
 * and showErrorAlertDialog are public methods for callers outside this class. gotoMySong stores
 * the album ID that gotoMySong2 later uses, so gotoMySong has to run first.
 */
package com.ixbevik.mms.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.async.BuyEntireAlbumAsync;
import com.ixbevik.mms.async.CheckBalanceAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.db.BuyAlbumDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.items.CustomAlbumBuyConfirmDialog;
import com.squareup.picasso.Picasso;

public class BuyEntireAlbumActivity extends Activity {
    private static final String IEX_ALBUM_ID = "IEX_ALBUM_ID";
    private static final String IEX_IS_MYANMAR_SONG = "IEX_IS_MYANMAR_SONG";
    private SharedPreferences pref;
    private TextView txtAlbumName, txtSongCount, txtAlbumPrice;
    private ImageView ivAlbumCover;
    private Button btnBuyAlbum, btnPreAlbum;
    private DatabaseManager dbm;
    private String detailAlbumId;

    /**
     * Builds the launch intent from the application context and carries both values as string
     * extras, which onCreate reads back under the same keys.
     */
    public static Intent newIntent(String albumId, String isMyanmarSong) {
        Intent intent = new Intent(MMSApplication.getContext(), BuyEntireAlbumActivity.class);
        intent.putExtra(IEX_ALBUM_ID, albumId);
        intent.putExtra(IEX_IS_MYANMAR_SONG, isMyanmarSong);
        //all non-activity class which want to launch activity, must FLAG_ACTIVITY_NEW_TASK, or crash
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_album);
        // The "IxbeVik" preferences hold the isFontEmbeded flag that initUI reads.
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);

        String albumId = getIntent().getStringExtra(IEX_ALBUM_ID);
        String isMyanmarSong = getIntent().getStringExtra(IEX_IS_MYANMAR_SONG);
        // initViews runs before the task starts, so the view fields are set before initUI writes
        // to them.
        initViews();
        // Starting Detail Album Data
        new BuyEntireAlbumAsync(this, albumId, isMyanmarSong).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onSendScreenHit();
    }

    private void initViews() {
        txtAlbumName = (TextView) findViewById(R.id.txtAlbumName);
        txtSongCount = (TextView) findViewById(R.id.txtSongCount);
        txtAlbumPrice = (TextView) findViewById(R.id.txtAlbumPrice);
        ivAlbumCover = (ImageView) findViewById(R.id.ivAlbumCover);
        btnBuyAlbum = (Button) findViewById(R.id.btnBuyAlbum);
        btnPreAlbum = (Button) findViewById(R.id.btnPreAlbum);
    }

    public void initUI(final AlbumObj album) {
        txtAlbumName.setText(album.getTitle());
        // The count and the price are each shown with a fixed text suffix after a space.
        txtSongCount.setText(album.getSongCount() + " \u1015\u102f\u1012\u1039");
        txtAlbumPrice.setText(album.getPricekyat() + " \u1000\u103a\u1015\u1039");

        if (pref == null) {
            pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        }
        boolean isFontEmbeded = pref.getBoolean("isFontEmbeded", false);
        if (isFontEmbeded) {
            txtAlbumName.setTypeface(Utils.userChooseFont());
            txtSongCount.setTypeface(Utils.userChooseFont());
            txtAlbumPrice.setTypeface(Utils.userChooseFont());
        } else {
            txtAlbumName.setTypeface(null);
            txtSongCount.setTypeface(null);
            txtAlbumPrice.setTypeface(null);
        }

        // Both flags are strings compared case-insensitively. Sold but not approved shows
        // btnPreAlbum, whose click only reports that the album is unavailable. Sold and approved
        // shows the buy button. Any other combination leaves both buttons as the layout set them.
        if (album.getIsSaled().equalsIgnoreCase("True")
                && album.getIsApproved().equalsIgnoreCase("False")) {
            btnBuyAlbum.setVisibility(View.GONE);
            btnPreAlbum.setVisibility(View.VISIBLE);
        } else if (album.getIsSaled().equalsIgnoreCase("True")
                && album.getIsApproved().equalsIgnoreCase("True")) {
            btnPreAlbum.setVisibility(View.GONE);
            btnBuyAlbum.setVisibility(View.VISIBLE);
        }
        // Picasso resizes to the view's measured size. Before layout both dimensions are 0, so in
        // that case the launcher icon is set directly and the cover is not loaded.
        if (ivAlbumCover.getWidth() > 0 && ivAlbumCover.getHeight() > 0) {
            Picasso.with(getApplicationContext())
                    .load(album.getAlbumCoverx170())
                    .placeholder(R.drawable.ic_launcher)
                    .resize(ivAlbumCover.getWidth(), ivAlbumCover.getHeight())
                    .into(ivAlbumCover);
        } else {
            ivAlbumCover.setImageResource(R.drawable.ic_launcher);
        }
        btnBuyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAlbum(album);
            }
        });
        btnPreAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.promptMsgWithTheme(BuyEntireAlbumActivity.this, "This album is not available now");
            }
        });
    }

    /*----------------------- Buy Start Here------------------------*/
    public void buyAlbum(final AlbumObj album) {
        new CustomAlbumBuyConfirmDialog(BuyEntireAlbumActivity.this, album).show();
    }

    public void insertAlbum(AlbumObj album) {
        // Each insert creates a new DatabaseManager on the application context and writes the
        // album through BuyAlbumDao's insertOrUpdate.
        dbm = new DatabaseManager(this.getApplicationContext());
        BuyAlbumDao dao = new BuyAlbumDao(dbm);
        dao.insertOrUpdate(album);
    }

    public void gotoMySong2() {
        // Closes this screen and opens the bought-album songs screen with the "album" key and the
        // ID saved by gotoMySong; that ID is null if gotoMySong never ran.
        finish();
        startActivity(SongsFromBoughtAlbumActivity_New.newIntent("album", detailAlbumId));
    }

    public void gotoMySong(String detailAlbumId) {
        this.detailAlbumId = detailAlbumId;
        // When offline, nothing happens beyond saving the ID; when online, CheckBalanceAsync runs
        // with this activity.
        if (NetworkUtils.isOnline()) {
            new CheckBalanceAsync(this).execute();
        }
    }

    public void showErrorAlertDialog(String message) {
        DialogUtils.promptMsgWithTheme(BuyEntireAlbumActivity.this, message);
    }

    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Buy Entire Album Screen");
    }

}
