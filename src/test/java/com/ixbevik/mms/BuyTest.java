/*
 * Robolectric tests that drive the store's purchase, download, top-up and notification screens end
 * to end. They click real views, answer dialogs and check the result against the Store. The static
 * helpers are shared by every test: login, next, message, tap, lastDownload, downloadFile and
 * topUpRow. Each test runs the flow step by step: log in, open a screen, press a button, confirm
 * in the dialog, then poll with Host.waitFor until background work shows up in the balance, the
 * download queue or the notifications. Store overrides made in a test are reset in finally blocks.
 */
package com.ixbevik.mms;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.activities.BuyWithCodaPayActivity;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.activities.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms.activities.TopUpTypesActivity;
import com.ixbevik.mms.activities.WebViewActivity;
import com.ixbevik.mms.system.IssueDownloadNoti;
import com.ixbevik.mms.system.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import store.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * Set fresh in setUp from Host.store(); the tests use it to create accounts and set balances,
     * then read the same accounts back to check how a purchase changed them.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Host.store();
        // Called after the Store is fetched, before any screen is built, so each test starts its
        // screens from the state Host.freshProcess leaves.
        Host.freshProcess();
    }

    /** Makes an account with this credit and logs in on the login screen; returns the intent of the screen it opens. */
    static Intent login(Store store, String user, int balance) {
        // The phone number is "95942" plus floorMod(hashCode, 100000), which always lies in
        // 0..99999 even for a negative hashCode; for example a hashCode of -7 gives 99993.
        store.addAccount(user, "pw", user + "@mail.example", "95942" + Math.floorMod(user.hashCode(), 100000));
        store.setBalance(user, balance);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText("pw");
        login.findViewById(R.id.btnLogin).performClick();
        // Polls until the saved username matches, so the caller only goes on once the login screen
        // has stored the session.
        Host.waitFor(() -> user.equals(Host.pref().getString("username", "")));
        // Returns the intent the login screen started, or null if it started none; callers may
        // ignore it.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent, asserts it targets the expected class and builds that
     * activity through setup, so the new screen is created, started and resumed. A second call on
     * the same screen returns the following started intent, not the same one.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog exists, when the latest one is closed, or when it has no
        // tv_confirm_msg view. That lets tests poll with message() != null.
        TextView msg = d != null && d.isShowing() ? d.findViewById(R.id.tv_confirm_msg) : null;
        return msg == null ? null : msg.getText().toString();
    }

    /**
     * Expects a dialog to be showing; it clicks the view with this id in the most recently created
     * dialog.
     */
    static void tap(int buttonInDialog) {
        ShadowDialog.getLatestDialog().findViewById(buttonInDialog).performClick();
    }

    static DownloadManager.Request lastDownload() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // Returns the newest queued DownloadManager request, or null when nothing has been queued
        // yet.
        return dm.getRequestCount() == 0 ? null : dm.getRequest(dm.getRequestCount() - 1);
    }

    static String downloadFile() {
        DownloadManager.Request r = lastDownload();
        // The destination path of the newest request; tests match only its ending, the app folder
        // plus the song file name.
        return r == null ? null : shadowOf(r).getDestination().getPath();
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void buyWithCreditsDownloadsTheSongAndRefreshesTheBalance() throws IOException {  // job 16
        // The account starts with 1200; after the purchase the balance must be 700, so this song
        // costs 1200 - 700 = 500.
        login(store, "buyer16", 1200);
        SongDetailActivity detail = BrowseTest.songOfAlbum("201", 1);
        detail.findViewById(R.id.btnBuyNow).performClick();
        BuySongActivity buy = next(detail, BuySongActivity.class);
        buy.findViewById(R.id.btnBuyCredits).performClick();
        assertEquals(s(R.string.confirm_msg_buy_song), message());
        tap(R.id.btn_confirm_yes);
        Host.waitFor(() -> downloadFile() != null);
        assertTrue(downloadFile().endsWith("/IxbeVik/River Song.m4a"));
        // Exactly one notification must appear once the queued downloads are finished.
        DeviceMedia.finishDownloads(buy);
        Host.waitFor(() -> shadowOf((NotificationManager) buy.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size() == 1);
        assertEquals(700, store.getBalance("buyer16"));
        TextView credit = buy.findViewById(R.id.tvNavCredit);
        // The navigation credit text is rebuilt from the new balance; only its prefix is compared.
        Host.waitFor(() -> credit.getText().toString().startsWith("\u1047\u1040\u1040 "));
        // A second tap on the buy button must now show a dialog and start no purchase screen.
        detail.findViewById(R.id.btnBuyNow).performClick();  // now recorded as bought
        assertTrue(message().contains("\u101d\u101a\u1039\u101a\u1030\u103b\u1015\u102e\u1038"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void creditPurchaseIsRefusedWithoutLoginOrEnoughCredit() {  // job 16: the gates
        // No login is done first, so the buy screen must ask the user to log in.
        SongDetailActivity detail = BrowseTest.songOfAlbum("201", 0);
        detail.findViewById(R.id.btnBuyNow).performClick();
        BuySongActivity buy = next(detail, BuySongActivity.class);
        buy.findViewById(R.id.btnBuyCredits).performClick();
        assertEquals(s(R.string.prompt_need_to_login_to_buy), message());
        tap(R.id.btn_confirm_yes);
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        login(store, "poor16", 0);
        // Rebuilt from the same intent so the new screen is created after the login and reads the
        // new session and balance.
        buy = Robolectric.buildActivity(BuySongActivity.class, buy.getIntent()).setup().get();
        buy.findViewById(R.id.btnBuyCredits).performClick();
        assertEquals(s(R.string.prompt_insufficient_credit), message());
        tap(R.id.btn_confirm_yes);
        assertEquals(TopUpTypesActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        // With 300 credit the screen lets the purchase through to the Store. The Store's refusal
        // must then show as a dialog, queue no download and leave the balance at 300.
        login(store, "poor16", 300);
        buy = Robolectric.buildActivity(BuySongActivity.class, buy.getIntent()).setup().get();
        buy.findViewById(R.id.btnBuyCredits).performClick();
        tap(R.id.btn_confirm_yes);
        Host.waitFor(() -> message() != null && message().startsWith("Not enough credit"));
        assertNull(lastDownload());
        assertEquals(300, store.getBalance("poor16"));
    }

    @Test
    public void buyAndGiftBySmsOpenTheSmsAppWithTheSongCode() {  // jobs 17, 18
        SongDetailActivity detail = BrowseTest.songOfAlbum("202", 1);
        detail.findViewById(R.id.btnBuyNow).performClick();
        BuySongActivity buy = next(detail, BuySongActivity.class);
        buy.findViewById(R.id.btnBuySMS).performClick();
        tap(R.id.btn_confirm_yes);
        // Buying by SMS starts an ACTION_VIEW intent whose sms: URI holds the short number and
        // whose sms_body extra holds the command text.
        Intent sms = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:8204"), sms.getData());
        assertEquals("buy S20202", sms.getStringExtra("sms_body"));

        // Gifting asks for the friend's number in its own dialog; after OK the SMS goes to a
        // different short number, with the number added to the body.
        buy.findViewById(R.id.btnBuyGift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.inputSMSPresentPhoneNumber)).setText("09420111222");
        gift.findViewById(R.id.btnSMSPresentNumberOK).performClick();
        sms = shadowOf(buy).getNextStartedActivity();
        assertEquals(Uri.parse("sms:8605"), sms.getData());
        assertEquals("Gift S20202 to 09420111222", sms.getStringExtra("sms_body"));
    }

    @Test
    public void freeSongDownloadsAfterLogin() {  // job 19
        // A zero balance is enough here, and the balance must still be 0 after the download.
        login(store, "free19", 0);
        SongDetailActivity detail = BrowseTest.songOfAlbum("203", 0);
        detail.findViewById(R.id.btnBuyNow).performClick();
        assertEquals(s(R.string.confirm_msg_song_download), message());
        tap(R.id.btn_confirm_yes);
        Host.waitFor(() -> downloadFile() != null);
        assertTrue(downloadFile().endsWith("/IxbeVik/First Light.m4a"));
        assertEquals(0, store.getBalance("free19"));
    }

    /**
     * Counts receivers registered on the application for ACTION_DOWNLOAD_COMPLETE, so a test can
     * check how many download listeners are live.
     */
    static long downloadListeners() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    @Test
    public void freeSongDownloadedTwiceListensOnceAndStopsWhenTheScreenCloses() {  // job 19
        login(store, "free19b", 0);
        // Built through an ActivityController, not next(), so the test can later pause, stop and
        // destroy the screen itself.
        ActivityController<SongDetailActivity> screen = Robolectric.buildActivity(SongDetailActivity.class,
                BrowseTest.songOfAlbum("203", 0).getIntent()).setup();
        SongDetailActivity detail = screen.get();
        // Waits until the song name is filled in, so the buy button acts on a loaded song.
        Host.waitFor(() -> BrowseTest.text(detail, R.id.tvSongName).length() > 0);
        for (int i = 1; i <= 2; i++) {
            detail.findViewById(R.id.btnBuyNow).performClick();
            tap(R.id.btn_confirm_yes);
            // Copied into a new local on each pass because the lambda may only capture an
            // effectively final value.
            int requests = i;
            Host.waitFor(() -> shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == requests);
        }
        // Two downloads must leave a single listener; destroying the screen must remove it.
        assertEquals(1, downloadListeners());
        screen.pause().stop().destroy();
        assertEquals(0, downloadListeners());
    }

    @Test
    public void freeSongLinkTheStoreFailsToGiveIsExplained() {  // job 19
        login(store, "free19f", 0);
        SongDetailActivity detail = BrowseTest.songOfAlbum("203", 0);
        detail.findViewById(R.id.btnBuyNow).performClick();
        // The override is set after the confirm dialog is open, so only the free-link request made
        // on confirm gets the null reply.
        store.changeReply("FreeDownloadLink", r -> null);
        try {
            tap(R.id.btn_confirm_yes);
            Host.waitFor(() -> message() != null);
            assertEquals("Cannot connect to internet. You are now in offline mode.", message());
        } finally {
            store.changeReply("FreeDownloadLink", null);
        }
    }

    @Test
    public void buyWholeAlbumOpensTheBoughtAlbumsSongs() {  // job 21
        login(store, "album21", 2000);
        // The type and VIEW extras choose which album list the screen loads.
        Intent i = new Intent().putExtra("type", "MaleSolo").putExtra("VIEW", 4);
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class, i).setup().get();
        ListView lv = albums.findViewById(R.id.listViewAlbumSong);
        Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // getView builds the first row's view on its own, so its buy-album button can be clicked
        // without laying out the list.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_buy_album).performClick();
        BuyEntireAlbumActivity buy = next(albums, BuyEntireAlbumActivity.class);
        TextView price = buy.findViewById(R.id.txtAlbumPrice);
        // Waits for the album price to load before buying; with 2000 credit the balance must then
        // drop to 2000 - 1500 = 500.
        Host.waitFor(() -> price.getText().toString().startsWith("1500"));
        buy.findViewById(R.id.btnBuyAlbum).performClick();
        tap(R.id.btn_confirm_yes);
        // After a purchase the screen finishes and opens the bought album's songs, all listed as
        // not yet downloaded.
        Host.waitFor(buy::isFinishing);
        assertEquals(500, store.getBalance("album21"));
        SongsFromBoughtAlbumActivity_New bought = next(buy, SongsFromBoughtAlbumActivity_New.class);
        assertEquals(List.of("Morning Rain", "Night Bus", "River Song"), LibraryTest.rows(bought.getWindow().getDecorView()).get("Not Downloaded Yet"));
    }

    @Test
    public void preOrderAlbumOffersNoPurchase() {  // job 20: the album's pre-order notice
        // The second argument marks the album as a pre-order, so only the pre-order button may
        // show.
        BuyEntireAlbumActivity album = Robolectric.buildActivity(BuyEntireAlbumActivity.class,
                BuyEntireAlbumActivity.newIntent("204", "true")).setup().get();
        Host.waitFor(() -> album.findViewById(R.id.btnPreAlbum).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.btnBuyAlbum).getVisibility());
        album.findViewById(R.id.btnPreAlbum).performClick();
        assertEquals("This album is not available now", message());
    }

    /**
     * Opens a new top-up screen and clicks a row of its list: row 0 opens the redeem-code dialog
     * and row 1 opens the online payment form. No view is passed, and the position doubles as the
     * id.
     */
    static TopUpTypesActivity topUpRow(int row) {
        TopUpTypesActivity topUp = Robolectric.buildActivity(TopUpTypesActivity.class).setup().get();
        ListView lv = topUp.findViewById(R.id.listViewCreditstype);
        lv.performItemClick(null, row, row);
        return topUp;
    }

    @Test
    public void topUpWithRedeemCodeAddsCreditOnlyForAValidCode() {  // job 34
        login(store, "top34", 100);
        TopUpTypesActivity topUp = topUpRow(0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.inputRedeemCode)).setText("NOT-A-CODE");
        d.findViewById(R.id.btnRedeemOK).performClick();
        // An unknown code must be refused by the Store and leave the balance at 100.
        Host.waitFor(() -> "This code is not valid.".equals(message()));
        assertEquals(100, store.getBalance("top34"));

        store.addRedeemCode("GIFT-1000", 1000);
        // A new top-up screen is opened so the second code goes in through a fresh dialog; a valid
        // code takes the balance to 100 + 1000 = 1100.
        topUp = topUpRow(0);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.inputRedeemCode)).setText("GIFT-1000");
        d.findViewById(R.id.btnRedeemOK).performClick();
        Host.waitFor(() -> message() != null && message().startsWith("1000 Kyat added."));
        TextView credit = topUp.findViewById(R.id.tvNavCredit);
        Host.waitFor(() -> credit.getText().toString().startsWith("\u1041\u1041\u1040\u1040 "));
    }

    /** Fills the CodaPay form and, on the payment page it opens, follows the page's own finish link. */
    static BuyWithCodaPayActivity payWithCodaPay() throws IOException {
        TopUpTypesActivity topUp = topUpRow(1);
        BuyWithCodaPayActivity coda = next(topUp, BuyWithCodaPayActivity.class);
        ((RadioButton) coda.findViewById(R.id.radThreeT)).setChecked(true);
        ((EditText) coda.findViewById(R.id.edPhone)).setText("09420123456");
        coda.findViewById(R.id.btnRedeem).performClick();
        // Waits for either the payment page to open or an error dialog; the assertNull that
        // follows makes an error show up as a failure.
        Host.waitFor(() -> shadowOf(coda).peekNextStartedActivity() != null || message() != null);
        assertNull(message());
        Intent pageIntent = shadowOf(coda).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get();
        // The test fetches the page's HTML itself, since the Robolectric WebView does not load it,
        // and then looks for the first href on the page.
        String page = new String(new URL(pageIntent.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page.contains("Pay 3000 Kyat") && link.find());
        WebView view = web.findViewById(R.id.web_view_online_payment);
        // The link is handed to the page's WebViewClient as if it had been clicked; &amp; in the
        // HTML is turned back into & first.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        Host.waitFor(web::isFinishing);
        // The payment page's result is passed back to the form by hand, because activities built
        // one by one in Robolectric do not deliver results to each other.
        shadowOf(coda).receiveResult(pageIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return coda;
    }

    @Test
    public void codaPayCompletionPageIsReadWithoutFreezingAndAnUnreadableOneEndsTheScreen() throws IOException {  // job 35
        // the payment site is slow to answer the completion page, and then sends an error page
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so a stop that interrupts the handler is not lost.
                Thread.currentThread().interrupt();
            }
            byte[] page = "<html><body>Please try again later.</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent().putExtra("url", "http://www.music-store.example/CodaPayPage?txn=t1")).setup().get();
            WebView view = web.findViewById(R.id.web_view_online_payment);
            long start = System.currentTimeMillis();
            // The completion link points at the slow local site. The call must return within 1000
            // ms although the site waits 2000 ms, so the page is read off the calling thread.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:" + site.getAddress().getPort()
                    + "/CodaPayComplete?txn=t1&site=https://www.payment-site.example/Complete.aspx");
            assertTrue(System.currentTimeMillis() - start < 1000);
            Host.waitFor(web::isFinishing);
            // The error page cannot be read as a completion, so the screen must finish with
            // RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        } finally {
            // Stops the site with no delay, even if an assertion above fails.
            site.stop(0);
        }
    }

    @Test
    public void topUpWithCodaPayAddsCreditOnlyWhenPaid() throws IOException {  // job 35
        login(store, "coda35", 0);
        payWithCodaPay();
        // With the Store not paying, the first round must end in a refusal and leave the balance
        // at 0.
        assertEquals("The payment was not made.", message());
        assertEquals(0, store.getBalance("coda35"));
        try {
            // The Store now reports the payment as made; the finally block turns this off again.
            store.setCodaPayPays(true);
            BuyWithCodaPayActivity coda = payWithCodaPay();
            assertTrue(message().startsWith("3000 Kyat added."));
            // The credit shown on the form after a 3000 top-up is compared in full, prefix and
            // suffix alike.
            assertEquals("\u1043\u1040\u1040\u1040 \u1000\u103a\u1015\u1039", ((TextView) coda.findViewById(R.id.tvNavCredit)).getText().toString());
        } finally {
            store.setCodaPayPays(false);
        }
    }

    /**
     * Reads a posted notification by its id from the shadow NotificationManager.
     */
    static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The title and text a posted notification shows. */
    static List<String> shown(int id) {
        // String.valueOf turns a missing title or text into "null", so a test fails on the
        // comparison and not with an exception.
        return List.of(String.valueOf(shadowOf(notification(id)).getContentTitle()), String.valueOf(shadowOf(notification(id)).getContentText()));
    }

    static boolean downloading() {
        // The "mydownloading" preference flag, false when unset; tests wait for it to be false to
        // know a download task has ended.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("mydownloading", false);
    }

    @Test
    public void notifiedDownloadSavesTheSongInTheAppFolder() throws IOException {  // IssueDownloadNoti and its notifications
        // The base URL uses the port from the http.proxyPort system property on the loopback
        // address.
        String files = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/Demos/201/";
        // The first argument is the expected size as text; this file is not served, so the task
        // must post the error text on notification 1.
        new IssueDownloadNoti("1000", "Lost Song").execute(files + "1020199_demo.wav");
        Host.waitFor(() -> !downloading());
        assertEquals(List.of("Connection error...", "Try again!"), shown(1));

        byte[] song = new URL(files + "1020101_demo.wav").openStream().readAllBytes();
        // The real size is passed this time, so the task can finish. Notification 1 shows
        // "Downloading..." right after execute and "Download completed" at the end, when the saved
        // bytes match the served ones.
        new IssueDownloadNoti("" + song.length, "Morning Rain").execute(files + "1020101_demo.wav");
        assertEquals(List.of("Morning Rain", "Downloading..."), shown(1));
        Host.waitFor(() -> !downloading());
        assertArrayEquals(song, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "IxbeVik/Morning Rain.m4a").toPath()));
        assertEquals(List.of("Morning Rain", "Download completed"), shown(1));
    }

    @Test
    public void notificationsShowTheirTextAndOpenTheirTarget() {  // NotificationHelper
        Context context = RuntimeEnvironment.getApplication();
        // prepareNotification posts under id 1 and shows its second and third arguments.
        new NotificationHelper(context).prepareNotification("Syncing", "Bought songs", "Syncing your songs");
        assertEquals(List.of("Bought songs", "Syncing your songs"), shown(1));
        // PushNotification posts under id 9, and its content intent carries the given URL as data.
        NotificationHelper.PushNotification(context, "http://www.music-store.example/news", "New album", "Golden Lake is out");
        assertEquals(List.of("New album", "Golden Lake is out"), shown(9));
        assertEquals("http://www.music-store.example/news", shadowOf(notification(9).contentIntent).getSavedIntent().getDataString());
        // The class variant reuses id 9, so it replaces the earlier notification, and its intent
        // names the activity class.
        NotificationHelper.PushNotification(context, BestSellingSongsActivity.class, "New album", "Golden Lake is out");
        assertEquals(List.of("New album", "Golden Lake is out"), shown(9));
        assertEquals(BestSellingSongsActivity.class.getName(), shadowOf(notification(9).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
