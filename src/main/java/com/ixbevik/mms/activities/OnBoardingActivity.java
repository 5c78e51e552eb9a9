/*
 * Runs an on-boarding screen with a Continue button, which opens AboutActivity, and a Skip button,
 * which shows a dialog asking whether to log in. The buttons and the dialog's texts use
 * Utils.userChooseFont when the isFontEmbeded flag in the IxbeVik preferences is true, and the
 * default typeface otherwise. Accepting the dialog opens LoginActivity with fromWelcome set to
 * true. Declining stores FirstTime = 1 in the same preferences and goes to MainActivity with
 * CLEAR_TOP.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;

public class OnBoardingActivity extends ChildScreenBaseActivity {

    private Button btn_continue;
    private Button btn_skip;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_skip = (Button) findViewById(R.id.btn_skip);
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        edit = pref.edit();
        // Passing null to setTypeface restores the default typeface, so each branch leaves both
        // buttons in a known state.
        if (pref.getBoolean("isFontEmbeded", false)) {
            btn_continue.setTypeface(Utils.userChooseFont());
            btn_skip.setTypeface(Utils.userChooseFont());

        } else {
            btn_continue.setTypeface(null);
            btn_skip.setTypeface(null);
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginComfirmDialog();
            }
        });
    }

    /**
     * Show login confirm dialog
     */
    private void showLoginComfirmDialog() {
        // A new dialog is built on each Skip tap, and each button handler dismisses it before
        // starting the next activity.
        final Dialog dialog = new Dialog(OnBoardingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comfirm_dialog);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_confirm_yes);
        Button tv_no = (Button) dialog.findViewById(R.id.tv_confirm_no);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_confirm_msg);
        // The message and both labels are set in code, not in the layout, and below they get the
        // same font rule as the screen's buttons.
        tv_msg.setText("\u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038\u1040\u101a\u1039\u101a\u1030\u101b\u1014\u1039 Login \u101c\u102f\u1015\u1039\u101b\u1014\u1039\u101c\u102d\u102f\u1021\u1015\u1039\u1015\u102b\u101e\u100a\u1039");

        btn_yes.setText("Login \u101c\u102f\u1015\u1039\u1019\u100a\u1039");
        tv_no.setText("\u1019\u103b\u1015\u1033\u101c\u102f\u1015\u1039\u1031\u1010\u102c\u1037\u1015\u102b");

        if (pref.getBoolean("isFontEmbeded", false)) {
            btn_yes.setTypeface(Utils.userChooseFont());
            tv_no.setTypeface(Utils.userChooseFont());
            tv_msg.setTypeface(Utils.userChooseFont());
        } else {
            btn_yes.setTypeface(null);
            tv_no.setTypeface(null);
            tv_msg.setTypeface(null);
        }

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("fromWelcome", true);
                startActivity(intent);

            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The preferences and editor are fetched again here before the write, replacing
                // the handles stored in onCreate.
                pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
                edit = pref.edit();
                // commit writes synchronously and returns only after the write, so FirstTime is
                // stored before MainActivity is started.
                edit.putInt("FirstTime", 1).commit();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // If a MainActivity is already in the task, CLEAR_TOP finishes the activities
                // above it, this one included, instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onSendScreenHit() {
        // Reports this screen to analytics under the name "On-boarding Screen".
        GAUtils.getObjInstance().sendScreenHit("On-boarding Screen");
    }

}
