/*
 * Binds the action bar view of a SongInfoActivity. bind finds R.id.action_bar as a required view
 * and casts it into vActionBar, and unbind sets that field back to null.
 */
package com.ixbevik.mms.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;

public class SongInfoActivity$$ViewBinder<T extends SongInfoActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
        target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    }

    @Override public void unbind(T target) {
        target.vActionBar = null;
    }
}
