/*
 * Hover callbacks for a view: onHover gets each event and returns a boolean, and the other two
 * report a button going down and up.
 */
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

public interface SPenHoverListener {
	public abstract boolean onHover(View view, MotionEvent event);

	public abstract void onHoverButtonDown(View view, MotionEvent event);

	public abstract void onHoverButtonUp(View view, MotionEvent event);
}
