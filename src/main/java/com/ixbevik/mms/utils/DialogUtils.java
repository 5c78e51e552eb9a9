/*
 * Builds and shows modal dialogs on an Activity: yes/no confirmations, one-button prompts, and
 * input dialogs for a phone number, a payment PIN and a download link pasted from the clipboard.
 * Most methods load a layout into a title-less Dialog and read the "isFontEmbeded" flag from the
 * "IxbeVik" preferences to choose between the font from Utils and the default typeface. They then
 * attach button listeners that pass the user's choice or input to the controller given by the
 * caller. The overloads of confirmYesNoWithTheme and promptMsgWithTheme fill in defaults and pass
 * on to the fullest form. Every method except confirmYesNo shows nothing when the Activity is
 * finishing.
 */
package com.ixbevik.mms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.controllers.PromptConfirmController;
import com.ixbevik.mms.controllers.RequestInputController;
import com.ixbevik.mms.controllers.YesNoConfirmController;

public class DialogUtils {
	/**
	 * Uses a plain AlertDialog with the platform look and button labels from resources; unlike the
	 * themed methods it does not check whether the Activity is finishing, and the controller must
	 * not be null because both buttons call it directly.
	 */
	public static void confirmYesNo(
	Activity activity, 
	String message, 
	final YesNoConfirmController controller) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
		builder.setMessage(message)
	           .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   controller.onConfirmYes();
	               }
	           })
	           .setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                   controller.onConfirmNo();
	               }
	           });
		AlertDialog dialog = builder.create();
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public static void confirmYesNoWithTheme(final Activity activity,
			String message,
			final YesNoConfirmController controller) {
		// Null button texts fail the isEmpty checks further down, so both buttons keep the labels
		// set in the layout.
		confirmYesNoWithTheme(activity, message, null, null, controller);
	}
	
	public static void confirmYesNoWithTheme(final Activity activity,
			String message,
			String okText,
			String cancelText,
			final YesNoConfirmController controller) {
		// Defaults to letting a touch outside the dialog cancel it; a cancel that way calls
		// neither controller method.
		confirmYesNoWithTheme(activity, message, okText, cancelText, true, controller);
	}
	
	public static void confirmYesNoWithTheme(final Activity activity,
			String message,
			String okText,
			String cancelText,
			boolean isCancelOnTouchOutside,
			final YesNoConfirmController controller) {
		// A finishing Activity or a null or empty message means no dialog and no callback at all,
		// so the caller must not wait on the controller in that case.
		if (!activity.isFinishing() && !TextUtils.isEmpty(message)) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_comfirm_dialog);
			dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
			
			TextView messageTextView = (TextView) dialog.findViewById(R.id.tv_confirm_msg);
			messageTextView.setText(message);
			Button okButton = (Button) dialog.findViewById(R.id.btn_confirm_yes);
			if (!TextUtils.isEmpty(okText)) {
				okButton.setText(okText);
			}
			Button cancelButton = (Button) dialog.findViewById(R.id.tv_confirm_no);
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
			// For Font Embedded
			SharedPreferences settingPref = activity.getSharedPreferences(
					"IxbeVik", Context.MODE_PRIVATE);
			// Passing null to setTypeface in the else branch restores the default typeface, so the
			// views never keep a font set by an earlier call.
			boolean isTurnOnFont = settingPref.getBoolean("isFontEmbeded",
					false);
			if (isTurnOnFont) {
				messageTextView.setTypeface(Utils.userChooseFont());
				okButton.setTypeface(Utils.userChooseFont());
				cancelButton.setTypeface(Utils.userChooseFont());
			} else {
				messageTextView.setTypeface(null);
				okButton.setTypeface(null);
				cancelButton.setTypeface(null);
			}
			// End
			
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is closed before the controller runs, and a null controller
					// leaves each button doing nothing but closing it.
					dialog.dismiss();
					if (controller != null) {
						controller.onConfirmYes();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (controller != null) {
						controller.onConfirmNo();
					}
				}
			});
			
			dialog.show();
		}
	}
	
	public static void confirmNewVersionUpgrade(final Activity activity, String newVersion, final YesNoConfirmController controller) {
		// The new version string is formatted into the resource message.
		String message = activity.getString(R.string.prompt_msg_force_upgrade, newVersion);
		String upgradeNow = activity.getString(R.string.confirm_upgrade);
		String notNow = activity.getString(R.string.confirm_upgrade_not_now);
		
		// Passes false so a touch outside cannot close the upgrade dialog; the user has to press
		// one of the two buttons.
		DialogUtils.confirmYesNoWithTheme(activity, message, upgradeNow, notNow, false, controller);
	}
	public static void promptMsgWithTheme(final Activity activity,
			String message) {
		// A null controller means the OK button only closes the dialog.
		promptMsgWithTheme(activity, message, activity
				.getString(R.string.prompt_msg_yes), null);
	}
	public static void promptMsgWithTheme(final Activity activity,
			String message,
			String buttonText,
			final PromptConfirmController controller) {
		if (!activity.isFinishing() && !TextUtils.isEmpty(message)) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_comfirm_dialog);
			
			TextView messageTextView = (TextView) dialog.findViewById(R.id.tv_confirm_msg);
			messageTextView.setText(message);
			Button okButton = (Button) dialog.findViewById(R.id.btn_confirm_yes);
			// Unlike the confirm dialog, an empty or null button text is replaced with the default
			// resource label here instead of keeping the layout's label.
			if (TextUtils.isEmpty(buttonText)) {
				okButton.setText(R.string.prompt_msg_yes);
			} else {
				okButton.setText(buttonText);
			}
			Button cancelButton = (Button) dialog.findViewById(R.id.tv_confirm_no);
			// INVISIBLE rather than GONE keeps the hidden button's space in the shared confirm
			// layout, and the button still gets a typeface below even though it is never seen.
			cancelButton.setVisibility(View.INVISIBLE);
			// For Font Embedded
			SharedPreferences settingPref = activity.getSharedPreferences(
					"IxbeVik", Context.MODE_PRIVATE);
			boolean isTurnOnFont = settingPref.getBoolean("isFontEmbeded",
					false);
			if (isTurnOnFont) {
				messageTextView.setTypeface(Utils.userChooseFont());
				okButton.setTypeface(Utils.userChooseFont());
				cancelButton.setTypeface(Utils.userChooseFont());
			} else {
				messageTextView.setTypeface(null);
				okButton.setTypeface(null);
				cancelButton.setTypeface(null);
			}
			// End
			
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (controller != null) {
						controller.onConfirmOk();
					}
				}
			});
			
			dialog.show();
		}
	}
	
	public static void requestPhoneNumber(final Activity activity,
			final RequestInputController controller){
		if (!activity.isFinishing()) {
			// The stored number is shown with a leading plus sign, and the click handler strips
			// every plus sign again before passing the number on.
			String phPrefix = "+" ;
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_request_phone_number);
			Button requestBtn = (Button) dialog.findViewById(R.id.btn_get_code);
			final EditText etPhone = (EditText) dialog.findViewById(R.id.et_request_phone_number);
			TextView tvPhoneNo = (TextView) dialog.findViewById(R.id.lbl_request_ph_no);
			
			// For Font Embedded
			SharedPreferences settingPref = activity.getSharedPreferences(
					"IxbeVik", Context.MODE_PRIVATE);
			
			String userPhone = settingPref.getString("user_phone", "");
			// Only a stored "0" leaves the field blank; an empty stored value still puts the bare
			// "+" into the field, and the cursor is moved to the end of the text.
			if(!userPhone.equalsIgnoreCase("0")){
				etPhone.setText(phPrefix + userPhone);
				etPhone.setSelection(etPhone.getText().toString().length());
			}
			
			if(settingPref.getBoolean("isFontEmbeded",false)){
				requestBtn.setTypeface(Utils.userChooseFont());
				etPhone.setTypeface(Utils.userChooseFont());
				tvPhoneNo.setTypeface(Utils.userChooseFont());
			} else {
				requestBtn.setTypeface(null);
				etPhone.setTypeface(null);
				tvPhoneNo.setTypeface(null);
			}
			// End
			
			requestBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String phone = etPhone.getText().toString();
					// Only a field that is completely empty is rejected, and the dialog stays
					// open; a field holding just "+" passes and reaches the controller as an empty
					// string once the plus sign is removed.
					if(phone.equalsIgnoreCase("")){
						Toast.makeText(activity, "Please enter your PhoneNumber", Toast.LENGTH_SHORT).show();
					}else{
						dialog.dismiss();
						// The regex removes every plus sign, not only the first, so "+95 123"
						// becomes "95 123" and other characters pass through as typed.
						String mobileNo = phone.replaceAll("\\+", "");
						
						// The controller is called without a null check, so callers must always
						// pass one.
						controller.onRequested(mobileNo);
					}
					
				}
			});
			dialog.show();
		}
	}
	
	public static void requestReddotPayPIN(final Activity activity,
			final RequestInputController controller){
		if (!activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_request_red_dot_pay_pin);
			Button btnRedeemOK = (Button) dialog.findViewById(R.id.btnRedeemOK);
			Button btnRedeemCancel = (Button) dialog.findViewById(R.id.btnRedeemCancel);
			final EditText edRedeemCode = (EditText) dialog.findViewById(R.id.inputRedeemCode);
			edRedeemCode.setHint("Red dot Pay PIN \u1021\u102c\u1038 \u101b\u102d\u102f\u102f\u1000\u1039\u1011\u100a\u1037\u1039\u1015\u102b");
			// For Font Embedded
					SharedPreferences settingPref = activity.getSharedPreferences(
							"IxbeVik", Context.MODE_PRIVATE);
					if(settingPref.getBoolean("isFontEmbeded",false)){
						btnRedeemOK.setTypeface(Utils.userChooseFont());
						btnRedeemCancel.setTypeface(Utils.userChooseFont());
						edRedeemCode.setTypeface(Utils.userChooseFont());
					}else{
						btnRedeemOK.setTypeface(null);
						btnRedeemCancel.setTypeface(null );
						edRedeemCode.setTypeface(null);
					}
			// End
			btnRedeemOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String strRedeemCode = edRedeemCode.getText().toString();
					if(strRedeemCode.equalsIgnoreCase("")){
						// An empty PIN shows a toast through the application context and keeps the
						// dialog open for another try.
						Toast.makeText(MMSApplication.getContext(), "You need to enter the Red dot Pay PIN code in order to top-up.", Toast.LENGTH_SHORT).show();
					}else{
						// The dialog closes before the network check, so when offline the entered
						// PIN is dropped and the user has to open the dialog again.
						dialog.dismiss();
						if(NetworkUtils.isOnline()){
							controller.onRequested(strRedeemCode);
						}else{
							Toast.makeText(MMSApplication.getContext(), "You are offline.", Toast.LENGTH_SHORT).show();
						}
					}					
				}
			});			
			btnRedeemCancel.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});			
			dialog.show();
		}		
	}
	
	public static void requestDownloadLinkFromSMS(final Activity activity, final RequestInputController controller) {
		if (!activity.isFinishing()) {
			final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_sms_download_link);
			final Button btnPasteTheLink = (Button) dialog.findViewById(R.id.btn_paste_the_link);
			final Button btnDownloadTheLink = (Button) dialog.findViewById(R.id.btn_download_the_link);
			final TextView lblRequestSmsDownloadLink = (TextView) dialog.findViewById(R.id.lbl_request_sms_download_link);
			final TextView tvDownloadLink = (TextView) dialog.findViewById(R.id.tv_your_link);
			
			// With no plain-text clip, the label asks the user to copy the link first and pasting
			// is disabled for the life of this dialog; otherwise the button keeps whatever enabled
			// state the layout gives it.
			if (!clipboard.hasPrimaryClip()
					|| !clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			    
			    // the clipboard is empty or does not hold plain text

				lblRequestSmsDownloadLink.setText(R.string.msg_need_to_copy_the_link_first);
				btnPasteTheLink.setEnabled(false);

			} 
			// For Font Embedded
			SharedPreferences settingPref = activity.getSharedPreferences(
					"IxbeVik", Context.MODE_PRIVATE);
			if(settingPref.getBoolean("isFontEmbeded",false)){
				btnPasteTheLink.setTypeface(Utils.userChooseFont());
				lblRequestSmsDownloadLink.setTypeface(Utils.userChooseFont());
			}else{
				btnPasteTheLink.setTypeface(null);
				lblRequestSmsDownloadLink.setTypeface(null );
			}
		// End
			btnPasteTheLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clipboard can change after the dialog opens, so a clip gone by now or holding
					// no text reads as an empty message.
					ClipData clip = clipboard.getPrimaryClip();
					CharSequence clipText = clip == null ? null : clip.getItemAt(0).getText();
					String downloadLinkWithMessage = clipText == null ? "" : clipText.toString();
					// A message with no http or https link has nothing to download, so the link is asked
					// for again.
					int linkPosition = downloadLinkWithMessage.indexOf("http");
					if (linkPosition < 0) {
						lblRequestSmsDownloadLink.setText(R.string.msg_need_to_copy_the_link_first);
						return;
					}
					// The whole trimmed message, not only the part starting at the link, goes into
					// the view, and the download button later passes this same text to the
					// controller.
					tvDownloadLink.setText(downloadLinkWithMessage.trim());
					// Swapping the buttons moves the dialog from the paste step to the download
					// step.
					btnPasteTheLink.setVisibility(View.GONE);
					btnDownloadTheLink.setVisibility(View.VISIBLE);
					String songTitle = null;
					// A title is taken only when the marker comes before the link; otherwise songTitle
					// stays null.
					int songTitlePosition = downloadLinkWithMessage.indexOf("please download");
					if (songTitlePosition >= 0 && songTitlePosition < linkPosition) {
						songTitle = downloadLinkWithMessage.substring(songTitlePosition + "please download".length(),
								linkPosition);
					}
					
					// A missing title or one that is empty gets the generic ready message instead
					// of the formatted one.
					if (TextUtils.isEmpty(songTitle)) {
						lblRequestSmsDownloadLink.setText(R.string.ready_to_download_the_link);
					} else {
						lblRequestSmsDownloadLink.setText(activity.getString(R.string.format_ready_to_download_the_link, songTitle));
						
					}
				}
			});
			btnDownloadTheLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads back the text set by the paste handler, so this button is only useful
					// after a successful paste has made it visible.
					String actualLink = (String) tvDownloadLink.getText();
					controller.onRequested(actualLink);
					// Here the controller runs before the dialog is closed, the reverse of the
					// other dialogs' order.
					dialog.dismiss();
				}
			});
			dialog.show();
		}		
	}
}
