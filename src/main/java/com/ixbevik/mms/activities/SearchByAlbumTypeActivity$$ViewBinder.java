/*
 * ButterKnife view binder for SearchByAlbumTypeActivity. bind finds the required R.id.action_bar
 * view in source, casts it and stores it in target.vActionBar, with the field name given for the
 * missing-view error. unbind sets the field back to null.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class SearchByAlbumTypeActivity$$ViewBinder<T extends com.ixbevik.mms.activities.SearchByAlbumTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
