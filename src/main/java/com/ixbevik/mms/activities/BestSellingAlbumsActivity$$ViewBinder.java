/*
 * Lets ButterKnife fill BestSellingAlbumsActivity's vActionBar from the action_bar view on bind,
 * and null it on unbind.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class BestSellingAlbumsActivity$$ViewBinder<T extends BestSellingAlbumsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // source is the activity itself, because the activity binds with ButterKnife.bind(this, this).
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
