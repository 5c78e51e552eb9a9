/*
 * Binds the three views that BoughtSongsActivity marks with @Bind by looking each one up by ID in
 * the source and casting it into the target's field; unbind clears those fields again.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class BoughtSongsActivity$$ViewBinder<T extends com.ixbevik.mms.activities.BoughtSongsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an ID is missing from the source,
   * so a layout without any one of these views stops the binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_bought_songs, "field 'pagerBoughtSongs'");
    target.pagerBoughtSongs = finder.castView(view, R.id.pager_bought_songs, "field 'pagerBoughtSongs'");
    view = finder.findRequiredView(source, R.id.tl_bought_songs, "field 'tlBoughtSongs'");
    target.tlBoughtSongs = finder.castView(view, R.id.tl_bought_songs, "field 'tlBoughtSongs'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.pagerBoughtSongs = null;
    target.tlBoughtSongs = null;
    target.vActionBar = null;
  }
}
