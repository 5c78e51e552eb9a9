/*
 * Builds the pages of the ways-to-buy walkthrough. Page i shows title[i] and shows the bundled
 * asset htmlFile[i] in a WebView. The page count comes from title, so htmlFile needs at least as
 * many entries. From the second page on, a start button opens a confirmation dialog unless the
 * "FirstTime" preference is already 1. Confirming opens LoginActivity marked as coming from the
 * welcome flow, while declining stores FirstTime = 1 and goes to MainActivity.
 */
package com.ixbevik.mms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.LearnWaysToBuyActivity;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.utils.Utils;

public class ViewPagerAdapter extends PagerAdapter {

	Context context;
	String title[];
	String htmlFile[];
	LayoutInflater inflater;
	/**
	 * Overwritten on every instantiateItem, so it refers to the button of the most recently built
	 * page. Each page's listener and visibility are set before the next page replaces it.
	 */
	private Button btnStartToUse;
	LearnWaysToBuyActivity activity;
	private SharedPreferences pref;
	protected SharedPreferences.Editor edit;

	public ViewPagerAdapter(Context context, String title[], String htmlFile[],
			LearnWaysToBuyActivity activity) {
		this.context = context;
		this.title = title;
		this.htmlFile = htmlFile;
		this.activity = activity;
		// The same "IxbeVik" file holds both the font flag and FirstTime. The editor is kept for
		// the write made when the user declines.
		pref = context.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
		edit = pref.edit();

	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root of way_to_buy_item, so that root must be a
		// RelativeLayout. Otherwise this cast and the one in destroyItem throw ClassCastException.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewItem = inflater.inflate(R.layout.way_to_buy_item, container,
				false);
		TextView textTitle = (TextView) viewItem
				.findViewById(R.id.tv_WayToBuyTitle);
		WebView webview = (WebView) viewItem.findViewById(R.id.webview);
		btnStartToUse = (Button) viewItem.findViewById(R.id.btn_StartToUse);
		if (pref.getBoolean("isFontEmbeded", false)) {
			textTitle.setTypeface(Utils.userChooseFont());
			btnStartToUse.setTypeface(Utils.userChooseFont());
		} else {
			textTitle.setTypeface(null);
			btnStartToUse.setTypeface(null);
		}
		textTitle.setText(title[position]);
		Log.i("appdev", "TItle - " + title[position]);
		btnStartToUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLoginComfirmDialog();

			}
		});
		// Page 0 never shows the button. Later pages show it unless FirstTime is 1: with FirstTime
		// 1, page 2 hides it; with 0, it is visible.
		if (position == 0) {
			btnStartToUse.setVisibility(View.GONE);
		} else {
			btnStartToUse.setVisibility(View.VISIBLE);
			if (pref.getInt("FirstTime", 0) == 1) {
				btnStartToUse.setVisibility(View.GONE);
			}

		}

		// Sets the encoding the WebView assumes for assets that declare none.
		webview.getSettings().setDefaultTextEncodingName("utf-8");

		// The file name is appended to the asset root, e.g. "a.html" loads assets/a.html.
		webview.loadUrl("file:///android_asset/" + htmlFile[position]);

		// Appended without an index and returned as the key that isViewFromObject and destroyItem
		// receive.
		container.addView(viewItem);

		return viewItem;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

	public void showLoginComfirmDialog() {
		// A Dialog needs an activity's window, so it is built on the activity rather than on the
		// stored context.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_comfirm_dialog);
		Button btnYes = (Button) dialog.findViewById(R.id.btn_confirm_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.tv_confirm_no);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_confirm_msg);

		// The message and both button labels are fixed strings set in code, overriding the
		// layout's text.
		tvMsg.setText("\u101e\u102e\u1001\u103a\u1004\u1039\u1038\u1019\u103a\u102c\u1038\u1040\u101a\u1039\u101a\u1030\u101b\u1014\u1039 Login \u101c\u102f\u1015\u1039\u101b\u1014\u1039\u101c\u102d\u102f\u1021\u1015\u1039\u1015\u102b\u101e\u100a\u1039");
		btnYes.setText("Login \u101c\u102f\u1015\u1039\u1019\u100a\u1039");
		btnNo.setText("\u1019\u103b\u1015\u1033\u101c\u102f\u1015\u1039\u1031\u1010\u102c\u1037\u1015\u102b");
		if (pref.getBoolean("isFontEmbeded", false)) {
			btnYes.setTypeface(Utils.userChooseFont());
			btnNo.setTypeface(Utils.userChooseFont());
			tvMsg.setTypeface(Utils.userChooseFont());
		} else {
			btnYes.setTypeface(null);
			btnNo.setTypeface(null);
			tvMsg.setTypeface(null);
		}
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an
				// activity.
				Intent in = new Intent(context, LoginActivity.class);
				in.putExtra("fromWelcome", true);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);

			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// commit writes synchronously, so FirstTime is 1 before MainActivity starts and
				// later pages hide the button.
				edit.putInt("FirstTime", 1).commit();
				Intent in = new Intent(context, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task
				// instead of stacking a new one on top.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(in);

			}
		});

		dialog.show();
	}

}
