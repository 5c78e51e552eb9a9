/*
 * A container holding one text label, whose message callers set through setEmptyLabel. The label
 * is bound once inflation finishes.
 */
package com.ixbevik.mms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbevik.mms.R;

public class ViewPodEmpty extends FrameLayout {

    @Bind(R.id.lbl_empty) TextView tvEmpty;
    public ViewPodEmpty(Context context) {
        super(context);
    }

    public ViewPodEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPodEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, after the layout's children exist, fills tvEmpty; calling setEmptyLabel
        // before this throws a NullPointerException.
        ButterKnife.bind(this, this);
    }

    public void setEmptyLabel(String title){
        tvEmpty.setText(title);
    }

}
