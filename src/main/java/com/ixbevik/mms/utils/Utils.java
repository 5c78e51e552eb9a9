package com.ixbevik.mms.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Patterns;

import com.ixbevik.mms.MMSApplication;

public class Utils {

	/**
	 * The font named in the user_choose_font preference ("Zawgyi.ttf" or "Bagan.ttf").
	 */
	public static Typeface userChooseFont() {
		// Falls back to Zawgyi when the preference is unset. The value names a file under
		// assets/font/.
		String font = MMSApplication.getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE)
				.getString(Constants.USER_CHOOSE_FONT, Constants.ZAWGYI_FONT);
		return font(font);
	}

	public static Typeface mm() {
		return font(Constants.ZAWGYI_FONT);
	}

	public static Typeface mmBagan() {
		return font(Constants.BAGAN_FONT);
	}

	private static Typeface font(String name) {
		// Each call builds a new Typeface from the assets. A name with no matching file throws.
		return Typeface.createFromAsset(MMSApplication.getContext().getAssets(), "font/" + name);
	}

	/**
	 * Turns the digits 0-9 into Myanmar digits; other characters stay as they are.
	 */
	public static String engNumberToMM(String number) {
		StringBuilder mm = new StringBuilder();
		for (char c : number.toCharArray()) {
			// U+1040 is the Myanmar zero, so '5' becomes U+1045.
			if (c >= '0' && c <= '9')
				mm.append((char) ('\u1040' + (c - '0')));
			else
				mm.append(c);
		}
		return mm.toString();
	}

	public static boolean isEmailValid(String email) {
		// A null email throws, and an empty one does not match.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when at least interval seconds have passed since lastPing (epoch seconds, 0 if never).
	 */
	public static boolean checkConfigInterval(int interval, long lastPing) {
		// A lastPing of 0 passes for any interval not above the current epoch seconds. If the
		// clock moves back, the check can stay false.
		return System.currentTimeMillis() / 1000L - lastPing >= interval;
	}
}
