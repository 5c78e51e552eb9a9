/*
 * A MediaController subclass that only passes its context to the base constructor.
 */
package com.ixbevik.mms.player;

import android.content.Context;
import android.widget.MediaController;

public class PMKMusicController extends MediaController {
	public PMKMusicController(Context context) {
		super(context);
	}
}
