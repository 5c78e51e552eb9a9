/*
 * Copies the three views that WebViewActivity marks with @Bind from the inflated layout into its
 * fields, and clears them again on unbind.
 */
package com.ixbevik.mms.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class WebViewActivity$$ViewBinder<T extends com.ixbevik.mms.activities.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by ID and then cast to the field's type; findRequiredView fails if
    // the ID is not in the layout, and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    view = finder.findRequiredView(source, R.id.progress_bar_online_payment, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar_online_payment, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.web_view_online_payment, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view_online_payment, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    target.vActionBar = null;
    target.mProgressBar = null;
    target.mWebView = null;
  }
}
