/*
 * Checks the lower-level rules behind browsing, using Robolectric screens run against a scripted
 * store: the refresh-interval test in Utils, digit conversion, XML value reading, how a song's buy
 * button reacts to its sale state, what screens show with no active network, and that failing or
 * malformed store replies end in a toast rather than an empty list. Each test gets the store from
 * Host in setUp. Tests that alter a reply do so through changeReply and undo it in a finally
 * block, so later steps see the normal replies. Screen helpers such as songOfAlbum, open, text and
 * rows come from BrowseTest.
 */
package com.ixbevik.mms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.activities.AlbumListOfArtistActivityChildScreen;
import com.ixbevik.mms.activities.BestSellingAlbumsActivity;
import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.activities.BuySongActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.NewAlbumActivity;
import com.ixbevik.mms.activities.SearchByGenreActivity;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.activities.SongsFromAlbumActivity;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.utils.Utils;
import com.ixbevik.mms.utils.XMLParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.function.UnaryOperator;

import store.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browsing jobs rest on: refresh interval, Myanmar digits, XML reading, a song's sale state, offline, a failing store. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Set before each test; used by the tests that alter one store method's reply.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Host.store();
    }

    @Test
    public void refreshIsDueOnceTheIntervalHasPassed() {
        // Seconds since the epoch, the unit checkConfigInterval is given here. A last time of 0
        // counts as due, exactly 300 s ago is due because the boundary is inclusive, and 200 s ago
        // is not.
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(Utils.checkConfigInterval(300, 0L));
        assertTrue(Utils.checkConfigInterval(300, now - 300));
        assertFalse(Utils.checkConfigInterval(300, now - 200));
    }

    @Test
    public void numbersAreShownInMyanmarDigits() {
        // Each ASCII digit becomes one Myanmar digit character in the same order, so "1500" gives
        // four characters.
        assertEquals("\u1041\u1045\u1040\u1040", Utils.engNumberToMM("1500"));
        assertEquals("\u1040", Utils.engNumberToMM("0"));
        // Characters that are not digits, such as the dot, the space and the letters in "12.5 Ks",
        // stay where they are.
        assertEquals("\u1041\u1042.\u1045 Ks", Utils.engNumberToMM("12.5 Ks"));
    }

    @Test
    public void xmlReadingGivesEmptyForAMissingTagAndNullForNonXml() {
        XMLParser parser = new XMLParser();
        // getDomElement parses the whole string, and the Album element is taken from it so that
        // getValue can look up its child tags.
        Element album = (Element) parser.getDomElement("<Album><AlbumID>201</AlbumID></Album>")
                .getElementsByTagName("Album").item(0);
        assertEquals("201", parser.getValue(album, "AlbumID"));
        // A tag that is absent gives an empty string, not null.
        assertEquals("", parser.getValue(album, "IsPresent"));
        // Text that is not XML gives a null document rather than an exception, so callers must
        // check for null before reading.
        assertNull(parser.getDomElement("Server Error"));
    }

    @Test
    public void songButtonFollowsItsSaleState() {
        // on sale, approved, not free: Buy Now opens the buy screen
        SongDetailActivity buy = BrowseTest.songOfAlbum("201", 0);
        assertEquals("Buy Now", BrowseTest.text(buy, R.id.btnBuyNow));
        buy.findViewById(R.id.btnBuyNow).performClick();
        // next() fails when no screen was started, so this also proves the click queued an
        // activity start.
        assertEquals(BuySongActivity.class.getName(), BrowseTest.next().getComponent().getClassName());

        // free: no price, and downloading asks a logged-out user to log in
        SongDetailActivity free = BrowseTest.songOfAlbum("203", 0);
        assertEquals("Free Download", BrowseTest.text(free, R.id.btnBuyNow));
        assertEquals("\u1040 \u1000\u103a\u1015\u1039", BrowseTest.text(free, R.id.tvCost));
        free.findViewById(R.id.btnBuyNow).performClick();
        // The expected prompt is read from the app's string resource, so the test follows the
        // resource rather than a copy of its wording.
        assertEquals(free.getString(R.string.prompt_need_to_login_to_buy), AccountTest.prompt());

        // not on sale: the button does nothing
        SongObj song = (SongObj) buy.getIntent().getSerializableExtra("SONG_OBJ");
        // The SongObj from the first detail screen is reused with only its sale flag changed, so
        // every other field is still that of a buyable song.
        song.setIsSaled("false");
        SongDetailActivity notSold = BrowseTest.open(SongDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongDetailActivity.class).putExtra("SONG_OBJ", song));
        // Waiting for the name means the screen has finished loading before the click.
        Host.waitFor(() -> BrowseTest.text(notSold, R.id.tvSongName).length() > 0);
        // Clearing the recorded dialog first means the null check below shows that this click
        // opened nothing.
        ShadowDialog.reset();
        notSold.findViewById(R.id.btnBuyNow).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog and no started screen: the click is ignored completely.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineScreensSayTheyAreOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // The song is taken while the network is still up; once the active network is cleared
        // below, every screen in this test sees itself as offline.
        SongObj song = (SongObj) BrowseTest.songOfAlbum("201", 0).getIntent().getSerializableExtra("SONG_OBJ");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen reports being offline through the shared prompt dialog.
        assertEquals(main.getString(R.string.prompt_msg_no_internet), AccountTest.prompt());

        BrowseTest.open(SongsFromAlbumActivity.class, new Intent(app, SongsFromAlbumActivity.class)
                .putExtra("AlbumID", "201").putExtra("VIEW", 1));
        // The album's song list reports it with a toast instead.
        assertEquals("You are offline.", ShadowToast.getTextOfLatestToast());

        // a song opened offline has no details, so its button explains instead of buying
        SongDetailActivity detail = BrowseTest.open(SongDetailActivity.class,
                new Intent(app, SongDetailActivity.class).putExtra("SONG_OBJ", song));
        detail.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(AccountTest.prompt().startsWith("Unable to load the detail information of the song."));
    }

    /** Opens a screen while the store's answer to one method goes through change (null: the request fails); the user is told. */
    static void toldOfFailure(Store store, String method, UnaryOperator<String> change, Runnable open) {
        // Only this one store method's reply is altered; every other method answers normally.
        store.changeReply(method, change);
        try {
            // Resetting first stops a toast from an earlier step from satisfying the wait.
            ShadowToast.reset();
            open.run();
            // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
            // until a matching toast appears.
            Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Cannot connect to internet."));
        } finally {
            // Runs even when the wait fails, so the altered reply never outlives this call.
            store.changeReply(method, null);
        }
    }

    @Test
    public void failedOrBrokenStoreRepliesAreToldNotShownAsEmptyLists() {
        Context app = RuntimeEnvironment.getApplication();
        // Two kinds of failure are mixed across the screens: r -> null makes the request fail,
        // while "Server Error" is a reply that is not XML and parses to a null document. Both must
        // end in the same toast.
        toldOfFailure(store, "lstArtistWithUser", r -> null, () -> Robolectric.buildActivity(MainActivity.class).setup());
        // The artist search runs on a home screen built after the artist-list reply has been
        // restored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.etArtist)).setText("wai");
        toldOfFailure(store, "SearchArtistByArtistNameVersion2", r -> "Server Error",
                () -> main.findViewById(R.id.btnArtistSearch).performClick());
        toldOfFailure(store, "GetAlbumsByArtistIDOnly", r -> "Server Error", () -> BrowseTest.open(AlbumListOfArtistActivityChildScreen.class,
                new Intent(app, AlbumListOfArtistActivityChildScreen.class).putExtra("artistid", "12")));
        toldOfFailure(store, "TopLocalAlbum", r -> null, () -> Robolectric.buildActivity(BestSellingAlbumsActivity.class).setup());
        toldOfFailure(store, "lstgenre", r -> "Server Error", () -> Robolectric.buildActivity(SearchByGenreActivity.class).setup());
        toldOfFailure(store, "lstSongByGenreID", r -> null, () -> BrowseTest.open(SongsFromAlbumActivity.class,
                new Intent(app, SongsFromAlbumActivity.class).putExtra("genreID", "3").putExtra("VIEW", 5)));
        // Clearing the festival refresh time makes the next home screen request the festival list,
        // so its broken reply is actually fetched rather than skipped by the interval check.
        Host.pref().edit().remove("last_ping_time_festival").commit();
        toldOfFailure(store, "FestivalList", r -> "Server Error", () -> Robolectric.buildActivity(MainActivity.class).setup());
        toldOfFailure(store, "GetAlbumByType", r -> null, () -> Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(app, AlbumListActivity.class).putExtra("type", "MaleSolo").putExtra("VIEW", 4)).setup());
        toldOfFailure(store, "RecentlyAddedAlbum", r -> "Server Error", () -> Robolectric.buildActivity(NewAlbumActivity.class).setup());
        toldOfFailure(store, "TopSMS", r -> null, () -> Robolectric.buildActivity(BestSellingSongsActivity.class,
                new Intent(app, BestSellingSongsActivity.class).putExtra("VIEW", 7)).setup());
    }

    @Test
    public void anAlbumWithoutASongCountDoesNotEmptyTheStoredAlbums() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first home screen loads the albums and records its refresh time; waiting for that
        // time makes sure a stored list exists before the broken reply is served.
        Host.waitFor(() -> Host.pref().getLong("last_ping_time_album", 0) > 0);
        // The pattern reaches the SongsCount tag of the second Album and drops its digits, leaving
        // that one album with an empty count, so <SongsCount>7 would become <SongsCount>.
        store.changeReply("ListAlbumByVersion2", r -> r.replaceFirst("(<Album>.*?</Album><Album>.*?<SongsCount>)\\d+", "$1"));
        try {
            // Zeroing the refresh time makes the next home screen fetch the albums again instead
            // of relying on the stored ones.
            Host.pref().edit().putLong("last_ping_time_album", 0).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor(() -> Host.pref().getLong("last_ping_time_album", 0) > 0);
            // All four titles still show, so one bad count neither drops its album nor leaves the
            // stored list empty.
            assertEquals("Morning Rain|Golden Lake|Free Sampler|Coming Soon",
                    BrowseTest.rows(main.findViewById(R.id.mainListView), R.id.tvAlbumTitle));
        } finally {
            store.changeReply("ListAlbumByVersion2", null);
        }
    }
}
