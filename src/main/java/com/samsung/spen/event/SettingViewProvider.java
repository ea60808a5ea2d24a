/*
 * Declares the hooks a settings-panel implementation answers: building the panel from resource and
 * string maps, attaching or returning its ViewGroup, sizing and showing it by view type, reading
 * the current stroke, text and filling settings, hiding the input method, and registering filling,
 * pen-eraser, show, text, hover and touch listeners.
 */
package com.samsung.spen.event;

import android.content.Context;
import android.view.ViewGroup;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.SettingFillingChangeListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.samsung.spensdk.applistener.SettingTextChangeListener;
import com.samsung.spensdk.applistener.SettingViewShowListener;

import java.util.HashMap;

public interface SettingViewProvider
{

    /**
     * Receives resource ids and string resources as maps keyed by String names.
     */
    public abstract boolean onCreateSettingView(Context context, HashMap<String, Integer> resourceIds, HashMap<String, String> stringResources);

    public abstract boolean onSetSettingView(ViewGroup settingView);

    public abstract ViewGroup onGetSettingView();

    public abstract boolean onSetSettingViewSizeOption(int viewType, int sizeOption);

    public abstract boolean onShowSettingView(int viewType, boolean show);

    public abstract SettingStrokeInfo onGetSettingViewStrokeInfo();

    public abstract SettingTextInfo onGetSettingViewTextInfo();

    public abstract SettingFillingInfo onGetSettingViewFillingInfo();

    public abstract void onHideIME();

    public abstract void onSetOnSCanvasLayoutFillingSettingListener(SettingFillingChangeListener listener);

    public abstract void onSetOnSCanvasLayoutPenEraserSettingListener(SettingStrokeChangeListener listener);

    public abstract void onSetOnSCanvasLayoutSettingViewListener(SettingViewShowListener listener);

    public abstract void onSetOnSCanvasLayoutTextSettingListener(SettingTextChangeListener listener);

    /**
     * Hover and touch listeners are typed as Object, so this interface fixes no listener type; the
     * overload below takes a second hover listener.
     */
    public abstract void onSetOnHoverListener(Object listener);

    public abstract void onSetOnHoverListener(Object listener, Object secondListener);

    public abstract void onSetOnTouchListener(Object listener);
}
