/*
 * Wires a ViewActionBar's five child views into its fields and sends clicks on three of them to
 * its handlers. bind looks up each id under source, fails if the view is absent, casts it to the
 * field's type, and for ivMenu, ivBack and tvNavLogin installs a listener that calls the matching
 * onTap method; unbind clears all five fields.
 */
package com.ixbevik.mms.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixbevik.mms.R;

public class ViewActionBar$$ViewBinder<T extends ViewActionBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when the id is missing from source.
    view = finder.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onTapMenu'");
    target.ivMenu = finder.castView(view, R.id.ivMenu, "field 'ivMenu'");
    // The debouncing listener drops taps that come in quick succession, so a double tap reaches
    // onTapMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTapMenu(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onTapBack'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTapBack(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLabelNavCredit, "field 'tvLabelNavCredit'");
    target.tvLabelNavCredit = finder.castView(view, R.id.tvLabelNavCredit, "field 'tvLabelNavCredit'");
    view = finder.findRequiredView(source, R.id.tvNavCredit, "field 'tvNavCredit'");
    target.tvNavCredit = finder.castView(view, R.id.tvNavCredit, "field 'tvNavCredit'");
    view = finder.findRequiredView(source, R.id.tvNavLogin, "field 'tvNavLogin' and method 'onTapLogin'");
    target.tvNavLogin = finder.castView(view, R.id.tvNavLogin, "field 'tvNavLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTapLogin(clickedView);
      }
    });
  }

  /**
   * After this the target holds none of its views, so using any of them before binding again
   * throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivMenu = null;
    target.ivBack = null;
    target.tvLabelNavCredit = null;
    target.tvNavCredit = null;
    target.tvNavLogin = null;
  }
}
