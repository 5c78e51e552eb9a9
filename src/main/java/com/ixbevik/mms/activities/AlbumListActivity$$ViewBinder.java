/*
 * Lets ButterKnife fill AlbumListActivity's vActionBar from the action_bar view when bind runs,
 * and null it in unbind.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class AlbumListActivity$$ViewBinder<T extends AlbumListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    // castView converts the found view to the field's ViewActionBar type before it is stored.
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
