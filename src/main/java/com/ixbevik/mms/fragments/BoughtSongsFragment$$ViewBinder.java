/*
 * Binds the three view fields of the bought songs fragment to views in its inflated layout, and
 * clears them again on unbind.
 */
package com.ixbevik.mms.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class BoughtSongsFragment$$ViewBinder<T extends BoughtSongsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name in its message when an id is absent, so each
   * field is either set here or binding stops.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.lv_songs, "field 'lvSongs'");
    target.lvSongs = finder.castView(view, R.id.lv_songs, "field 'lvSongs'");
    view = finder.findRequiredView(source, R.id.vp_empty_bought_songs, "field 'vpEmpty'");
    target.vpEmpty = finder.castView(view, R.id.vp_empty_bought_songs, "field 'vpEmpty'");
    view = finder.findRequiredView(source, R.id.fl_bought_songs_container, "field 'flBoughtSongsContainer'");
    target.flBoughtSongsContainer = finder.castView(view, R.id.fl_bought_songs_container, "field 'flBoughtSongsContainer'");
  }

  @Override public void unbind(T target) {

    target.lvSongs = null;
    target.vpEmpty = null;
    target.flBoughtSongsContainer = null;
  }
}
