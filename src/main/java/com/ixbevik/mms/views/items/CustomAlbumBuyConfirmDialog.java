/*
 * A confirmation dialog for buying a whole album from BuyEntireAlbumActivity. Yes starts a
 * BuyAlbumAsync with the album's id and price plus the user's phone and name from the "IxbeVik"
 * preferences, and logs a conversion. No only closes the dialog. The third button opens
 * LearnWaysToBuyActivity and finishes the host activity. Each click ends by dismissing the dialog.
 */
package com.ixbevik.mms.views.items;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.activities.LearnWaysToBuyActivity;
import com.ixbevik.mms.async.BuyAlbumAsync;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;

public class CustomAlbumBuyConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    public Dialog d;
    public Button yes, no;
    public Button waytobuy;
    public BuyEntireAlbumActivity c;
    public AlbumObj obj ;
    public SharedPreferences pref;
    public CustomAlbumBuyConfirmDialog(BuyEntireAlbumActivity a, AlbumObj obj) {
        super(a);
        this.c = a;
        this.obj=obj;
        // Mode 0 is Context.MODE_PRIVATE, the same preferences file that ViewActionBar reads.
        pref = a.getSharedPreferences("IxbeVik", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albumbuy_comfirm_dialog);
        no = (Button) findViewById(R.id.tv_confirm_no);
        yes = (Button) findViewById(R.id.btn_confirm_yes);
        waytobuy = (Button) findViewById(R.id.btn_wayToBuy);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        waytobuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each case leads to the dismiss after the switch, so the dialog also closes after the
        // offline toast.
        switch (v.getId()) {
            case R.id.btn_confirm_yes:
                if (NetworkUtils.isOnline()) {
                    String albumID=obj.getAlbumID();

                    String pricekyat = obj.getPricekyat();
                    // A missing phone defaults to "0" and a missing name to ""; both are passed on
                    // as they are.
                    String phone = pref.getString("user_phone", "0");
                    String username = pref.getString("username","");
                    BuyAlbumAsync albumAsync = new BuyAlbumAsync(c, albumID, pricekyat, phone, username,obj);
                    albumAsync.execute();
                    GAUtils.getObjInstance().sendConversionAction("Buy entire album", obj.getTitle());
                }
                else {Toast.makeText(c.getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();}
                break;
            case R.id.tv_confirm_no:
                // The dismiss after the switch runs as well; dismissing a dialog that is already
                // closed has no effect.
                dismiss();
                break;
            case R.id.btn_wayToBuy:{
                Intent i = new Intent(c, LearnWaysToBuyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(i);
                // Finishing the host closes the purchase screen behind the newly opened one.
                c.finish();
                GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");
            }
            break;
            default:
                break;
        }
        dismiss();
    }
}
