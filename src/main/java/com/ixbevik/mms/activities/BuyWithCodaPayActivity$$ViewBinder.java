/*
 * Connects the purchase screen's fields to its layout: each of the seven fields is looked up by id
 * and cast, and the redeem and cancel buttons get click listeners that call onRedeem and onCancle.
 * The debouncing listeners drop a second tap that arrives while an earlier one is still being
 * handled. unbind clears all seven fields but leaves the listeners on the views.
 */
package com.ixbevik.mms.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

@SuppressWarnings("unchecked")
public class BuyWithCodaPayActivity$$ViewBinder<T extends BuyWithCodaPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout lacks the id, so each
    // of the seven ids must stay in the layout.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    view = finder.findRequiredView(source, R.id.radOoredoo, "field 'radOoredoo'");
    target.radOoredoo = finder.castView(view, R.id.radOoredoo, "field 'radOoredoo'");
    view = finder.findRequiredView(source, R.id.radGroupOperator, "field 'radGroupOperator'");
    target.radGroupOperator = finder.castView(view, R.id.radGroupOperator, "field 'radGroupOperator'");
    view = finder.findRequiredView(source, R.id.edPhone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.edPhone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.btnRedeem, "field 'btnRedeem' and method 'onRedeem'");
    target.btnRedeem = finder.castView(view, R.id.btnRedeem, "field 'btnRedeem'");
    // The listener goes on the view found for btnRedeem, and it calls onRedeem on the target, so
    // that method must stay visible to this package.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRedeem();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancle'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancle();
      }
    });
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
  }

  @Override public void unbind(T target) {
    target.vActionBar = null;
    target.radOoredoo = null;
    target.radGroupOperator = null;
    target.edPhone = null;
    target.btnRedeem = null;
    target.btnCancel = null;
    target.radioGroup = null;
  }
}
