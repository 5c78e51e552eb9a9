/*
 * Shows a list of top-up methods and sends a tap to the matching flow. Before that it checks that
 * a username is stored in preferences; without one, a dialog offers to open LoginActivity. The
 * first row opens a redeem-code dialog that starts TopUpWithRedeemCodeAsync, and the second
 * launches BuyWithCodaPayActivity. A separate chain runs from onGetPassCodeAsyncLoaded: a status
 * message, then on success the amount picker, whose OK opens the phone-and-code dialog that starts
 * CreditsFillAsync. The amount field is the state shared along that chain: the picker writes it
 * and the final dialog reads it. Every dialog applies Utils.userChooseFont() when the
 * isFontEmbeded preference is true.
 */
package com.ixbevik.mms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.adapter.CreditsTypeAdapter;
import com.ixbevik.mms.async.CreditsFillAsync;
import com.ixbevik.mms.async.GetPassCodeAsync;
import com.ixbevik.mms.async.TopUpWithRedDotAsync;
import com.ixbevik.mms.async.TopUpWithRedeemCodeAsync;
import com.ixbevik.mms.controllers.PromptConfirmController;
import com.ixbevik.mms.controllers.RequestInputController;
import com.ixbevik.mms.data.vo.ObjCreditsType;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.NetworkUtils;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.views.ViewActionBar;

import java.util.ArrayList;

/**
 * The activity is its own item-click listener for the list, so onItemClick receives positions in
 * the order that initTopUpdata adds rows.
 */
