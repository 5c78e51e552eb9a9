/*
 * Hosts a payment page in a WebView and turns the payment provider's completion response into an
 * activity result. onCreate binds the views, configures the WebView and posts to the URL passed as
 * the "url" extra. OnlinePaymentWebViewClient routes every navigation, and MyWebViewChromeClient
 * passes load progress to changeProgressValue. When a navigation reaches the completion address,
 * that page is fetched as JSON on a background thread. Its fields are packed into the result, and
 * the screen then either starts a balance check or finishes.
 */
package com.ixbevik.mms.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.async.CheckBalanceAfterCodaCreditfillSync;
import com.ixbevik.mms.views.ViewActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends ChildScreenBaseActivity {

    public static final String PARAM_PAYMENT_URL = "payment_url";
    /**
     * These three keys name the values in the Bundle placed under the "data" extra of the result
     * Intent.
     */
    public static final String CODE = "RESULT_VOR_CODE";
    public static final String MESSAGE = "MESSAGE";
    public static final String TOTAL_PRICE = "TOTAL_PRICE";

    @Bind(R.id.action_bar)
    ViewActionBar vActionBar;

    @Bind(R.id.progress_bar_online_payment)
    ProgressBar mProgressBar;

    @Bind(R.id.web_view_online_payment)
    WebView mWebView;

    private String mPaymentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Must run after setContentView, because the binder looks the three annotated views up in
        // the inflated layout and fails if any is absent.
        ButterKnife.bind(this, this);

        vActionBar.setController(this);
        // pref is already loaded here by the base class's onCreate.
        vActionBar.setupActionBar(pref, 2);

        this.pref = this.getSharedPreferences("IxbeVik", MODE_PRIVATE);

        String paymentUrl = getIntent().getStringExtra("url");

        // A max of 100 matches the 0 to 100 range that WebChromeClient reports, so
        // changeProgressValue can treat 100 as a finished load.
        mProgressBar.setMax(100);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.setWebViewClient(new OnlinePaymentWebViewClient());
        mWebView.setWebChromeClient(new MyWebViewChromeClient());
        // The page is opened with a POST that carries no body.
        mWebView.postUrl(paymentUrl, null);
    }

    @Override
    public void onSendScreenHit() {

    }

    /**
     * Ordinary pages are loaded into the same WebView, while the completion page is never
     * displayed and is instead read directly as JSON.
     */
    private class OnlinePaymentWebViewClient extends WebViewClient {

        String txnId;
        String totalprice;
        String responseCode;
        String message;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("codapayUrl", url);
            Uri.parse(url);

            if (url.contains("https://www.payment-site.example/Complete.aspx")) {

                // the completion page is read off the UI thread, and its result handled back on it
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL urlCoda = new URL(url);
                            URLConnection urlConnection = urlCoda.openConnection();
                            urlConnection.connect();

                            InputStream is = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }

                            // The whole body must be one JSON object with resultCode, totalPrice
                            // and message; a missing key makes getString throw JSONException,
                            // which ends in finishing the screen.
                            JSONObject jsonData = new JSONObject(sb.toString());
                            Log.d("jsonData", jsonData.toString());

                            String resultCode = jsonData.getString("resultCode");
                            String totalPrice = jsonData.getString("totalPrice");
                            String message = jsonData.getString("message");

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(CODE, resultCode);
                            bundle.putString(TOTAL_PRICE, totalPrice);
                            bundle.putString(MESSAGE, message);
                            intent.putExtra("data", bundle);
                            // The result is set before the code is checked, so a non-zero code
                            // still reaches the caller as RESULT_OK along with its message and
                            // price.
                            WebViewActivity.this.setResult(Activity.RESULT_OK, intent);

                            // Only the exact string "0" counts as success: the screen then stays
                            // open, the balance check starts on the UI thread, and return skips
                            // the finish below.
                            if (resultCode.equals("0")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CheckBalanceAfterCodaCreditfillSync(WebViewActivity.this).execute();
                                    }
                                });
                                return;
                            }

                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any other result, or a page that can't be read, ends the screen; with no
                        // result set, the caller gets RESULT_CANCELED.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }.start();
            } else {
                view.loadUrl(url);
            }

            // Returning true in both branches means the WebView never follows a link by itself:
            // other pages load only through the loadUrl call above, and the completion page is
            // never shown.
            return true;

        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Once the bar reaches 100 it is hidden, and nothing in this class makes it visible again, so
     * later page loads in the same screen show no progress.
     */
    private void changeProgressValue(int newProgress) {
        mProgressBar.setProgress(newProgress);

        if (mProgressBar.getProgress() == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards each progress update, from 0 to 100, to changeProgressValue.
     */
    private class MyWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            changeProgressValue(newProgress);
        }
    }
}
