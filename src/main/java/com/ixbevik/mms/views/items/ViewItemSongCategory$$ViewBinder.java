/*
 * Finds the required tv_song_category view under source, casts it to a TextView and stores it in
 * ViewItemSongCategory's tvSongCategory field; unbind sets that field back to null.
 */
package com.ixbevik.mms.views.items;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class ViewItemSongCategory$$ViewBinder<T extends ViewItemSongCategory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_song_category, "field 'tvSongCategory'");
    target.tvSongCategory = finder.castView(view, R.id.tv_song_category, "field 'tvSongCategory'");
  }

  @Override public void unbind(T target) {
    target.tvSongCategory = null;
  }
}
