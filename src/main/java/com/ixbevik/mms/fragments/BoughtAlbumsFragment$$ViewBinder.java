/*
 * Binds a BoughtAlbumsFragment's list and empty-view fields by id from a layout source, and clears
 * them again.
 */
package com.ixbevik.mms.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class BoughtAlbumsFragment$$ViewBinder<T extends com.ixbevik.mms.fragments.BoughtAlbumsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails if the id is missing; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.lv_bought_albums, "field 'lvBoughtAlbums'");
    target.lvBoughtAlbums = finder.castView(view, R.id.lv_bought_albums, "field 'lvBoughtAlbums'");
    view = finder.findRequiredView(source, R.id.vp_empty_bought_albums, "field 'vpEmpty'");
    target.vpEmpty = finder.castView(view, R.id.vp_empty_bought_albums, "field 'vpEmpty'");
  }

  /**
   * Drops both view references once the views are unbound.
   */
  @Override public void unbind(T target) {
    target.lvBoughtAlbums = null;
    target.vpEmpty = null;
  }
}
