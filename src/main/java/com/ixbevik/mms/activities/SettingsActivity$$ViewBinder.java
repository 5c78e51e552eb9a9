/*
 * Looks up the required views action_bar and tv_version in the given source and casts them into
 * the activity's vActionBar and tvAppVersion fields; unbind sets both fields back to null.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity$$ViewBinder<T extends com.ixbevik.mms.activities.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    // Each lookup passes a field label, which Butter Knife puts in its error if the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_version, "field 'tvAppVersion'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
    target.tvAppVersion = null;
  }
}
