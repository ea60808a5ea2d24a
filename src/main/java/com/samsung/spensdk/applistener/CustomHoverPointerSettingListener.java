/*
 * An implementation picks the hover pointer per canvas mode. The stroke, text and filling calls
 * also get that mode's settings, while the picker and default calls get only the drawable.
 * Returning the drawable passed in keeps the built-in pointer.
 */
package com.samsung.spensdk.applistener;

import android.graphics.drawable.Drawable;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

/**
 * Each method gets the built-in pointer drawable and returns the one to show.
 */
public interface CustomHoverPointerSettingListener {
	public abstract Drawable onHoverPointerForStroke(SettingStrokeInfo settings, Drawable drawable);

	public abstract Drawable onHoverPointerForText(SettingTextInfo settings, Drawable drawable);

	public abstract Drawable onHoverPointerForFilling(SettingFillingInfo settings, Drawable drawable);

	public abstract Drawable onHoverPointerForPicker(Drawable drawable);

	public abstract Drawable onHoverPointerDefault(Drawable drawable);
}
