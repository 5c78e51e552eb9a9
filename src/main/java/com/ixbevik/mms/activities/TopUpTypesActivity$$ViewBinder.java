/*
 * Binds the action_bar view of TopUpTypesActivity to its vActionBar field through ButterKnife.
 * bind looks the view up as required, so ButterKnife fails if it is absent, and casts it to the
 * field's type. unbind sets the field back to null.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class TopUpTypesActivity$$ViewBinder<T extends TopUpTypesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
        target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    }

    @Override
    public void unbind(T target) {
        target.vActionBar = null;
    }
}
