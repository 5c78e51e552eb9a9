/*
 * ButterKnife view binder for RegisterActivity. bind finds the required R.id.action_bar view in
 * source, casts it and stores it in target.vActionBar; the field name is passed along for the
 * error raised when the view is missing. unbind clears that reference.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class RegisterActivity$$ViewBinder<T extends com.ixbevik.mms.activities.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
  }
}
