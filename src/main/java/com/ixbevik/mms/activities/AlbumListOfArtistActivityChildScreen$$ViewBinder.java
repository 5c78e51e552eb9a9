/*
 * Lets ButterKnife fill the artist album screen's vActionBar from the action_bar view on bind, and
 * null it on unbind.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class AlbumListOfArtistActivityChildScreen$$ViewBinder<T extends AlbumListOfArtistActivityChildScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  /**
   * Clearing the field drops the activity's reference to the view once it is unbound.
   */
  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
