/*
 * Deletes a song file given by a path relative to the external storage root, then removes the
 * media store audio row whose data column equals that file's absolute path.
 */
package com.ixbevik.mms.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixbevik.mms.MMSApplication;

import java.io.File;

public class FileUtils {

	public static void deleteSelectedSongFile(String relativePath) {
		Context context = MMSApplication.getContext();
		File sdRoot = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		File songFile = new File(sdRoot, relativePath);

		songFile.delete();
		// This runs whether or not the file delete above succeeded.
		context.getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + "=?",
				new String[] { songFile.getAbsolutePath() });
	}
}
