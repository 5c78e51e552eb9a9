/*
 * Callbacks for tapping or delete-tapping a SongModel, each given parentIdx and position.
 */
package com.ixbevik.mms.controllers;

import com.ixbevik.mms.player.SongModel;

public interface SongListController {
	
	void onTapSong(SongModel song,int parentIdx, int position);
	void onTapDeleteSong(SongModel song, int parentIdx, int position);
}
