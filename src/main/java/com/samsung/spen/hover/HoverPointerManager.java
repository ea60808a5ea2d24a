/*
 * Chooses and shows the S Pen hover pointer icon for a drawing canvas. The pen state passed to
 * attach decides which kind of pointer refreshPointer builds, HoverPointerRenderer draws it, and
 * an optional custom pointer listener may swap the drawable before it is stored in
 * currentDrawable. updateHoverListener installs two hover listeners on the target: hover enter
 * registers the stored icon with HoverIconController, hover exit removes it, and a
 * secondary-button release registers it again. attach must come first, because refreshPointer does
 * nothing without pen settings and no listener is installed without a hover target.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.internal.canvas.CanvasState;
import com.samsung.spen.event.SettingViewProvider;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.lib.input.core.HoverIconController;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.lang.reflect.InvocationTargetException;

public class HoverPointerManager {
	private Context context = null;
	private HoverPointerController controller = null;
	/**
	 * While null, refreshPointer returns at once and no pointer is built.
	 */
	private CanvasState penSettings = null;
	private SettingViewProvider hoverTarget = null;
	private SPenHoverListener hoverListener = null;
	private CustomHoverPointerSettingListener customPointerListener = null;
	private HoverPointerRenderer iconRenderer = null;
	/**
	 * Id returned by registerCustomIcon. It is kept so that hover exit can remove the same icon;
	 * -1 when registration failed or was skipped, and once the icon is removed.
	 */
	private int currentIconId = -1;
	private int defaultIconId = -1;
	/**
	 * Icon id passed to setHoveringIcon2 when modes 2 or 3 have no drawable; clearPointer sets it
	 * to 5 and no shown code sets it back to -1, so after one eraser refresh every later null
	 * drawable, such as a pressed text pointer, falls back to id 5.
	 */
	private int fallbackIconId = -1;
	/**
	 * Fixed icon for mode 1; it wins over defaultIconId, and while it is null updateHoverListener
	 * calls removeCustomIcon(-1).
	 */
	private Drawable customIcon = null;
	/**
	 * Last pointer built for modes 2 and 3; null after clearPointer or when the renderer or the
	 * custom listener returned null.
	 */
	private Drawable currentDrawable = null;
	/**
	 * 0 shows no icon, 1 shows customIcon or defaultIconId, 2 and 3 show a pointer built from the
	 * pen state, with 3 asking the renderer for the pressed variant; each apply*Pointer method and
	 * clearPointer return early in modes 0 and 1.
	 */
	private int pointerMode = 0;

	public HoverPointerManager(Context context) {
		this.context = context;
		// The renderer is created once per manager, and every *PointerDrawable helper delegates to
		// it.
		this.iconRenderer = new HoverPointerRenderer(this.context);
	}

	public void attach(HoverPointerController controller, CanvasState penSettings, SettingViewProvider hoverTarget) {
		this.controller = controller;
		this.penSettings = penSettings;
		this.hoverTarget = hoverTarget;
	}

	/**
	 * Eraser mode wins over color picker mode, and both win over the canvas mode: with eraser and
	 * picker both set, only clearPointer runs. Canvas modes 10 and 11 share the stroke pointer, 12
	 * gives text, 14 filling, and any other value the default pointer.
	 */
	void refreshPointer(boolean forceApply) {
		if (this.penSettings == null) {
			return;
		}

		boolean eraserMode = this.penSettings.isEraserMode();
		if (eraserMode) {
			clearPointer(forceApply);
			return;
		}

		boolean pickerMode = this.penSettings.isColorPickerMode();
		if (pickerMode) {
			applyPickerPointer(forceApply);
			return;
		}

		int penMode = this.penSettings.getCanvasMode();
		switch (penMode) {
			case 10:
			case 11: {
				applyStrokePointer(forceApply);
				break;
			}
			case 12: {
				applyTextPointer(forceApply);
				break;
			}
			case 14: {
				applyFillingPointer(forceApply);
				break;
			}
			default: {
				applyDefaultPointer(forceApply);
				break;
			}
		}
	}

	/**
	 * Builds the stroke pointer from the controller's stroke settings; a custom pointer listener
	 * receives the built drawable and its return value is stored instead, so it may replace it or
	 * return null. With forceApply false the result waits for the next hover enter or button
	 * release.
	 */
	void applyStrokePointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.controller == null) {
			return;
		}

		SettingStrokeInfo settings = this.controller.getStrokeSettings();
		if (this.customPointerListener != null) {
			Drawable drawable = this.strokePointerDrawable(settings, isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerForStroke(settings, drawable);
		} else {
			this.currentDrawable = this.strokePointerDrawable(settings, isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Same flow as the stroke pointer with text settings; without a custom listener, mode 3 stores
	 * null because the renderer has no pressed text icon, and the icon then falls back to
	 * fallbackIconId if that is set.
	 */
	void applyTextPointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.controller == null) {
			return;
		}

		SettingTextInfo settings = this.controller.getTextSettings();
		if (this.customPointerListener != null) {
			Drawable drawable = this.textPointerDrawable(settings, isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerForText(settings, drawable);
		} else {
			this.currentDrawable = this.textPointerDrawable(settings, isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Same flow with the filling settings, whose filling color tints the icon; as for text, mode 3
	 * yields a null drawable unless the custom listener supplies one.
	 */
	void applyFillingPointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.controller == null) {
			return;
		}

		SettingFillingInfo settings = this.controller.getFillingSettings();
		if (this.customPointerListener != null) {
			Drawable drawable = this.fillingPointerDrawable(settings, isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerForFilling(settings, drawable);
		} else {
			this.currentDrawable = this.fillingPointerDrawable(settings, isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Needs no controller, so it works before one is attached; the custom listener's picker
	 * callback is shared with applyPickerColorPointer.
	 */
	void applyPickerPointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.customPointerListener != null) {
			Drawable drawable = this.pickerPointerDrawable(isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerForPicker(drawable);
		} else {
			this.currentDrawable = this.pickerPointerDrawable(isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Like applyPickerPointer, but the picker icon's white pixels take the given color; nothing in
	 * this class calls it.
	 */
	void applyPickerColorPointer(boolean forceApply, int color) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.customPointerListener != null) {
			Drawable drawable = this.pickerColorPointerDrawable(color, isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerForPicker(drawable);
		} else {
			this.currentDrawable = this.pickerColorPointerDrawable(color, isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Used for eraser mode: with the drawable dropped and fallbackIconId set to 5,
	 * applyCurrentIcon shows id 5 through setHoveringIcon2 instead of registering a drawable.
	 */
	void clearPointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		this.currentDrawable = null;
		this.fallbackIconId = 5;
		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	void applyDefaultPointer(boolean forceApply) {
		if (this.pointerMode != 2 && this.pointerMode != 3) {
			return;
		}

		boolean isPressed = (this.pointerMode == 3);
		if (this.customPointerListener != null) {
			Drawable drawable = this.defaultPointerDrawable(isPressed);
			this.currentDrawable = this.customPointerListener.onHoverPointerDefault(drawable);
		} else {
			this.currentDrawable = this.defaultPointerDrawable(isPressed);
		}

		if (forceApply) {
			this.applyCurrentIcon();
		}
	}

	/**
	 * Null here means the renderer returned null, since the constructor always creates a renderer.
	 */
	Drawable strokePointerDrawable(SettingStrokeInfo settings, boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createStrokePointer(settings, isPressed);
	}

	Drawable textPointerDrawable(SettingTextInfo settings, boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createTextPointer(settings, isPressed);
	}

	Drawable fillingPointerDrawable(SettingFillingInfo settings, boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createFillingPointer(settings, isPressed);
	}

	Drawable pickerPointerDrawable(boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createPickerPointer(isPressed);
	}

	Drawable pickerColorPointerDrawable(int color, boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createPickerColorPointer(color, isPressed);
	}

	Drawable defaultPointerDrawable(boolean isPressed) {
		if (this.iconRenderer == null) {
			return null;
		}

		return this.iconRenderer.createDefaultPointer(isPressed);
	}

	/**
	 * On platforms without hover listener support this only logs; otherwise it reinstalls the
	 * target's listeners so that events are forwarded to the new app listener.
	 */
	public void setHoverListener(SPenHoverListener listener) {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
			return;
		}

		this.hoverListener = listener;
		this.updateHoverListener();
	}

	/**
	 * Builds the drawable for the new mode without showing it; listeners are reinstalled only for
	 * a nonzero mode, so switching to 0 here leaves the existing listeners in place.
	 */
	public void setPointerMode(int mode) {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
			return;
		}
		if (!SPenEventLibrary.isHoverIconSupport(this.context)) {
			Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
			return;
		}

		this.pointerMode = mode;
		this.refreshPointer(false);
		if (this.pointerMode != 0) {
			this.updateHoverListener();
		}
	}

	/**
	 * Clearing defaultIconId and customIcon drops any mode 1 icon, so in mode 1 a hover enter then
	 * shows nothing; listeners are reinstalled before the pointer is rebuilt through the new
	 * listener.
	 */
	public void setCustomPointerListener(CustomHoverPointerSettingListener listener) {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
			return;
		}
		if (!SPenEventLibrary.isHoverIconSupport(this.context)) {
			Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
			return;
		}

		this.defaultIconId = -1;
		this.customIcon = null;
		this.customPointerListener = listener;
		this.updateHoverListener();
		this.refreshPointer(false);
	}

	/**
	 * Sets all hover state at once but skips the platform support checks and does not rebuild the
	 * drawable, so currentDrawable keeps its old value until refreshPointer or an apply method
	 * runs.
	 */
	public void setHoverPointerSettings(SPenHoverListener hoverListener, int pointerMode, int drawableId, Drawable drawable, CustomHoverPointerSettingListener listener) {
		this.hoverListener = hoverListener;
		this.customPointerListener = listener;
		this.defaultIconId = drawableId;
		this.customIcon = drawable;
		this.pointerMode = pointerMode;
		this.updateHoverListener();
	}

	/**
	 * Decides whether the target needs listeners at all; a null customIcon first triggers
	 * removeCustomIcon(-1), which switches the hovering icon to id 1.
	 */
	private void updateHoverListener() {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			return;
		}

		if (SPenEventLibrary.isHoverIconSupport(this.context) && this.customIcon == null) {
			this.removeCustomIcon(-1);
		}

		// Listeners are dropped only when nothing could use them: mode 0, no app listeners and no
		// complete mode 1 icon. Example: mode 0 with defaultIconId 7 but customIcon null still
		// drops them, since the test needs only one of the two to be missing.
		if (this.pointerMode == 0 && (this.defaultIconId == -1 || this.customIcon == null) && this.hoverListener == null && this.customPointerListener == null) {
			if (this.hoverTarget != null) {
				this.hoverTarget.onSetOnHoverListener(null);
			}
		} else {
			// Each anonymous listener keeps its own previousButtonState starting at 0 whenever
			// listeners are rebuilt, so a secondary button already held at that point is reported
			// as a new press on the next event.
			View.OnHoverListener hoverListener = new View.OnHoverListener() {
				public int previousButtonState = 0;

				@Override
				public boolean onHover(View view, MotionEvent event) {
					HoverPointerManager.this.handleHoverEnterExit(event);
					this.previousButtonState = HoverPointerManager.this.trackButtonState(view, event, this.previousButtonState, true);
					if (HoverPointerManager.this.hoverListener != null) {
						return HoverPointerManager.this.hoverListener.onHover(view, event);
					}
					// Without an app hover listener the event goes to the view's own hover
					// handling and that result is returned.
					return view.onHoverEvent(event);
				}
			};
			// Tracks the button for the second listener slot without applying the icon again, and
			// always reports the event as consumed.
			View.OnHoverListener buttonListener = new View.OnHoverListener() {
				public int previousButtonState = 0;

				@Override
				public boolean onHover(View view, MotionEvent event) {
					this.previousButtonState = HoverPointerManager.this.trackButtonState(view, event, this.previousButtonState, false);
					return true;
				}
			};

			if (this.hoverTarget != null) {
				this.hoverTarget.onSetOnHoverListener(hoverListener, buttonListener);
			}
		}
	}

	/**
	 * The result is not used by the hover listener; hover move events change nothing here.
	 */
	private boolean handleHoverEnterExit(MotionEvent event) {
		if (event == null) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
			this.applyCurrentIcon();
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			this.removeCurrentIcon();
		}
		return true;
	}

	/**
	 * Only exact transitions from 0 to BUTTON_SECONDARY and back fire callbacks; a state such as 3
	 * is stored but fires nothing. The returned value must be kept by the caller as the next previousState.
	 */
	private int trackButtonState(View view, MotionEvent event, int previousState, boolean isFirstListener) {
		if (event == null) {
			return previousState;
		}

		int currentState = event.getButtonState();
		Log.e("HoverPointerManager", "Test Hover Cur=" + currentState + "Pre=" + previousState);

		if (previousState == 0 && currentState == MotionEvent.BUTTON_SECONDARY) {
			if (this.hoverListener != null) {
				this.hoverListener.onHoverButtonDown(view, event);
			}
		} else if (previousState == MotionEvent.BUTTON_SECONDARY && currentState == 0) {
			if (this.hoverListener != null) {
				this.hoverListener.onHoverButtonUp(view, event);
			}

			// Only the main hover listener registers the icon again on release; the button
			// listener passes false.
			if (isFirstListener) {
				this.applyCurrentIcon();
			}
		}

		return currentState;
	}

	/**
	 * An icon still registered from an earlier call is removed first. setHoveringIcon2 does not
	 * update currentIconId, so a later removal uses id -1. Mode 0 shows nothing.
	 */
	private void applyCurrentIcon() {
		if (this.currentIconId != -1) {
			this.removeCustomIcon(this.currentIconId);
			this.currentIconId = -1;
		}
		// Mode 1 prefers registering customIcon over the resource id; modes 2 and 3 prefer the
		// built drawable over fallbackIconId; with neither set, no icon is set here.
		if (this.pointerMode == 1) {
			if (this.customIcon != null) {
				this.currentIconId = this.registerCustomIcon(this.customIcon);
			} else if (this.defaultIconId != -1) {
				this.setHoveringIcon2(this.defaultIconId);
			}
		} else if ((this.pointerMode == 2 || this.pointerMode == 3)) {
			if (this.currentDrawable != null) {
				this.currentIconId = this.registerCustomIcon(this.currentDrawable);
			} else if (this.fallbackIconId != -1) {
				this.setHoveringIcon2(this.fallbackIconId);
			}
		}
	}

	/**
	 * Both mode 1 branches do the same; when the icon was set by resource id, currentIconId is
	 * still -1, so removeCustomIcon receives -1 after switching the hovering icon to id 1.
	 */
	private void removeCurrentIcon() {
		if (this.pointerMode == 1) {
			if (this.customIcon != null) {
				this.removeCustomIcon(this.currentIconId);
				this.currentIconId = -1;
			} else if (this.defaultIconId != -1) {
				this.removeCustomIcon(this.currentIconId);
				this.currentIconId = -1;
			}
		} else if ((this.pointerMode == 2 || this.pointerMode == 3) && (this.currentDrawable != null || this.fallbackIconId != -1)) {
			this.removeCustomIcon(this.currentIconId);
			this.currentIconId = -1;
		}
	}

	/**
	 * Returns the id given by HoverIconController, or -1 when hover icons are unsupported, the
	 * drawable is null or a caught exception occurs; each failure is logged, and callers store -1
	 * as no registered icon.
	 */
	private int registerCustomIcon(Drawable iconDrawable) {
		if (!SPenEventLibrary.isHoverIconSupport(this.context)) {
			return -1;
		}

		try {
			int iconId = -1;
			if (iconDrawable != null) {
				iconId = HoverIconController.getInstance().setCustomHoveringIcon(0, iconDrawable);
			}
			return iconId;
		} catch (IllegalArgumentException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalArgumentException");
			ex.printStackTrace();
			return -1;
		} catch (Resources.NotFoundException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() NotFoundException");
			ex.printStackTrace();
			return -1;
		} catch (ClassNotFoundException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() ClassNotFoundException");
			ex.printStackTrace();
			return -1;
		} catch (NoSuchMethodException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() NoSuchMethodException");
			ex.printStackTrace();
			return -1;
		} catch (IllegalAccessException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalAccessException");
			ex.printStackTrace();
			return -1;
		} catch (InvocationTargetException ex) {
			Log.e("HoverPointerManager", "setCustomHoveringIcon() InvocationTargetException");
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Sets an icon by id instead of registering a drawable; the id is not recorded in
	 * currentIconId, and no caller reads the boolean.
	 */
	private boolean setHoveringIcon2(int iconId) {
		if (!SPenEventLibrary.isHoverIconSupport(this.context)) {
			return false;
		}

		try {
			HoverIconController.getInstance().setHoveringIcon(iconId);
			return true;
		} catch (IllegalArgumentException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() IllegalArgumentException");
			ex.printStackTrace();
			return false;
		} catch (Resources.NotFoundException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() NotFoundException");
			ex.printStackTrace();
			return false;
		} catch (ClassNotFoundException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() ClassNotFoundException");
			ex.printStackTrace();
			return false;
		} catch (NoSuchMethodException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() NoSuchMethodException");
			ex.printStackTrace();
			return false;
		} catch (IllegalAccessException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() IllegalAccessException");
			ex.printStackTrace();
			return false;
		} catch (InvocationTargetException ex) {
			Log.e("HoverPointerManager", "setHoveringIcon() InvocationTargetException");
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Switches the hovering icon to id 1 before removing iconId, and returns false when hover
	 * icons are unsupported or a caught exception occurs, though no caller reads the result.
	 */
	private boolean removeCustomIcon(int iconId) {
		if (!SPenEventLibrary.isHoverIconSupport(this.context)) {
			return false;
		}

		try {
			HoverIconController.getInstance().setHoveringIcon(1);
			HoverIconController.getInstance().removeCustomHoveringIcon(iconId);
			return true;
		} catch (IllegalArgumentException ex) {
			Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalArgumentException");
			ex.printStackTrace();
			return false;
		} catch (ClassNotFoundException ex) {
			Log.e("HoverPointerManager", "removeCustomHoveringIcon() ClassNotFoundException");
			ex.printStackTrace();
			return false;
		} catch (NoSuchMethodException ex) {
			Log.e("HoverPointerManager", "removeCustomHoveringIcon() NoSuchMethodException");
			ex.printStackTrace();
			return false;
		} catch (IllegalAccessException ex) {
			Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
			ex.printStackTrace();
			return false;
		} catch (InvocationTargetException ex) {
			Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
			ex.printStackTrace();
			return false;
		}
	}
}
