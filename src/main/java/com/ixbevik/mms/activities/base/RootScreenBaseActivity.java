/*
 * Base for the app's root screens: it sets up shared preferences, the translucent navigation bar
 * and EventBus registration, then builds the sliding left menu with its entries, profile name,
 * balance and picture. Subclasses call initLeftMenu after their layout is set, since setupLeftMenu
 * looks up the menu views by id. Logout runs in two steps: confirmLogout clears the login keys and
 * posts a LogoutEvent, and each registered instance's handler then rebuilds its menu, clears the
 * database and resets a sync flag. Login and credit-reload events refresh the same menu views. A
 * download link pasted from an SMS is turned into a DownloadManager request saved as an .m4a file.
 */
package com.ixbevik.mms.activities.base;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingRootScreenBaseActivity;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.AlbumListActivity;
import com.ixbevik.mms.activities.BestSellingAlbumsActivity;
import com.ixbevik.mms.activities.BestSellingSongsActivity;
import com.ixbevik.mms.activities.BoughtSongsActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.NewAlbumActivity;
import com.ixbevik.mms.activities.SearchByAlbumTypeActivity;
import com.ixbevik.mms.activities.SearchByGenreActivity;
import com.ixbevik.mms.activities.SettingsActivity;
import com.ixbevik.mms.adapter.MySlideAdapter;
import com.ixbevik.mms.controllers.RequestInputController;
import com.ixbevik.mms.controllers.ScreenHitController;
import com.ixbevik.mms.controllers.YesNoConfirmController;
import com.ixbevik.mms.data.vo.ObjCat;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.delegates.DownloadLinkFromSmsDelegate;
import com.ixbevik.mms.events.TransactionEvent;
import com.ixbevik.mms.events.UserEvent;
import com.ixbevik.mms.utils.DialogUtils;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.views.ViewActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Also serves as the click, action-bar, screen-hit and SMS-download delegate for its subclasses,
 * so the menu adapter and dialogs can call back into the current screen.
 */
