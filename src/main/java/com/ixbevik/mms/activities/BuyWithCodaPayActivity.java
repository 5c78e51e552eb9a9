/*
 * Lets the user top up credit through CodaPay: the user picks an operator and an amount with radio
 * buttons and enters a phone number, and onRedeem posts these with the stored username through the
 * REST client. A successful reply opens WebViewActivity at the returned URL for a result, and
 * onActivityResult shows the returned message and reloads the credit balance on success. A
 * progress dialog covers the request and is dismissed on every reply and on failure.
 */
package com.ixbevik.mms.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.data.vo.CodaPayResponse;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.views.ViewActionBar;

import network.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyWithCodaPayActivity extends ChildScreenBaseActivity {
    /**
     * Tags the web view launch so onActivityResult can match its result.
     */
    public static final int REQUEST_CODE_CODA = 23;
    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;
    @Bind(R.id.radOoredoo)
    RadioButton radOoredoo;
    @Bind(R.id.radGroupOperator)
    RadioGroup radGroupOperator;
    @Bind(R.id.edPhone)
    EditText edPhone;
    @Bind(R.id.btnRedeem)
    Button btnRedeem;
    @Bind(R.id.btnCancel)
    Button btnCancel;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_with_coda_pay);
        ButterKnife.bind(this, this);
        vActionBar.setController(this);
        vActionBar.setupActionBar(pref, 2);

        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        pref.getString("user_phone", "");
    }

    @OnClick(R.id.btnRedeem)
    void onRedeem() {
        // Only the length is checked: fewer than eight characters, such as 0912345, is rejected,
        // and the characters themselves are not checked.
        if (edPhone.getText().toString().length() < 8) {
            Toast.makeText(this, "Please Enter Valid Phone No ", Toast.LENGTH_SHORT).show();
            return;
        }
        PostToCodaPay();
    }

    void PostToCodaPay() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please Wait...");
        progressDialog.show();
        String username = pref.getString("username", "");

        // Amount and channel are read from the radio groups at the moment of sending, and the
        // phone field is sent as typed.
        RestClient.getInstance().getApiServices().postToCodaPay(username
                , getAmount(), edPhone.getText().toString(), getChannel()).enqueue(new Callback<CodaPayResponse>() {
            @Override
            public void onResponse(Call<CodaPayResponse> call, Response<CodaPayResponse> response) {
                // Success needs a body with code 200 inside it; an HTTP error leaves the body null
                // and takes the fail branch.
                if (response.body() != null && response.body().getCode() == 200) {
                    progressDialog.dismiss();
                    Intent i = new Intent(BuyWithCodaPayActivity.this, WebViewActivity.class);
                    i.putExtra("url", response.body().getIframeurl());
                    startActivityForResult(i, REQUEST_CODE_CODA);
                } else {
                    DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, "Buy Fail");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CodaPayResponse> call, Throwable t) {
                DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, "Buy Fail");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Maps the operator to a channel number; with nothing checked the id is -1, so the default
     * gives 1, the same as MPT.
     */
    String getChannel() {
        switch (radGroupOperator.getCheckedRadioButtonId()) {
            case R.id.radMpt:
                return "1";
            case R.id.radTelenor:
                return "2";
            case R.id.radOoredoo:
                return "3";
            default:
                return "1";
        }
    }

    /**
     * Maps the chosen amount to its text value; with nothing checked the default gives 1000, the
     * same as the first option.
     */
    String getAmount() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radOneT:
                return "1000";
            case R.id.radThreeT:
                return "3000";
            case R.id.radFiveT:
                return "5000";
            case R.id.radTenT:
                return "10000";
            default:
                return "1000";
        }
    }

    @OnClick(R.id.btnCancel)
    void onCancle() {
        finish();
    }


    @Override
    public void onSendScreenHit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as the user backing out of the web view, is ignored
        // with no message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CODA:
                    Bundle b = data.getBundleExtra("data");
                    // A RESULT_VOR_CODE of 0 marks success, and only then is the balance reloaded;
                    // the returned message is shown either way.
                    if (b.getString("RESULT_VOR_CODE").equals("0")) {
                        DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, b.getString("MESSAGE"));
                        vActionBar.reloadCreditBalance(pref);
                    } else {
                        DialogUtils.promptMsgWithTheme(BuyWithCodaPayActivity.this, b.getString("MESSAGE"));
                    }
                    break;
            }
        }
    }
}
