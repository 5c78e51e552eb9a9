/*
 * Fills the activity's vActionBar field from the view with id action_bar when bind runs, and sets
 * it back to null on unbind; the quoted field name labels the lookup and the cast.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

// Generated code from Butter Knife. Do not modify!
public class SearchByGenreActivity$$ViewBinder<T extends com.ixbevik.mms.activities.SearchByGenreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