public class TopUpTypesActivity extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backs the list adapter; its order decides which position means which top-up method.
     */
    private ArrayList<ObjCreditsType> creditstypeList;
    /**
     * Holds the amount chosen in the picker. showAmountSelectionDialog resets it to 1000 each time
     * it opens, and requestPassCode passes it as a string to CreditsFillAsync.
     */
    private int amount = 0;
    /**
     * Set by the ViewBinder when ButterKnife.bind runs in onCreate, and null before that or after
     * unbind.
     */
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    /**
     * Order matters here. The layout must be set before ButterKnife.bind and findViewById because
     * both look views up in it, and vActionBar can only be used after the bind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditstype);
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);
        listView = (ListView) findViewById(R.id.listViewCreditstype);
        // Fills the list and registers the click listener, so listView must already be assigned on
        // the line above.
        initTopUpdata();
        // Opens the preferences file in mode 0 (private). The username, user_phone and
        // isFontEmbeded reads in the dialogs and checks below all go through this pref object.
        pref = getSharedPreferences("IxbeVik", 0);
    }

    /**
     * Creates five titled entries from string resources but adds only two, so the list has two
     * rows: index 0 for gift card and index 1 for Coda Pay.
     */
    public void initTopUpdata() {
        creditstypeList = new ArrayList<ObjCreditsType>();
        ObjCreditsType creditType1 = new ObjCreditsType();
        creditType1.setTitle(getString(R.string.buy_giftcard));
        ObjCreditsType creditType2 = new ObjCreditsType();
        creditType2.setTitle(getString(R.string.buy_myanpay));
        ObjCreditsType creditType3 = new ObjCreditsType();
        creditType3.setTitle(getString(R.string.buy_ypay));
        ObjCreditsType creditType4 = new ObjCreditsType();
        creditType4.setTitle(getString(R.string.buy_master_card));
        ObjCreditsType creditType5 = new ObjCreditsType();
        creditType5.setTitle(getString(R.string.buy_coda_pay));
        // Only gift card and Coda Pay are offered in the list
        creditstypeList.add(creditType1);
        creditstypeList.add(creditType5);

        // onItemClick compares positions to 0 and 1, so it depends on the rows appearing in the
        // order they were added above.
        CreditsTypeAdapter adapter = new CreditsTypeAdapter(creditstypeList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    /**
     * Each branch runs the login check at tap time, so a user who logs in while this screen is
     * open passes it on the next tap. Example: tapping the second row gives position 1; with a
     * stored username BuyWithCodaPayActivity starts, and without one the login prompt appears. Any
     * other position does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            boolean isLoingIn = checkIfUserExist();
            if (isLoingIn)
                onTopUpGiftCard();
            else
                showLoginComfirmDialog();
        } else if (position == 1) {
            boolean isLoingIn = checkIfUserExist();
            if (isLoingIn) {
                Intent intent = new Intent(TopUpTypesActivity.this, BuyWithCodaPayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                showLoginComfirmDialog();
            }
        }
    }

    /**
     * Shows a themed message box through DialogUtils, using this activity as the dialog's context.
     */
    public void showMessage(String message) {
        DialogUtils.promptMsgWithTheme(this, message);
    }

    /**
     * Builds a new redeem-code dialog on each call. The dialog and EditText are final so that the
     * OK listener can read the typed code and close the window.
     */
    private void onTopUpGiftCard() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_request_redeem_code);

        Button ok = (Button) dialog.findViewById(R.id.btnRedeemOK);
        Button cancel = (Button) dialog.findViewById(R.id.btnRedeemCancel);

        final EditText edRedeemCode = (EditText) dialog.findViewById(R.id.inputRedeemCode);
        edRedeemCode.setHint("\u101e\u1004\u1039\u104f Redeem code \u1021\u102c\u1038\u101b\u102d\u102f\u1000\u1039\u1011\u100a\u1039\u1037\u1015\u102b");

        //Set font for zawgyi
        boolean isEmbed = pref.getBoolean("isFontEmbeded", false);
        // When the flag is false, setTypeface(null) puts each view back on the platform's default
        // typeface.
        if (isEmbed) {
            ok.setTypeface(Utils.userChooseFont());
            cancel.setTypeface(Utils.userChooseFont());
            edRedeemCode.setTypeface(Utils.userChooseFont());
        } else {
            ok.setTypeface(null);
            cancel.setTypeface(null);
            edRedeemCode.setTypeface(null);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String redeemCode = edRedeemCode.getText().toString();
                // equalsIgnoreCase("") is true only for a truly empty string, so a code made of
                // spaces passes and is sent. On an empty code the dialog stays open so the user
                // can type again.
                if (redeemCode.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your Redeem Code!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the network check, so an offline user sees the
                    // toast and has to reopen the dialog to try again.
                    dialog.dismiss();
                    if (NetworkUtils.isOnline()) {
                        new TopUpWithRedeemCodeAsync(TopUpTypesActivity.this, redeemCode).execute();
                        GAUtils.getObjInstance().sendAccountAction("Top up with redeem code");
                    } else {
                        Toast.makeText(getApplicationContext(), "You are offline."
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Cancel only closes the dialog and starts no request.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a PIN through DialogUtils. Once the controller receives the input, it starts
     * TopUpWithRedDotAsync with that input and logs an analytics account action.
     */
    private void onTopUpRedDot() {
        DialogUtils.requestReddotPayPIN(this, new RequestInputController() {
            @Override
            public void onRequested(String input) {
                new TopUpWithRedDotAsync(TopUpTypesActivity.this, input).execute();
                GAUtils.getObjInstance().sendAccountAction("Top up red dot");
            }
        });
    }

    /**
     * Treats an empty stored username as logged out. getString falls back to "" when the key is
     * absent, so a username that was never saved counts as missing. In that case it also sets
     * userCredits to "0", which changes state beyond the value it returns.
     */
    public boolean checkIfUserExist() {
        boolean isExist = true;
        String user = pref.getString("username", "");
        Log.i("topup", "user - " + user);
        if (user == null || user.equalsIgnoreCase("")) {
            isExist = false;
            userCredits = "0";
        }
        return isExist;
    }

    /**
     * Two-button prompt. The confirm button closes the dialog and opens LoginActivity, and the
     * other button only closes it. All three texts are set here in code, replacing whatever the
     * layout holds.
     */
    private void showLoginComfirmDialog() {
        final Dialog dialog = new Dialog(TopUpTypesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comfirm_dialog);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_confirm_yes);
        Button btn_cancle = (Button) dialog.findViewById(R.id.tv_confirm_no);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_confirm_msg);
        msg.setText("Credit \u103b\u1016\u100a\u1039\u1037\u101b\u1014\u1039 Login \u103b\u1015\u1033\u101c\u102f\u1015\u1039\u1016\u102d\u102f \u1037\u101c\u102d\u102f\u1015\u102b\u101e\u100a\u1039");
        btn_ok.setText("Login \u101c\u102f\u1015\u1039\u1019\u100a\u1039");
        btn_cancle.setText("\u1019\u103b\u1015\u1033\u101c\u102f\u1015\u1039\u1031\u1010\u102c\u1037\u1015\u102b");

        // Same typeface rule as in the other dialogs, applied to the message and both buttons.
        boolean isEmbed = pref.getBoolean("isFontEmbeded", false);
        if (isEmbed) {
            btn_ok.setTypeface(Utils.userChooseFont());
            btn_cancle.setTypeface(Utils.userChooseFont());
            msg.setTypeface(Utils.userChooseFont());
        } else {
            btn_ok.setTypeface(null);
            btn_cancle.setTypeface(null);
            msg.setTypeface(null);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The intent's context only names the package. startActivity is this activity's
                // own method and the activity is not finished, so Back from LoginActivity returns
                // to this list.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onPhoneBill() {
    }

    /**
     * Asks for a phone number. When online, it starts GetPassCodeAsync with that number, this
     * activity and the "credit" tag; when offline, it shows a toast and sends nothing.
     */
    private void requestPassCodeViaPhoneNumber() {
        DialogUtils.requestPhoneNumber(this, new RequestInputController() {
            @Override
            public void onRequested(String input) {
                if (NetworkUtils.isOnline()) {
                    new GetPassCodeAsync(TopUpTypesActivity.this, input, "credit").execute();
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline."
                            , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Five options map to fixed amounts from 1000 to 5000 in steps of 1000. Each listener unchecks
     * the other four radio buttons itself, which keeps exactly one option checked.
     */
    private void showAmountSelectionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kglay_choose_amount_dialog);

        Button ok = (Button) dialog.findViewById(R.id.btnChooseAmountDialogOk);
        Button cancel = (Button) dialog.findViewById(R.id.btnChooseAmountDialogCancel);
        Button getCode = (Button) dialog.findViewById(R.id.btnChooseAmountDialogGetCode);
        // The get-code button is part of the shared layout, and this screen hides it.
        getCode.setVisibility(View.GONE);

        final TextView amountTextView1 = (TextView) dialog.findViewById(R.id.tvChooseAmountDialog1);
        final TextView amountTextView2 = (TextView) dialog.findViewById(R.id.tvChooseAmountDialog2);
        final TextView amountTextView3 = (TextView) dialog.findViewById(R.id.tvChooseAmountDialog3);
        final TextView amountTextView4 = (TextView) dialog.findViewById(R.id.tvChooseAmountDialog4);
        final TextView amountTextView5 = (TextView) dialog.findViewById(R.id.tvChooseAmountDialog5);

        final RadioButton amountSelection1 = (RadioButton) dialog.findViewById(R.id.radioButton1);
        final RadioButton amountSelection2 = (RadioButton) dialog.findViewById(R.id.rb_waytobuy_reddot);
        final RadioButton amountSelection3 = (RadioButton) dialog.findViewById(R.id.radioButton3);
        final RadioButton amountSelection4 = (RadioButton) dialog.findViewById(R.id.radioButton4);
        final RadioButton amountSelection5 = (RadioButton) dialog.findViewById(R.id.radioButton5);

        //Set Font for zawgyi text view
        boolean isEmbed = pref.getBoolean("isFontEmbeded", false);
        if (isEmbed) {
            ok.setTypeface(Utils.userChooseFont());
            cancel.setTypeface(Utils.userChooseFont());
            amountTextView1.setTypeface(Utils.userChooseFont());
            amountTextView2.setTypeface(Utils.userChooseFont());
            amountTextView3.setTypeface(Utils.userChooseFont());
            amountTextView4.setTypeface(Utils.userChooseFont());
            amountTextView5.setTypeface(Utils.userChooseFont());
        } else {
            ok.setTypeface(null);
            cancel.setTypeface(null);
            amountTextView1.setTypeface(null);
            amountTextView2.setTypeface(null);
            amountTextView3.setTypeface(null);
            amountTextView4.setTypeface(null);
            amountTextView5.setTypeface(null);
        }
        //Set default amount
        amount = 1000;

        // amount was just reset to 1000 so that it matches the pre-checked first button, even if
        // an earlier dialog left a different value.
        amountSelection1.setChecked(true);
        amountSelection2.setChecked(false);
        amountSelection3.setChecked(false);
        amountSelection4.setChecked(false);
        amountSelection5.setChecked(false);

        // Tapping a radio button checks that button, so these five listeners only set amount and
        // clear the other four.
        amountSelection1.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 1000;
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        amountSelection2.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 2000;
                amountSelection1.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        amountSelection3.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 3000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        amountSelection4.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 4000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection5.setChecked(false);

            }
        });

        amountSelection5.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 5000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
            }
        });


        // Tapping anywhere on a row does the same as tapping its button, so the row listeners also
        // set the checked state. Example: tapping row 3 sets amount to 3000, checks the third
        // button and clears the rest.
        dialog.findViewById(R.id.relativeLayoutChooseAmount1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 1000;
                amountSelection1.setChecked(true);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        dialog.findViewById(R.id.relativeLayoutChooseAmount2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 2000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(true);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        dialog.findViewById(R.id.relativeLayoutChooseAmount3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 3000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(true);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(false);
            }
        });

        dialog.findViewById(R.id.relativeLayoutChooseAmount4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 4000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(true);
                amountSelection5.setChecked(false);
            }
        });

        dialog.findViewById(R.id.relativeLayoutChooseAmount5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 5000;
                amountSelection1.setChecked(false);
                amountSelection2.setChecked(false);
                amountSelection3.setChecked(false);
                amountSelection4.setChecked(false);
                amountSelection5.setChecked(true);
            }
        });

        // OK does not read the buttons again. The value left in amount by the last click is what
        // requestPassCode later sends.
        ok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPassCode();
            }
        });

        cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows statusMsg with a single OK button. Only when status is true does confirming open the
     * amount picker; on false the flow ends at the message. status is final so that the anonymous
     * controller can capture it.
     */
    public void onGetPassCodeAsyncLoaded(String statusMsg, final boolean status) {
        DialogUtils.promptMsgWithTheme(this, statusMsg, getString(R.string.confirm_ok_en), new PromptConfirmController() {
            @Override
            public void onConfirmOk() {
                if (status) showAmountSelectionDialog();
            }
        });
    }

    /**
     * Does nothing while the activity is finishing, because a dialog needs a live activity window
     * to attach to.
     */
    private void requestPassCode() {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_request_pass_and_phone_dialog);

            Button ok = (Button) dialog.findViewById(R.id.btnAddAmountOK);
            final EditText edPhone = (EditText) dialog.findViewById(R.id.edAddAmountPhone);
            final EditText edCode = (EditText) dialog.findViewById(R.id.edAddAmountCode);
            // getString returns "" when no phone is stored. Because "" is not "0", the field is
            // set to empty text and the layout's own hint stays. Only a stored value of exactly
            // "0" gets the fixed sample hint.
            String phoneNumber = pref.getString("user_phone", "");
            if (!phoneNumber.equalsIgnoreCase("0")) {

                edPhone.setText(phoneNumber);
            } else {
                edPhone.setHint("95900000000");
            }

            //Set font for zawgyi
            boolean isEmbed = pref.getBoolean("isFontEmbeded", false);
            // Same typeface rule as the other dialogs, applied to the button and both input
            // fields.
            if (isEmbed) {
                ok.setTypeface(Utils.userChooseFont());
                edPhone.setTypeface(Utils.userChooseFont());
                edCode.setTypeface(Utils.userChooseFont());
            } else {
                ok.setTypeface(null);
                edPhone.setTypeface(null);
                edCode.setTypeface(null);
            }


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = edPhone.getText().toString();
                    String code = edCode.getText().toString();

                    // The two toasts exclude each other: with both fields empty, only the phone
                    // message shows. The separate check below decides whether to submit, and the
                    // dialog stays open until both fields are non-empty.
                    if (phone.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT).show();
                    } else if (code.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please enter CodeNumber", Toast.LENGTH_SHORT).show();
                    }
                    if (!phone.equalsIgnoreCase("") && !code.equalsIgnoreCase("")) {
                        dialog.dismiss();
                        if (NetworkUtils.isOnline()) {
                            // amount still holds the choice made in the picker before this dialog
                            // opened. The username comes from pref and is "" if none is stored.
                            // The analytics event is sent only on this online branch.
                            new CreditsFillAsync(TopUpTypesActivity.this, phone, String.valueOf(amount), code, pref.getString("username", "")).execute();
                            GAUtils.getObjInstance().sendAccountAction("Top up with phone bill");
                        } else {
                            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Reports this screen to analytics under a fixed screen name.
     */
    @Override
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Top-up Types Screen");
    }
}
