/*
 * A row follows the finger and snaps back when the finger lifts; unlike the library, a fast fling
 * does not count and nothing is animated out.
 */
package com.romannurik.swipetodismiss;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for the swipe-to-dismiss list helper: a row dragged sideways by more than half the
 * list's width is dismissed when the finger lifts.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private boolean mPaused;
	private int mPosicion = ListView.INVALID_POSITION;
	private View mFila;
	private float mDownX, mDownY;
	private boolean mDeslizando;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPosicion = mPaused ? ListView.INVALID_POSITION : mListView.pointToPosition((int) event.getX(), (int) event.getY());
			if (mPosicion != ListView.INVALID_POSITION && mCallbacks.canDismiss(mPosicion)) {
				mFila = mListView.getChildAt(mPosicion - mListView.getFirstVisiblePosition());
				mDownX = event.getX();
				mDownY = event.getY();
			} else {
				mPosicion = ListView.INVALID_POSITION;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPosicion == ListView.INVALID_POSITION)
				return false;
			float deltaX = event.getX() - mDownX;
			if (!mDeslizando && !mPaused && Math.abs(deltaX) > mSlop && Math.abs(event.getY() - mDownY) < Math.abs(deltaX) / 2) {
				mDeslizando = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				// La lista deja de tratar el toque como click.
				MotionEvent cancelar = MotionEvent.obtain(event);
				cancelar.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancelar);
				cancelar.recycle();
			}
			if (mDeslizando && mFila != null)
				mFila.setTranslationX(deltaX);
			return mDeslizando;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean deslizaba = mDeslizando;
			if (mFila != null)
				mFila.setTranslationX(0);
			if (deslizaba && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getX() - mDownX) > mListView.getWidth() / 2)
				mCallbacks.onDismiss(mListView, new int[] { mPosicion });
			mPosicion = ListView.INVALID_POSITION;
			mFila = null;
			mDeslizando = false;
			return deslizaba;
		}
		return false;
	}
}
