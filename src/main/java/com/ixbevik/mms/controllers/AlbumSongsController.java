/*
 * Callback that receives an album's loaded songs as a SongObj list.
 */
package com.ixbevik.mms.controllers;

import com.ixbevik.mms.data.vo.SongObj;

import java.util.List;

public interface AlbumSongsController {
	
	void onAlbumSongsLoaded(List<SongObj> songObjList);

}