public abstract class RootScreenBaseActivity extends SlidingRootScreenBaseActivity
        implements View.OnClickListener, ViewActionBar.ControllerActionBar, ScreenHitController, DownloadLinkFromSmsDelegate {

    /**
     * Menu entries in display order, rebuilt on each setupLeftMenu call; confirmLogout reads index
     * 0 to return to the first screen.
     */
    protected ArrayList<ObjCat> s_list;

    /**
     * Assigned only in setupLeftMenu, so the handlers that touch them need initLeftMenu to have
     * run first.
     */
    protected TextView profileName, profileBalance, tvLogout;
    protected LinearLayout profileLayout;
    protected ListView lv;
    protected View view;

    /**
     * Given the stored FBID, which logout resets to "0", the same default used when no id is
     * stored.
     */
    protected ProfilePictureView profilepic;
    /**
     * Set to "0" by isUserLogin when no user is logged in; nothing else in this class writes it.
     */
    protected String userCredits;
    /**
     * Both opened on the "IxbeVik" file in onCreate; the logout steps commit through edit and read
     * back through pref.
     */
    protected SharedPreferences pref;
    protected SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);

        // initialize preference
        pref = this.getSharedPreferences("IxbeVik",
                Context.MODE_PRIVATE);
        edit = pref.edit();

        // translucent navigation bar (KitKat and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Registration is skipped if this instance is already registered, since registering the
        // same subscriber twice makes EventBus throw; onDestroy unregisters it.
        EventBus eventBus = EventBus.getDefault();
        if(!eventBus.isRegistered(this)){
            eventBus.register(this);
        }

    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so returning to a screen counts as a new hit;
        // onSendScreenHit is implemented outside this class.
        super.onStart();
        onSendScreenHit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the UI thread, so the menu views can be changed
     * here. The menu is rebuilt first; because confirmLogout committed the removal of "username"
     * before posting, isUserLogin now returns false and the SMS download entry replaces the
     * bought-songs entry.
     */
    public void onEventMainThread(UserEvent.LogoutEvent event){
        setupLeftMenu();

        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        dbManager.clearDatabase();

        // Resets the flag to false so the next login reads the bought-songs sync as not finished.
        getSharedPreferences("IxbeVik", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false).commit();

    }
    public void onEventMainThread(UserEvent.LoginEvent event){
        setupLeftMenu();
    }
    public void onEventMainThread(TransactionEvent.ReloadCreditEvent event){
        // Reads the balance fresh from the preference file, so a value committed elsewhere before
        // the event is posted is shown.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                "IxbeVik", Context.MODE_PRIVATE);
        refreshLeftSideBarBalance(sharedPref);
    }
    public void refreshLeftSideBarBalance(SharedPreferences sharedPref){
        // A missing balance shows as "0" followed by the same fixed suffix that setupLeftMenu
        // uses.
        String balance = sharedPref.getString("user_balance", "0") + " \u1000\u103a\u1015\u1039";
        profileBalance.setText(balance);
    }

    /**
     * A missing key or an empty username counts as logged out; the check ignores case only because
     * it compares against the empty string. Returning false also sets userCredits to "0".
     */
    public boolean isUserLogin() {
        String username = pref.getString("username", "");
        if (username == null || username.equalsIgnoreCase("")) {
            userCredits = "0";
            return false;
        } else {
            return true;
        }
    }

    protected void initLeftMenu() {
        getSlidingMenu().setAnimationCacheEnabled(true);
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Dividing before multiplying gives three quarters of the screen width rounded down to a
        // multiple of 6, e.g. 1080 px gives 135 * 6 = 810 px.
        int width = (metrics.widthPixels/8) * 6;
        getSlidingMenu().setBehindWidth(width);
        // Builds the entries and binds the views; the layout must already contain slideList,
        // profileLayout, tv_logout, profileName, profileBalance and profile_picture.
        setupLeftMenu();
    }

    private void setupLeftMenu() {


        // A new list is built on every call, so login and logout events swap the list and adapter
        // rather than changing them in place.
        s_list = new ArrayList<ObjCat>();
        ObjCat obj = new ObjCat();
        obj.setName("\u1015\u1004\u1039\u1019\u1005\u102c\u1019\u103a\u1000\u1039\u108f\u103d\u102c");
        obj.setCl(MainActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("Album \u1021\u1019\u103a\u102d\u1033\u1038\u1021\u1005\u102c\u1038\u101c\u102d\u102f\u102f\u1000\u1039\u101b\u103d\u102c\u101b\u1014\u1039");
        obj.setView(4);
        obj.setCl(SearchByAlbumTypeActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("\u101e\u102e\u1001\u103a\u1004\u1039\u1038 \u1021\u1019\u103a\u102d\u1033\u1038\u1021\u1005\u102c\u1038\u101c\u102d\u102f\u102f\u1000\u1039\u101b\u103d\u102c\u101b\u1014\u1039");
        obj.setView(5);
        obj.setCl(SearchByGenreActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("\u1021\u101e\u1005\u1039\u101b\u101b\u103d\u102d\u108f\u102f\u102f\u102d\u1004\u1039\u1031\u101e\u102c Album \u1019\u103a\u102c\u1038");
        obj.setView(6);
        obj.setCl(NewAlbumActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("\u1021\u1031\u101b\u102c\u1004\u1039\u1038\u101b\u1006\u1036\u102f\u102f\u1038\u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        obj.setView(7);
        obj.setCl(BestSellingSongsActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("\u1021\u1031\u101b\u102c\u1004\u1039\u1038\u101b\u1006\u1036\u102f\u102f\u1038 Album \u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        obj.setView(8);
        obj.setCl(BestSellingAlbumsActivity.class);
        s_list.add(obj);

        obj = new ObjCat();
        obj.setName("\u1021\u1001\u1019\u1032\u1037\u101b\u101a\u1030\u108f\u102f\u102d\u1004\u1039\u1031\u101e\u102c\u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        obj.setView(4);
        obj.setCl(AlbumListActivity.class);
        s_list.add(obj);

        // The second-to-last entry depends on login state: a logged-in user gets the bought-songs
        // screen, anyone else gets the SMS download entry.
        if (isUserLogin() == true) {
            obj = new ObjCat();
            obj.setName("\u1040\u101a\u1039\u101a\u1030\u1011\u102c\u1038\u1031\u101e\u102c \u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            obj.setCl(BoughtSongsActivity.class);
            s_list.add(obj);
        } else {
            // no target activity: the adapter handles this entry by asking for the SMS download link
            obj = new ObjCat();
            obj.setName("SMS \u103b\u1016\u1004\u1037\u1039 \u101d\u101a\u1039\u101a\u1030\u1011\u102c\u1038\u1031\u101e\u102c \u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1021\u102c\u1038 Download \u1006\u103c\u1032\u101b\u1014\u1039");
            s_list.add(obj);
        }

        obj = new ObjCat();
        obj.setName("Settings");
        obj.setView(9);
        obj.setCl(SettingsActivity.class);
        s_list.add(obj);

        lv = (ListView) findViewById(R.id.slideList);
        // The adapter receives this screen's class and this activity as its delegate, which gives
        // it access to requestDownloadLink.
        MySlideAdapter sAdapter = new MySlideAdapter(getApplicationContext(),
                this.getClass(), s_list, this);
        lv.setAdapter(sAdapter);

        profileLayout = (LinearLayout) findViewById(R.id.profileLayout);

        tvLogout = (TextView) findViewById(R.id.tv_logout);
        // The listener is set again on each rebuild, replacing the earlier one, so a single tap
        // still opens one confirmation.
        tvLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
        profileName = (TextView) findViewById(R.id.profileName);
        String user_name = pref.getString("profilename", "MMS");
        profileName.setText(user_name);

        profileBalance = (TextView) findViewById(R.id.profileBalance);
        String balance = pref.getString("user_balance", "0") + " \u1000\u103a\u1015\u1039";
        profileBalance.setText(balance);

        profilepic = (ProfilePictureView) findViewById(R.id.profile_picture);
        profilepic.setProfileId(pref.getString("FBID", "0"));

    }

    @Override
    public void onClick(View v) {
        // Every view that uses this activity as its click listener opens or closes the sliding
        // menu.
        toggle();
    }

    public void showOfflineMsg() {
        DialogUtils.promptMsgWithTheme(this, getString(R.string.prompt_msg_no_internet));
    }

    private void confirmLogout(){
        DialogUtils.confirmYesNoWithTheme(this,
                getString(R.string.confirm_logout), new YesNoConfirmController() {
                    @Override
                    public void onConfirmYes() {
                        // These keys are committed before the event is posted, so the event
                        // handlers see the user as logged out.
                        edit.remove("username");
                        edit.remove("user_phone");
                        edit.remove("user_balance");
                        edit.commit();

                        EventBus.getDefault().post(new UserEvent.LogoutEvent());

                        // Stores and passes the first menu entry's view value so the main screen
                        // opens on the default view after logout.
                        edit.putInt("SLIDE_VIEW", s_list.get(0).getView()).commit();
                        Intent call_intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        // NEW_TASK is required because the intent is built from the application
                        // context.
                        call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        call_intent.putExtra("VIEW", s_list.get(0).getView());
                        startActivity(call_intent);
                        GAUtils.getObjInstance().sendAccountAction("Logout");
                        // Ends the Facebook session and resets FBID so the profile picture falls
                        // back to the default id.
                        LoginManager.getInstance().logOut();
                        pref.edit().putString("FBID", "0").commit();
                    }

                    @Override
                    public void onConfirmNo() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Any screen other than MainActivity goes back to MainActivity instead of closing; this
        // method does not finish the current activity.
        if (this.getClass() != MainActivity.class) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    // Sends the user to the home screen rather than finishing the
                                    // activity, so the app stays in the background.
                                    Intent intent = new Intent(
                                            Intent.ACTION_MAIN);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    public void onTapBack() {
    }

    @Override
    public void onOpenLeftMenu() {
        // Toggles the menu and then shows or hides the logout link and profile block based on
        // whether a username is stored.
        getSlidingMenu().toggle();
        String username = pref.getString("username", "");
        if (username == null || username.equalsIgnoreCase("")) {
            tvLogout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
        } else {
            tvLogout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
        }

    }

    protected void catchLog(String msg) {
    }

    @Override
    public void requestDownloadLink() {
        // The dialog returns the pasted message through RequestInputController, and this starts
        // the download with it.
        DialogUtils.requestDownloadLinkFromSMS(this, new RequestInputController() {
            @Override
            public void onRequested(String obj) {
                startDownloadingTheLink(obj);
            }
        });
    }

    @Override
    public void startDownloadingTheLink(String originMsg) {
        // the song name sits between "please download" and the link
        int indexOfName = originMsg.indexOf("please download");
        // the dialog passes on only a message with an http or https link
        int indexOfLink = originMsg.indexOf("http");
        String songName;
        // The name is used only when the phrase comes before the link. For a message of "please
        // download Hello " followed by the link, indexOfName is 0 and indexOfLink is 22, so
        // songName becomes " Hello " with its spaces kept.
        if (indexOfName >= 0 && indexOfName < indexOfLink) {
            songName = originMsg.substring(indexOfName
                    + "please download".length(), indexOfLink);
        } else {
            songName = null;
        }
        // A missing name, or a phrase found after the link, falls back to a name made from the
        // current time, and the generic toast is shown instead of the one with the name in it.
        if(TextUtils.isEmpty(songName)){
            songName = "MMS-Song-" + System.currentTimeMillis();
            Toast.makeText(
                    RootScreenBaseActivity.this,
                    Html.fromHtml(getString(R.string.msg_start_downloading)),
                    Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(
                    RootScreenBaseActivity.this,
                    Html.fromHtml(getString(R.string.format_msg_start_downloading, songName)),
                    Toast.LENGTH_LONG).show();
        }
        // The link runs from the first "http" to the end of the message, so any text after the
        // link becomes part of the URL.
        String downloadLink = originMsg.substring(indexOfLink);


        DownloadManager dm = (DownloadManager) RootScreenBaseActivity.this
                .getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadLink));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true).setTitle(songName);
        request.setDescription("Downloading");
        request.setMimeType("audio/*");
        // Saves into the public "IxbeVik" folder using the song name with slashes replaced, so a
        // name cannot add subfolders.
        request.setDestinationInExternalPublicDir(
                "/IxbeVik", toFileName(songName) + ".m4a");
        dm.enqueue(request);

    }

    /**
     * Replaces both slash kinds with underscores, e.g. "A/B\C" becomes "A_B_C"; other characters
     * pass through unchanged.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

}
