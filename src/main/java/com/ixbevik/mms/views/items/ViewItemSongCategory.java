/*
 * A row view that shows one song category's title. Its text view is bound once inflation finishes,
 * and setData then copies the category's title into it. setData must not be called before that
 * binding or with a null category, since either throws a NullPointerException.
 */
package com.ixbevik.mms.views.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;
import com.ixbevik.mms.data.utils.SongCategory;

public class ViewItemSongCategory extends FrameLayout {

    @Bind(R.id.tv_song_category) TextView tvSongCategory;
    public ViewItemSongCategory(Context context) {
        super(context);
    }

    public ViewItemSongCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewItemSongCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public void setData(SongCategory data) {
        tvSongCategory.setText(data.getTitle());
    }
}
