/*
 * Drives the browsing screens end to end under Robolectric against the scripted store. It covers
 * the home screen's albums, songs and artists tabs, the festival banner, the slide-out menu and
 * each screen it leads to, and a song's detail page with its demo player. Tests build a screen,
 * wait for its list through rows and tap a row. They then take the intent that tap queued with
 * next and build the target screen from it with open, so each step checks where the previous one
 * leads. The static helpers are also used by BrowseRulesTest.
 */
package com.ixbevik.mms;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.activities.AlbumListOfArtistActivityChildScreen;
import com.ixbevik.mms.activities.BestSellingAlbumsActivity;
import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.NewAlbumActivity;
import com.ixbevik.mms.activities.SearchByAlbumTypeActivity;
import com.ixbevik.mms.activities.SearchByGenreActivity;
import com.ixbevik.mms.activities.SongDetailActivity;
import com.ixbevik.mms.activities.SongInfoActivity;
import com.ixbevik.mms.activities.SongsFromAlbumActivity;
import com.ixbevik.mms.data.vo.SongObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs (jobs.md 3-15, 20): from the home screen and its menu to albums, songs and a song's demo. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        Host.store();
    }

    /**
     * Takes the next queued activity start from the application shadow and fails if there is none;
     * each start is returned once, so two taps need two calls.
     */
    static Intent next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        return i;
    }

    /**
     * Checks that the intent really targets the expected screen before building it, so a wrong
     * navigation fails here. setup() runs the screen through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the list to show rows, then gives the text of each row's view with the given id. */
    static String rows(ListView list, int textId) {
        // A list may fill only after a background load, so this waits for a non-empty adapter; a
        // list that stays empty makes the wait fail.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText());
        return b.toString();
    }

    static void tap(ListView list, int row) {
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the left menu with the action bar's menu icon and taps a row; gives the screen it opens. */
    static Intent menu(Activity root, int row) {
        root.findViewById(R.id.ivMenu).performClick();
        ListView list = root.findViewById(R.id.slideList);
        // The menu row is clicked as a view, so this relies on the row's own click listener rather
        // than the list's item click.
        list.getAdapter().getView(row, null, list).performClick();
        return next();
    }

    static SongDetailActivity songOfAlbum(String albumId, int row) {
        SongsFromAlbumActivity songs = open(SongsFromAlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SongsFromAlbumActivity.class).putExtra("AlbumID", albumId).putExtra("VIEW", 1));
        ListView list = songs.findViewById(R.id.listViewAlbumSong);
        rows(list, R.id.tvSongTitle);
        tap(list, row);
        // The detail screen is built from the intent the tap queued, so it gets that intent's
        // SONG_OBJ extra.
        SongDetailActivity detail = open(SongDetailActivity.class, next());
        // A filled name shows the song's details have loaded, so callers get a screen ready to
        // check.
        Host.waitFor(() -> text(detail, R.id.tvSongName).length() > 0);
        return detail;
    }

    static int icon(View view) {
        // Gives the drawable resource id the background was created from, which tells the play and
        // pause icons apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeAlbumsTabListsAlbumsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.mainListView);
        // Row 0 is a paid album and row 2 is a free one, hence the buy-button and Free-label
        // checks below.
        assertEquals("Morning Rain|Golden Lake|Free Sampler|Coming Soon", rows(list, R.id.tvAlbumTitle));
        assertTrue(Host.pref().getLong("last_ping_time_album", 0) > 0);
        View buy = list.getAdapter().getView(0, null, list), free = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.btn_buy_album).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.tvFree).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.btn_buy_album).getVisibility());
        tap(list, 1);
        Intent i = next();
        assertEquals(SongsFromAlbumActivity.class.getName(), i.getComponent().getClassName());
        // The second row opens album 202 with VIEW 1, the same extras songOfAlbum sends.
        assertEquals("202", i.getStringExtra("AlbumID"));
        assertEquals(1, i.getIntExtra("VIEW", 0));
    }

    @Test
    public void homeSongsTabListsSongsAndOpensOne() {
        // on a slow network the user taps Songs before the home screen's albums and banner have come
        CountDownLatch network = Host.holdBackgroundTasks();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.linearLayoutSong).performClick();
        } finally {
            network.countDown();
        }
        ListView list = main.findViewById(R.id.mainListView);
        // Waits for exactly 8 rows, since the same list view also shows the albums.
        Host.waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("Morning Rain|River Song|Night Bus|Golden Lake|Paper Boat|First Light|Open Road|Tomorrow",
                rows(list, R.id.tvSongTitle));
        assertTrue(Host.pref().getLong("last_ping_time_song", 0) > 0);
        tap(list, 2);
        Intent i = next();
        assertEquals(SongDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1020103", ((SongObj) i.getSerializableExtra("SONG_OBJ")).getSongID());
    }

    @Test
    public void songsTabLoadingDialogClosesWhenTheSongsCome() {
        // songs were fetched a minute ago but none are kept, so the tab shows a loading dialog while it fetches them
        Host.pref().edit().putLong("last_ping_time_song", System.currentTimeMillis() / 1000 - 60).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.mainListView);
        // Waiting for the albums first keeps their load from being the one that opens or closes
        // the dialog.
        rows(list, R.id.tvAlbumTitle);
        main.findViewById(R.id.linearLayoutSong).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.waitFor(() -> list.getAdapter().getCount() == 8);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void artistsTabSearchesAndOpensAnArtistsAlbums() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linearLayoutSinger).performClick();
        ListView list = main.findViewById(R.id.indexListView);
        // the A-Z list is the store's, fetched once the home screen opens
        assertEquals("Aung Min|Hnin Wai|Shwe Band|Thida Oo", rows(list, R.id.tvSingerTitle));
        tap(list, 1);
        Intent i = next();
        // Row 1, Hnin Wai, carries artist id 12; the search below finds the same artist.
        assertEquals("12", i.getStringExtra("artistid"));
        AlbumListOfArtistActivityChildScreen albums = open(AlbumListOfArtistActivityChildScreen.class, i);
        assertEquals("Golden Lake", rows(albums.findViewById(R.id.listViewAlbumSong), R.id.tvAlbumTitle));
        ((TextView) main.findViewById(R.id.etArtist)).setText("wai");
        main.findViewById(R.id.btnArtistSearch).performClick();
        // The search reply arrives later, so this waits until the list narrows to one row.
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Hnin Wai", rows(list, R.id.tvSingerTitle));
        tap(list, 0);
        assertEquals("12", next().getStringExtra("artistid"));
        // cancelling the search brings the whole list back
        main.findViewById(R.id.brnsearchCancle).performClick();
        // 4 is the full list shown before the search.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void festivalBannerOpensTheFestivalsAlbums() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager_playlist);
        // Both the adapter's two pages and two laid-out children are needed before working out
        // which page is on screen.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        // The page on screen is the child whose left edge equals the pager's scroll position.
        View shown = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
        shown.performClick();
        Intent i = next();
        // The festival page passes its id as the type extra to the album list.
        assertEquals("F1", i.getStringExtra("type"));
        AlbumListActivity albums = open(AlbumListActivity.class, i);
        assertEquals("Morning Rain|Golden Lake", rows(albums.findViewById(R.id.listViewAlbumSong), R.id.tvAlbumTitle));
    }

    /** The threads of the playlist banner's page timers. */
    static Set<Thread> bannerTimers() {
        // java.util.Timer names its threads with the prefix "Timer-", so this picks out every
        // Timer thread in the JVM, not only the banner's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void festivalBannerFetchedWithinTheIntervalShowsAndStopsWithTheScreen() {
        // the playlists were checked a minute ago but none are kept, so they are fetched again
        Host.pref().edit().putLong("last_ping_time_festival", System.currentTimeMillis() / 1000 - 60).commit();
        Set<Thread> before = bannerTimers();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.pager_playlist);
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Set<Thread> timers = bannerTimers();
        // Only threads that are new since the snapshot count, which leaves out timers from earlier
        // tests.
        timers.removeAll(before);
        // Opening the screen adds exactly one timer thread.
        assertEquals(1, timers.size());
        home.pause().stop().destroy();
        // The wait fails if the new timer thread is still alive after the screen is destroyed.
        Host.waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void rootScreensHaveATranslucentNavigationBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = main.getWindow().getAttributes().flags;
        // Only this one bit is tested; other window flags may also be set.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
    }

    @Test
    public void menuOpensAndClosesFromTheActionBar() {
        SearchByAlbumTypeActivity root = Robolectric.buildActivity(SearchByAlbumTypeActivity.class).setup().get();
        View menu = root.getSlidingMenu();
        // The menu starts hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        root.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();         // a second tap, once the first has been handled
        root.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();         // ButterKnife takes taps again only once the looper has run
    }

    @Test
    public void menuAlbumTypesListsTheAlbumsOfAType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu row 1 leads to album types; rows 2 to 6 lead to genres, new albums, best-selling
        // songs, best-selling albums and free albums in the tests below.
        SearchByAlbumTypeActivity types = open(SearchByAlbumTypeActivity.class, menu(main, 1));
        ListView list = types.findViewById(R.id.searchList);
        assertEquals("Male solo|Female solo|Duet|Various artists|Single|Myanmar traditional|Others",
                rows(list, R.id.tvTitleGenreType));
        tap(list, 1);
        Intent i = next();
        // The type extra is a code such as FemaleSolo, not the shown label "Female solo".
        assertEquals("FemaleSolo", i.getStringExtra("type"));
        AlbumListActivity albums = open(AlbumListActivity.class, i);
        assertEquals("Golden Lake", rows(albums.findViewById(R.id.listViewAlbumSong), R.id.tvAlbumTitle));
    }

    @Test
    public void menuGenresListsTheSongsOfAGenre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchByGenreActivity genres = open(SearchByGenreActivity.class, menu(main, 2));
        ListView list = genres.findViewById(R.id.searchList);
        assertEquals("Pop|Rock|Traditional", rows(list, R.id.tvTitleGenreType));
        tap(list, 2);
        Intent i = next();
        assertEquals("3", i.getStringExtra("genreID"));
        // The genre path sends VIEW 5 with genreID, while album paths send VIEW 1 with AlbumID.
        assertEquals(5, i.getIntExtra("VIEW", 0));
        SongsFromAlbumActivity songs = open(SongsFromAlbumActivity.class, i);
        assertEquals("River Song|Paper Boat", rows(songs.findViewById(R.id.listViewAlbumSong), R.id.tvSongTitle));
    }

    @Test
    public void menuNewAlbumsListsTheNewestFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewAlbumActivity albums = open(NewAlbumActivity.class, menu(main, 3));
        ListView list = albums.findViewById(R.id.listViewAlbumSong);
        // Newest first puts album 204 on top, which the tap below checks.
        assertEquals("Coming Soon|Golden Lake|Free Sampler|Morning Rain", rows(list, R.id.tvAlbumTitle));
        tap(list, 0);
        assertEquals("204", next().getStringExtra("AlbumID"));
    }

    @Test
    public void menuBestSellingSongsListsSongsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BestSellingSongsActivity best = open(BestSellingSongsActivity.class, menu(main, 4));
        ListView list = best.findViewById(R.id.listViewAlbumSong);
        String shown = rows(list, R.id.tvSongTitle);
        // Only the number of rows is fixed here, not their order; the tap checks that the first
        // row opens the song with the title shown.
        assertEquals(8, shown.split("\\|").length);
        tap(list, 0);
        assertEquals(shown.split("\\|")[0], ((SongObj) next().getSerializableExtra("SONG_OBJ")).getTitle());
    }

    @Test
    public void menuBestSellingAlbumsListsAlbumsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BestSellingAlbumsActivity best = open(BestSellingAlbumsActivity.class, menu(main, 5));
        ListView list = best.findViewById(R.id.listViewAlbumSong);
        // Four albums, in an order the test does not fix; the tap only checks that one opens its
        // songs by AlbumID.
        assertEquals(4, rows(list, R.id.tvAlbumTitle).split("\\|").length);
        tap(list, 0);
        Intent i = next();
        assertEquals(SongsFromAlbumActivity.class.getName(), i.getComponent().getClassName());
        assertNotNull(i.getStringExtra("AlbumID"));
    }

    @Test
    public void menuFreeAlbumsListsFreeAlbumsOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlbumListActivity free = open(AlbumListActivity.class, menu(main, 6));
        ListView list = free.findViewById(R.id.listViewAlbumSong);
        assertEquals("Free Sampler", rows(list, R.id.tvAlbumTitle));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvFree).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_buy_album).getVisibility());
        tap(list, 0);
        Intent i = next();
        assertEquals("203", i.getStringExtra("AlbumID"));
        // Opening a free album also sets free_song to true.
        assertTrue(i.getBooleanExtra("free_song", false));
    }

    @Test
    public void albumSongOpensDetailWhoseDemoPlaysPausesAndSeeks() {
        // Row 1 of album 201 is River Song.
        SongDetailActivity detail = songOfAlbum("201", 1);
        assertEquals("River Song", text(detail, R.id.tvSongName));
        assertEquals("Morning Rain", text(detail, R.id.tvAlbumName));
        assertEquals("Aung Min", text(detail, R.id.tvArtistName));
        assertEquals("S20102", text(detail, R.id.txtsongCode));
        assertEquals("\u1045\u1040\u1040 \u1000\u103a\u1015\u1039", text(detail, R.id.tvCost));
        assertEquals("Buy Now", text(detail, R.id.btnBuyNow));

        View play = detail.findViewById(R.id.ivPlay);
        SeekBar bar = detail.findViewById(R.id.seekBar);
        // Playback starts by itself, and the icon switches to pause once it does.
        Host.waitFor(() -> icon(play) == R.drawable.btn_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(10, bar.getProgress());            // 3 s of the 30 s demo

        bar.setProgress(50);                             // the user drags the thumb to the middle and lets go
        long now = SystemClock.uptimeMillis();
        // The touch-up after setProgress stands for the user letting go; 50 is half of the 30 s
        // demo, 15 s.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int seeked = bar.getProgress();
        assertTrue(seeked >= 58 && seeked <= 60);        // 15 s + 3 s

        play.performClick();                             // pause
        assertEquals(R.drawable.btn_play, icon(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While paused, the progress stays where it was.
        assertEquals(seeked, bar.getProgress());
        play.performClick();                             // play again
        assertEquals(R.drawable.btn_pause, icon(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 3 s is 10 points of the 30 s demo; at least 9 leaves room for one late tick.
        assertTrue(bar.getProgress() >= seeked + 9);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));   // the demo ends
        assertEquals(R.drawable.btn_play, icon(play));
        play.performClick();                             // one tap plays it again from the start
        assertEquals(R.drawable.btn_pause, icon(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 10 again shows that playback restarted from 0, not from the end.
        assertEquals(10, bar.getProgress());
    }

    @Test
    public void songInfoShowsTheSongsAlbum() {
        SongDetailActivity detail = songOfAlbum("201", 0);
        // The info row opens the song's info screen, whose fields come from the same album as the
        // detail screen.
        detail.findViewById(R.id.layout_info).performClick();
        SongInfoActivity info = open(SongInfoActivity.class, next());
        assertEquals("Morning Rain", text(info, R.id.tvInfoAlbumTitle));
        assertEquals("Aung Min", text(info, R.id.tvInfoArtist));
        assertEquals("\u1043 \u1015\u102f\u1012\u1039", text(info, R.id.tvInfoCount));
    }

    @Test
    public void preOrderSongSaysItIsNotAvailableYet() {
        SongDetailActivity detail = songOfAlbum("204", 0);
        assertEquals("Pre Order", text(detail, R.id.btnBuyNow));
        detail.findViewById(R.id.btnBuyNow).performClick();
        // Pre Order answers with a confirm dialog carrying this message.
        assertEquals("This song is not available now",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString());
    }
}
