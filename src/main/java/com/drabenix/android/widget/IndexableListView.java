/*
 * Draws the adapter's section labels as a narrow column at the right edge and turns touches on
 * that column into jumps to each section's first row. setFastScrollEnabled only flips
 * indexEnabled. sections() returns labels only while that flag is on and the adapter is a
 * SectionIndexer, and draw and both touch methods depend on it.
 */
package com.drabenix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView that, with fast scroll enabled, draws its adapter's sections (SectionIndexer) as an
 * index down the right edge; touching a section selects its first row.
 */
public class IndexableListView extends ListView {

	// No initializer: AbsListView's constructor already calls setFastScrollEnabled.
	private boolean indexEnabled;
	/**
	 * True from a down press on the strip until up or cancel, so later moves keep selecting
	 * sections even after the finger leaves the strip.
	 */
	private boolean indexing;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	// Replaces the platform's fast scroller with the index.
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Not passing the value to super keeps the platform scroller off.
		indexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return indexEnabled;
	}

	private Object[] sections() {
		ListAdapter adapter = getAdapter();
		if (!indexEnabled || !(adapter instanceof SectionIndexer))
			return null;
		return ((SectionIndexer) adapter).getSections();
	}

	private float indexWidth() {
		return 20 * density;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = sections();
		if (sections == null || sections.length == 0)
			return;
		// Each section gets an equal slice of the height. For example, 600 px over 4 sections
		// gives step 150 and text size min(120, 12 * density), and at density 2 the first label's
		// baseline sits at (150 + 24) / 2 = 87.
		float step = (float) getHeight() / sections.length;
		paint.setTextSize(Math.min(step * 0.8f, 12 * density));
		float x = getWidth() - indexWidth() / 2;
		for (int i = 0; i < sections.length; i++)
			canvas.drawText(String.valueOf(sections[i]), x, step * i + (step + paint.getTextSize()) / 2, paint);
	}

	private boolean onIndex(MotionEvent ev) {
		return sections() != null && ev.getX() >= getWidth() - indexWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && onIndex(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN)
			indexing = onIndex(ev);
		if (!indexing)
			return super.onTouchEvent(ev);
		Object[] sections = sections();
		if (sections != null && sections.length > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			// Maps the touch y to a slice: y 450 of 600 with 4 sections gives 3. The clamp keeps
			// moves above or below the view in range.
			int section = (int) (ev.getY() * sections.length / getHeight());
			section = Math.max(0, Math.min(sections.length - 1, section));
			setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			indexing = false;
		return true;
	}
}
