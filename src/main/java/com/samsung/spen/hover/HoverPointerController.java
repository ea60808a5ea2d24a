/*
 * Declares what a hover pointer controller must offer: setters for the pen state, the view host
 * and the app's hover, touch and settings listeners; calls that refresh or apply the pointer icon;
 * and getters for the current stroke, text and filling settings. HoverPointerManager keeps one
 * through attach and, in the shown code, calls only the three settings getters, each when it
 * builds the pointer for the matching canvas mode.
 */
package com.samsung.spen.hover;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.samsung.spen.internal.canvas.CanvasState;
import com.samsung.spen.event.SettingViewProvider;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.samsung.spensdk.applistener.SettingFillingChangeListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.samsung.spensdk.applistener.SettingTextChangeListener;
import com.samsung.spensdk.applistener.SettingViewShowListener;

import java.util.HashMap;

public interface HoverPointerController {
	public abstract void setPenSettings(CanvasState penSettings);

	public abstract void setHoverHost(SettingViewProvider hoverHost);

	public abstract void setCustomPointerListener(CustomHoverPointerSettingListener customPointerListener);

	public abstract void setHoverListener(SPenHoverListener hoverListener);

	/**
	 * Takes the same five values as HoverPointerManager.setHoverPointerSettings, in the same
	 * order: hover listener, pointer mode, icon resource id, custom drawable and custom pointer
	 * listener.
	 */
	public abstract void setHoverPointerSettings(SPenHoverListener hoverListener, int pointerMode, int drawableId, Drawable drawable, CustomHoverPointerSettingListener customPointerListener);

	public abstract void setTouchListener(SPenTouchListener touchListener);

	public abstract void setFillingChangeListener(SettingFillingChangeListener fillingChangeListener);

	public abstract void setStrokeChangeListener(SettingStrokeChangeListener strokeChangeListener);

	public abstract void setTextChangeListener(SettingTextChangeListener textChangeListener);

	public abstract void setViewShowListener(SettingViewShowListener viewShowListener);

	public abstract void refreshPointer(boolean forceApply);

	public abstract void refreshPickerPointer(boolean forceApply, int color);

	public abstract boolean applyIcon(int drawableId, boolean clearCache);

	public abstract boolean attachToViews(ViewGroup settingViewGroup, ViewGroup settingLayoutGroup,
			HashMap<String, Integer> integerValues,
			HashMap<String, String> stringValues);

	/**
	 * Read by HoverPointerManager when it builds a stroke pointer; the renderer returns null for
	 * null settings, so then no stroke drawable is built.
	 */
	public abstract SettingStrokeInfo getStrokeSettings();

	public abstract SettingTextInfo getTextSettings();

	public abstract SettingFillingInfo getFillingSettings();

	public abstract void setDefaultIconId(int iconId);

	public abstract void reset();
}
