/*
 * Binds the activity's action bar: bind looks up the required view with id action_bar in source
 * and casts it into the target's vActionBar field, and unbind sets that field back to null.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class NewAlbumActivity$$ViewBinder<T extends NewAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
