/*
 * Finds the required lbl_empty view under source and stores it in ViewPodEmpty's tvEmpty field,
 * failing if the view is absent; unbind clears that field.
 */
package com.ixbevik.mms.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class ViewPodEmpty$$ViewBinder<T extends ViewPodEmpty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lbl_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.lbl_empty, "field 'tvEmpty'");
  }

  @Override public void unbind(T target) {
    target.tvEmpty = null;
  }
}
