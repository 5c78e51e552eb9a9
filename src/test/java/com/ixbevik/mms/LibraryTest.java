package com.ixbevik.mms;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.SpannableString;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevik.mms.activities.BoughtSongsActivity;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.activities.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuyAlbumDao;
import com.ixbevik.mms.db.BuySmsSongsDao;
import com.ixbevik.mms.db.BuySongsDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.db.SongsDao;
import com.ixbevik.mms.fragments.BoughtSongsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import store.Store;

import static com.ixbevik.mms.BuyTest.downloadFile;
import static com.ixbevik.mms.BuyTest.lastDownload;
import static com.ixbevik.mms.BuyTest.message;
import static com.ixbevik.mms.BuyTest.next;
import static com.ixbevik.mms.BuyTest.s;
import static com.ixbevik.mms.BuyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Store store;

    @Before
    public void setUp() {
        // Host.store() starts the store and proxy once per JVM, then resets the media player
        // hooks, the fake MediaStore and the app's static state for this test.
        store = Host.store();
        Host.freshProcess();
    }

    /** A purchase made on another device, through the store's own web method and its checks. */
    static void boughtElsewhere(String user, String method, String param, String id) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/" + method).openConnection();
        // setDoOutput turns the request into a POST that carries the form body below. The values
        // are not URL-encoded, so user and id must be plain tokens.
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + user + "&" + param + "=" + id).getBytes(StandardCharsets.UTF_8));
        // Reading the response makes the request complete, and an error status raises IOException,
        // so a rejected purchase fails the test here.
        c.getInputStream().readAllBytes();
    }

    /** Logs in an account that bought album 202 and song 1020101 elsewhere; returns the intent of the main screen it opens. */
    Intent loginWithLibrary(String user) throws IOException {
        Intent toMain = BuyTest.login(store, user, 3000);
        // Both purchases are recorded after login but before MainActivity opens, so the sync that
        // the main screen starts finds them.
        boughtElsewhere(user, "AddPhonePurchasedAlbum", "albumid", "202");
        boughtElsewhere(user, "AddPhonePurchasedWithUserLogin", "itemid", "1020101");
        return toMain;
    }

    BoughtSongsActivity syncedLibrary(String user) throws IOException {
        return syncedLibraryScreen(user).get();
    }

    ActivityController<BoughtSongsActivity> syncedLibraryScreen(String user) throws IOException {
        // Setting up MainActivity with the login intent starts the sync. The library screen is
        // opened only after the sync finishes, so it reads the filled database.
        Robolectric.buildActivity(MainActivity.class, loginWithLibrary(user)).setup();
        Host.waitFor(() -> Host.pref().getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false));
        return Robolectric.buildActivity(BoughtSongsActivity.class).setup();
    }

    static boolean noDialogShows() {
        // Dialogs that were shown and then dismissed don't count; only one still showing fails the
        // check.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** The rows a bought-songs list draws: group title to its song rows. */
    static Map<String, List<View>> rowViews(View root) {
        ExpandableListView lv = root.findViewById(R.id.lv_songs);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        Map<String, List<View>> shown = new LinkedHashMap<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            List<View> songs = new ArrayList<>();
            // Child views come straight from the adapter rather than from the laid-out list, so
            // songs of collapsed groups are read too.
            for (int c = 0; c < a.getChildrenCount(g); c++) songs.add(a.getChildView(g, c, false, null, lv));
            // The LinkedHashMap keeps the adapter's group order, which the header-order check in
            // songsAreGroupedByAFileOfTheirTitleInTheAppFolder relies on.
            shown.put(text(a.getGroupView(g, true, null, lv), R.id.tv_song_category), songs);
        }
        return shown;
    }

    static Map<String, List<String>> rows(View root) {
        Map<String, List<String>> titles = new LinkedHashMap<>();
        rowViews(root).forEach((group, views) -> titles.put(group, views.stream().map(v -> text(v, R.id.tvSongTitle)).toList()));
        return titles;
    }

    static View row(View root, String title) {
        // Gives the first row with that exact title, in group order. If no row has it,
        // NoSuchElementException fails the test.
        return rowViews(root).values().stream().flatMap(List::stream)
                .filter(v -> title.equals(text(v, R.id.tvSongTitle))).findFirst().orElseThrow();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View tab(BoughtSongsActivity a, int i) {
        // Tabs are picked by their index in the fragment manager's list, taken to match the tab
        // order.
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** A file already downloaded into the app's folder on external storage. */
    static File downloaded(String title) throws IOException {
        // Only the name matters, the title plus .m4a in the IxbeVik folder. The three bytes just
        // make the file exist, and DeviceMedia's scan lists it as audio.
        File f = new File(Environment.getExternalStorageDirectory(), "IxbeVik/" + title + ".m4a");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    @Test
    public void syncAfterLoginFillsTheBoughtTabs() throws IOException {  // jobs 27, 28
        Intent toMain = loginWithLibrary("lib27");
        // bought by SMS: the buy screen opens the SMS app with its text, and the operator delivers it from the user's phone
        SongDetailActivity detail = BrowseTest.songOfAlbum("201", 2);
        detail.findViewById(R.id.btnBuyNow).performClick();
        BuySongActivity buy = next(detail, BuySongActivity.class);
        buy.findViewById(R.id.btnBuySMS).performClick();
        tap(R.id.btn_confirm_yes);
        // The phone number comes from the stored preference and the text from the sms_body extra
        // of the activity the buy screen started. This is the step that completes the SMS
        // purchase.
        store.deliverSms(Host.pref().getString("user_phone", ""), shadowOf(buy).getNextStartedActivity().getStringExtra("sms_body"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.ivMenu).performClick();
        ListView menu = main.findViewById(R.id.slideList);
        // Menu position 7 opens the library for this logged-in user; openSmsDialog uses the same
        // position on the logged-out menu to open the SMS-link dialog.
        menu.getAdapter().getView(7, null, menu).performClick();
        BoughtSongsActivity tabs = next(main, BoughtSongsActivity.class);
        Host.waitFor(() -> Host.pref().getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false));
        // Waits until the latest dialog, if there is one, is no longer showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Tab 0 holds album 202's two songs plus song 1020101. Night Bus, bought by SMS, only
        // appears on tab 2.
        assertEquals(Map.of("Not Downloaded Yet", List.of("Golden Lake", "Morning Rain", "Paper Boat")), rows(tab(tabs, 0)));
        TabLayout tl = tabs.findViewById(R.id.tl_bought_songs);
        assertEquals(List.of(s(R.string.bought_songs), s(R.string.bought_albums), s(R.string.bought_songs_sms)),
                List.of(tl.getTabAt(0).getText(), tl.getTabAt(1).getText(), tl.getTabAt(2).getText()).stream().map(Object::toString).toList());
        ListView albums = tab(tabs, 1).findViewById(R.id.lv_bought_albums);
        assertEquals(1, albums.getAdapter().getCount());
        View album = albums.getAdapter().getView(0, null, albums);
        assertEquals("Golden Lake", text(album, R.id.tvAlbumTitle));
        // The buy button is hidden because the album is already owned.
        assertEquals(View.GONE, album.findViewById(R.id.btn_buy_album).getVisibility());
        assertEquals(Map.of("Not Downloaded Yet", List.of("Night Bus")), rows(tab(tabs, 2)));
        assertFalse(tab(tabs, 2).findViewById(R.id.vp_empty_bought_songs).isShown());
    }

    @Test
    public void turningThePhoneWhileTheLibrarySyncsLeavesNoLoadingDialog() throws IOException {  // job 28
        Intent toMain = loginWithLibrary("lib28");
        // The library screen is set up and recreated, as when the phone turns, before the sync
        // starts. The sync then has to reach the new instance, which tabs.get() returns after
        // recreate.
        ActivityController<BoughtSongsActivity> tabs = Robolectric.buildActivity(BoughtSongsActivity.class).setup();
        tabs.recreate();
        Robolectric.buildActivity(MainActivity.class, toMain).setup();      // the sync after login runs
        Host.waitFor(() -> Host.pref().getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false));
        Host.waitFor(LibraryTest::noDialogShows);
        assertEquals(1, ((ListView) tab(tabs.get(), 1).findViewById(R.id.lv_bought_albums)).getAdapter().getCount());
    }

    @Test
    public void boughtAlbumOpenedBeforeTheSyncEndsItsLoadingWithItsSongs() throws IOException {  // job 29
        loginWithLibrary("lib29b");
        // The album screen opens without waiting for the sync; the wait below passes once its list
        // has rows.
        SongsFromBoughtAlbumActivity_New album = Robolectric.buildActivity(SongsFromBoughtAlbumActivity_New.class,
                SongsFromBoughtAlbumActivity_New.newIntent("album", "202")).setup().get();
        Host.waitFor(() -> rows(album.getWindow().getDecorView()).size() > 0);
        assertEquals(Map.of("Not Downloaded Yet", List.of("Golden Lake", "Paper Boat")), rows(album.getWindow().getDecorView()));
        assertTrue(noDialogShows());
    }

    @Test
    public void boughtAlbumRowOpensItsSongs() throws IOException {  // job 29
        BoughtSongsActivity tabs = syncedLibrary("lib29");
        ListView albums = tab(tabs, 1).findViewById(R.id.lv_bought_albums);
        // Clicks the first album with no view and id 0; the test only checks that the album's
        // screen opens.
        albums.performItemClick(null, 0, 0);
        SongsFromBoughtAlbumActivity_New album = next(tabs, SongsFromBoughtAlbumActivity_New.class);
        assertEquals(Map.of("Not Downloaded Yet", List.of("Golden Lake", "Paper Boat")), rows(album.getWindow().getDecorView()));
    }

    @Test
    public void downloadBoughtSongAgainMovesItToDownloaded() throws IOException {  // job 30
        BoughtSongsActivity tabs = syncedLibrary("lib30");
        row(tab(tabs, 0), "Morning Rain").performClick();
        assertEquals(s(R.string.confirm_msg_song_download), message());
        tap(R.id.btn_confirm_yes);
        Host.waitFor(() -> downloadFile() != null);
        assertTrue(downloadFile().endsWith("/IxbeVik/Morning Rain.m4a"));
        // Writes the queued file and broadcasts its completion. Idling the main looper for 3
        // seconds then runs the delayed work that moves the row.
        DeviceMedia.finishDownloads(tabs);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("Morning Rain"), rows(tab(tabs, 0)).get("Downloaded Songs"));
        assertEquals(List.of("Golden Lake", "Paper Boat"), rows(tab(tabs, 0)).get("Not Downloaded Yet"));
    }

    @Test
    public void leavingTheLibraryBeforeTheDownloadLinkComesIsSafe() throws IOException {  // job 30
        Robolectric.buildActivity(MainActivity.class, loginWithLibrary("lib30left")).setup();
        Host.waitFor(() -> Host.pref().getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false));
        ActivityController<BoughtSongsActivity> tabs = Robolectric.buildActivity(BoughtSongsActivity.class).setup();
        // Blocks the serial AsyncTask executor, so the download-link task queued by the tap cannot
        // run until the screen is destroyed.
        CountDownLatch network = Host.holdBackgroundTasks();
        row(tab(tabs.get(), 0), "Morning Rain").performClick();
        tap(R.id.btn_confirm_yes);
        tabs.get().finish();
        tabs.pause().stop().destroy();
        // Releases the blocked executor, then queues a marker task. Because the serial executor
        // runs tasks one at a time in order, the marker counts down only after the app's queued
        // work.
        network.countDown();
        CountDownLatch linkCame = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(linkCame::countDown);
        Host.waitFor(() -> linkCame.getCount() == 0);
        // Runs any onPostExecute the app's task posted. lastDownload is null only if nothing was
        // queued with the DownloadManager after the screen was gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastDownload());
    }

    @Test
    public void downloadsInOneVisitAreListenedForOnceAndNotAfterLeaving() throws IOException {  // job 30
        ActivityController<BoughtSongsActivity> screen = syncedLibraryScreen("lib30b");
        for (String title : List.of("Morning Rain", "Paper Boat")) {
            row(tab(screen.get(), 0), title).performClick();
            tap(R.id.btn_confirm_yes);
            Host.waitFor(() -> downloadFile() != null && downloadFile().endsWith("/" + title + ".m4a"));
        }
        // Two downloads from one screen visit must share a single download listener.
        assertEquals(1, BuyTest.downloadListeners());
        screen.pause().stop().destroy();                 // the user leaves before the downloads finish
        assertEquals(0, BuyTest.downloadListeners());
        // Completes both downloads after the screen has gone, with the application context, so the
        // broadcasts arrive with no screen listening.
        DeviceMedia.finishDownloads(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void tapDownloadedSongPlaysItUntilTheScreenCloses() throws IOException {  // job 31
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Replaces the create listener that Host.store() installed, keeping EMULATE and also
        // recording every player made. setUp installs the default again, so this one does not
        // carry into later tests.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // The file is written before the sync, so the song is listed as downloaded from the start.
        downloaded("Paper Boat");
        ActivityController<BoughtSongsActivity> screen = syncedLibraryScreen("lib31");
        BoughtSongsActivity tabs = screen.get();
        assertEquals(List.of("Paper Boat"), rows(tab(tabs, 0)).get("Downloaded Songs"));
        row(tab(tabs, 0), "Paper Boat").performClick();
        BoughtSongsFragment songs = (BoughtSongsFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        assertTrue(songs.isPlaying());
        screen.pause().stop().destroy();
        // END is the state of a released player, so every player made must be released when the
        // screen is destroyed.
        assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void deleteDownloadedSongRemovesTheFile() throws IOException {  // job 32
        File file = downloaded("Golden Lake");
        BoughtSongsActivity tabs = syncedLibrary("lib32");
        row(tab(tabs, 0), "Golden Lake").findViewById(R.id.btn_delete).performClick();
        assertEquals(s(R.string.confirm_msg_song_delete), message());
        tap(R.id.btn_confirm_yes);
        // Confirming the delete removes the file at once, with no looper idling, and the song
        // moves back to the not-downloaded group.
        assertFalse(file.exists());
        assertEquals(Map.of("Not Downloaded Yet", List.of("Golden Lake", "Morning Rain", "Paper Boat")), rows(tab(tabs, 0)));
    }

    @Test
    public void downloadFromPastedSmsLinkWhenLoggedOut() {  // job 33
        // Opening MainActivity without the login intent shows the logged-out menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = pasteSms(main, "Thank you. please download Night Bus http://www.music-store.example/Songs/1020103.wav?key=k1");
        // The pattern allows extra spaces around the song name taken from the message.
        assertTrue(text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link).matches(" *Night Bus +is ready to download\\."));
        d.findViewById(R.id.btn_download_the_link).performClick();
        assertEquals("http://www.music-store.example/Songs/1020103.wav?key=k1", shadowOf(lastDownload()).getUri().toString());
        // The file is named after the song from the message, not after the number in the link.
        assertTrue(downloadFile().matches(".*/IxbeVik/ *Night Bus *\\.m4a"));
    }

    @Test
    public void songsAreGroupedByAFileOfTheirTitleInTheAppFolder() throws IOException {  // rules: downloaded / not downloaded
        // The lowercase file still marks Paper Boat as downloaded, while a file for Golden Lake
        // under Music/ does not count. Only the app folder is checked, and title case does not
        // matter there.
        downloaded("paper boat");
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Music/Golden Lake.m4a");
        elsewhere.getParentFile().mkdirs();
        Files.write(elsewhere.toPath(), new byte[]{1});
        BoughtSongsActivity tabs = syncedLibrary("lib-rules");
        Map<String, List<String>> shown = rows(tab(tabs, 0));
        // Downloaded Songs comes first, and a group with no songs has no header.
        assertEquals(List.of("Downloaded Songs", "Not Downloaded Yet"), new ArrayList<>(shown.keySet()));
        assertEquals(List.of("Paper Boat"), shown.get("Downloaded Songs"));
        assertEquals(List.of("Golden Lake", "Morning Rain"), shown.get("Not Downloaded Yet"));
        assertTrue(row(tab(tabs, 0), "Paper Boat").findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        assertFalse(row(tab(tabs, 0), "Golden Lake").findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
    }

    /** Puts the text on the clipboard and opens the SMS-link dialog from the logged-out menu. */
    static Dialog openSmsDialog(MainActivity main, CharSequence sms) {
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text clears the clipboard, so the dialog opens with nothing to paste.
        if (sms == null) clip.clearPrimaryClip();
        else clip.setPrimaryClip(ClipData.newPlainText("sms", sms));
        ListView menu = main.findViewById(R.id.slideList);
        menu.getAdapter().getView(7, null, menu).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the SMS-link dialog with the text on the clipboard and pastes. */
    static Dialog pasteSms(MainActivity main, CharSequence sms) {
        Dialog d = openSmsDialog(main, sms);
        // Paste is tapped only when there is text, since with an empty clipboard the button is
        // disabled.
        if (sms != null) d.findViewById(R.id.btn_paste_the_link).performClick();
        return d;
    }

    @Test
    public void smsLinkGivesTheSongNameOrAStampedOne() {  // rules: the SMS-link parsing
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = pasteSms(main, null);
        assertFalse(d.findViewById(R.id.btn_paste_the_link).isEnabled());
        assertEquals(s(R.string.msg_need_to_copy_the_link_first), text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link));

        // A bare link has no song name, so the file gets a generated name, MMS-Song- followed by
        // digits.
        d = pasteSms(main, "http://www.music-store.example/Songs/1020103.wav?key=k2");
        assertEquals(s(R.string.ready_to_download_the_link), text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link));
        d.findViewById(R.id.btn_download_the_link).performClick();
        assertTrue(downloadFile().matches(".*/IxbeVik/MMS-Song-\\d+\\.m4a"));

        // The slash in "Rain/Sun" becomes "_", so the name cannot be read as a subfolder.
        pasteSms(main, "Thanks, please download Rain/Sun http://www.music-store.example/Songs/1020103.wav?key=k3")
                .findViewById(R.id.btn_download_the_link).performClick();
        assertTrue(downloadFile().matches(".*/IxbeVik/ *Rain_Sun *\\.m4a"));
    }

    @Test
    public void smsLinkPasteTakesAnHttpsLinkAndAsksAgainForAMessageWithNone() {  // rules: the SMS-link parsing
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the SMS app copies the message as styled text, and the store's link uses https
        Dialog d = pasteSms(main, new SpannableString("Thank you. please download Night Bus https://www.music-store.example/Songs/1020103.wav?key=k4"));
        assertTrue(text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link).matches(" *Night Bus +is ready to download\\."));
        d.findViewById(R.id.btn_download_the_link).performClick();
        assertEquals("https://www.music-store.example/Songs/1020103.wav?key=k4", shadowOf(lastDownload()).getUri().toString());
        assertTrue(downloadFile().matches(".*/IxbeVik/ *Night Bus *\\.m4a"));

        // a message with no link, or a clipboard emptied once the dialog is open, has nothing to download
        d = pasteSms(main, "Thank you. please download Night Bus");
        assertEquals(s(R.string.msg_need_to_copy_the_link_first), text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link));
        assertFalse(d.findViewById(R.id.btn_download_the_link).isShown());
        // The clipboard is cleared after the dialog opens, so the paste has to read the clipboard
        // again when the button is tapped.
        d = openSmsDialog(main, "http://www.music-store.example/Songs/1020103.wav?key=k5");
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        d.findViewById(R.id.btn_paste_the_link).performClick();
        assertEquals(s(R.string.msg_need_to_copy_the_link_first), text(d.getWindow().getDecorView(), R.id.lbl_request_sms_download_link));
        assertFalse(d.findViewById(R.id.btn_download_the_link).isShown());
    }

    @Test
    public void upgradePromptWhenRemoteVersionIsNewer() {  // job 42
        try {
            // Versions are given as Long. The first set must not prompt, and the second must.
            FirebaseRemoteConfig.setFetchedValues(Map.of("mms_android_latest_version", 2700L, "mms_android_latest_version_text", "2.7.0.0"));
            Robolectric.buildActivity(MainActivity.class).setup();
            // A condition that is already true idles the main looper once and returns.
            Host.waitFor(() -> true);
            assertEquals(null, message());
            FirebaseRemoteConfig.setFetchedValues(Map.of("mms_android_latest_version", 2800L, "mms_android_latest_version_text", "2.8.0.0"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor(() -> message() != null);
            assertEquals(main.getString(R.string.prompt_msg_force_upgrade, "2.8.0.0"), message());
            tap(R.id.btn_confirm_yes);
            assertEquals("market://details?id=com.ixbevik.mms", shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            // Clearing the fetched values keeps them from reaching later tests, even when an
            // assertion fails.
            FirebaseRemoteConfig.setFetchedValues(null);
        }
    }

    /** A song as the store lists it: its demo file name starts with the song's ID. */
    static SongObj song(String id, String title, int version) {
        SongObj song = new SongObj();
        song.setSongID(id);
        song.setTitle(title);
        // The demo file name is the song ID followed by _demo.wav.
        song.setDemoFile(id + "_demo.wav");
        song.setVersion(version);
        return song;
    }

    @Test
    public void storedVersionsAreReadAndWrittenByID() {  // the DAOs' version by ID
        DatabaseManager dbm = DatabaseManager.getInstance(MMSApplication.getContext());
        BuySmsSongsDao sms = new BuySmsSongsDao(dbm);
        sms.insertOrUpdate(song("1020103", "Night Bus", 3));
        assertEquals(3, sms.getCatVersionByCatId("1020103"));
        BuySongsDao bought = new BuySongsDao(dbm);
        bought.insertOrUpdate(song("1020101", "Morning Rain", 3));
        // updateCatVersion replaces the version that insertOrUpdate stored, so 5 must be read back
        // instead of 3.
        bought.updateCatVersion("1020101", 5);
        assertEquals(5, bought.getCatVersionByCatId("1020101"));
        AlbumObj album = new AlbumObj();
        album.setAlbumID("202");
        album.setTitle("Golden Lake");
        album.setAlbumCoverx100("cover.png");
        album.setVersion(4);
        BuyAlbumDao albums = new BuyAlbumDao(dbm);
        albums.insertOrUpdate(album);
        assertEquals(4, albums.getCatVersionByCatId("202"));
    }

    @Test
    public void lookupsCloseTheirCursors() throws ReflectiveOperationException {
        DatabaseManager dbm = DatabaseManager.getInstance(MMSApplication.getContext());
        List<Cursor> opened = new ArrayList<>();
        Field db = DatabaseManager.class.getDeclaredField("db");
        db.setAccessible(true);
        // Replaces the manager's private handle with one on the same database file whose cursor
        // factory records every cursor it creates.
        db.set(dbm, SQLiteDatabase.openDatabase(dbm.getDB().getPath(), (d, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            opened.add(c);
            return c;
        }, SQLiteDatabase.OPEN_READWRITE));
        SongsDao songs = new SongsDao(dbm);
        songs.insertOrUpdate(song("1020101", "Morning Rain", 3));
        songs.getCatVersionByCatId("1020101");
        songs.getLastVersion();
        // Between them, the insert and the two lookups open three cursors, and none may be left
        // open.
        assertEquals(3, opened.size());
        assertTrue(opened.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void aDatabaseWithoutTheAlbumTableGetsItAgain() {
        // Drops the table through the shared instance. A new DatabaseManager on the same context
        // must then recreate tbl_album, including its is_present column.
        DatabaseManager.getInstance(MMSApplication.getContext()).getDB().execSQL("DROP TABLE tbl_album");
        DatabaseManager dbm = new DatabaseManager(MMSApplication.getContext());
        assertTrue(dbm.columnExistsInTable(dbm.getDB(), "tbl_album", "is_present"));
    }
}
