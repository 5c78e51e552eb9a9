/*
 * Hosts a BoughtSongsFragment that shows the songs of a bought album under the shared action bar.
 * Callers build the launch Intent with newIntent, which stores the source type and album id as
 * extras. onCreate reads those extras and passes them to the fragment it adds to the fl_container
 * layout.
 */
package com.ixbevik.mms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.fragments.BoughtSongsFragment;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ViewActionBar;

public class SongsFromBoughtAlbumActivity_New extends ChildScreenBaseActivity {

    // View
    @Bind(R.id.action_bar) ViewActionBar vActionBar;

    // Field
    private static final String IE_FROM_TYPE = "IE_FROM_TYPE";
    /**
     * newIntent writes the extras under these keys and onCreate reads them back, so the two must
     * stay in step.
     */
    private static final String IE_ALBUM_ID = "IE_ALBUM_ID";

    // Public
    public static Intent newIntent(String fromType, String albumId) {
        // Uses the application context, so any caller can build the Intent without holding an
        // Activity.
        Context context = MMSApplication.getContext();
        Intent intent = new Intent(context, SongsFromBoughtAlbumActivity_New.class);
        intent.putExtra(IE_FROM_TYPE, fromType);
        intent.putExtra(IE_ALBUM_ID, albumId);

        return intent;
    }

    // Activity Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_from_bought_album);
        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        //to launch a fragment!
        if (savedInstanceState == null) {
            // This runs only on first creation, because after a rotation the FragmentManager
            // restores the fragment it already holds, and adding it again would stack a second
            // copy.
            Intent intent = getIntent();
            String fromType = intent.getStringExtra(IE_FROM_TYPE);
            String albumId = intent.getStringExtra(IE_ALBUM_ID);

            FragmentManager fManager = getSupportFragmentManager();
            FragmentTransaction fTransaction = fManager.beginTransaction();
            fTransaction.add(R.id.fl_container, BoughtSongsFragment.newInstance(fromType, albumId));
            // commit() schedules the transaction, so the fragment is attached a little after
            // onCreate returns, not during it.
            fTransaction.commit();
        }
    }

    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Songs From Bought Album Screen");
    }
}
