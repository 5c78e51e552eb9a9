/*
 * Connects MainActivity's eight view fields to the views found by id in a layout source, and
 * clears them again. In bind, each field gets one pair of calls: the view is looked up, then cast
 * to the field's declared type and assigned. The quoted field name in each call is passed along
 * with the id. unbind sets the same eight fields to null, so bind must run again before the
 * activity can use them.
 */
package com.ixbevik.mms.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.views.ViewActionBar;
import com.drabenix.android.widget.IndexableListView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. A missing id in the source layout therefore ends the binding
   * with an error rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'vActionBar'");
    target.vActionBar = finder.castView(view, R.id.action_bar, "field 'vActionBar'");
    view = finder.findRequiredView(source, R.id.searchbar, "field 'searchbar'");
    target.searchbar = finder.castView(view, R.id.searchbar, "field 'searchbar'");
    view = finder.findRequiredView(source, R.id.indexListView, "field 'indexListView'");
    target.indexListView = finder.castView(view, R.id.indexListView, "field 'indexListView'");
    view = finder.findRequiredView(source, R.id.etArtist, "field 'etArtist'");
    target.etArtist = finder.castView(view, R.id.etArtist, "field 'etArtist'");
    view = finder.findRequiredView(source, R.id.btnArtistSearch, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.btnArtistSearch, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.brnsearchCancle, "field 'btnSearchCancle'");
    target.btnSearchCancle = finder.castView(view, R.id.brnsearchCancle, "field 'btnSearchCancle'");
    view = finder.findRequiredView(source, R.id.mainListView, "field 'listView'");
    target.listView = finder.castView(view, R.id.mainListView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.pager_playlist, "field 'pagerPlaylist'");
    target.pagerPlaylist = finder.castView(view, R.id.pager_playlist, "field 'pagerPlaylist'");
  }

  /**
   * Setting the fields to null lets the activity stop holding references to the view objects once
   * it is unbound.
   */
  @Override public void unbind(T target) {
    target.vActionBar = null;
    target.searchbar = null;
    target.indexListView = null;
    target.etArtist = null;
    target.btnSearch = null;
    target.btnSearchCancle = null;
    target.listView = null;
    target.pagerPlaylist = null;
  }
}
