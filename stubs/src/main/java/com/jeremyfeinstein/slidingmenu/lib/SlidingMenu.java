/*
 * Opening and closing only switch this layer's visibility, with no slide and no drag from the
 * edge, unlike the library, whose content slides aside to show the menu behind it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: a layer over the activity's content holding the menu on
 * the left, as wide as the screen less the behind offset. A touch beside the menu closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu;
	private final View mSombra;
	private int mBehindOffset;
	private int mAnchoSombra;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		mSombra = new View(activity);
		addView(mSombra);
		setVisibility(GONE);
	}

	// Solo hay menu a la izquierda y sin arrastre: estos dos no cambian nada.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setMenu(int res) {
		mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
		mMenu.setClickable(true);
		addView(mMenu);
		ajustar();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		ajustar();
	}

	public void setShadowDrawable(int res) {
		mSombra.setBackgroundResource(res);
	}

	public void setShadowWidth(int width) {
		mAnchoSombra = width;
		ajustar();
	}

	private void ajustar() {
		int ancho = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		mMenu.setLayoutParams(new LayoutParams(ancho, LayoutParams.MATCH_PARENT));
		LayoutParams sombra = new LayoutParams(mAnchoSombra, LayoutParams.MATCH_PARENT);
		sombra.leftMargin = ancho;
		mSombra.setLayoutParams(sombra);
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * The animate flag is ignored here, while the library slides the menu in when it is true.
	 */
	public void showMenu(boolean animate) {
		setVisibility(VISIBLE);
	}

	public void showContent(boolean animate) {
		setVisibility(GONE);
		if (mOnClosedListener != null)
			mOnClosedListener.onClosed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			showContent(true);
		return true;
	}
}
