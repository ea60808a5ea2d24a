/*
 * Tests the hover pointer manager with dynamic proxies in place of its collaborators. The
 * controller proxy answers the three settings getters with fixed stroke, text and filling info.
 * The host proxy captures the hover listeners the manager hands over, and recorder proxies log
 * every listener call by method name into calls. Hover events are built as stylus events and fed
 * to a captured listener, and the icon changes are read back from the HoverIconController log tag.
 * The tests cover how canvas mode, eraser and picker flags choose the pointer, and how the pointer
 * mode decides what hover shows.
 */
package com.samsung.spen.hover;

import android.graphics.drawable.ColorDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.event.SettingViewProvider;
import com.samsung.spen.internal.canvas.CanvasState;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HoverPointerManagerTest {
	private final HoverPointerManager manager = new HoverPointerManager(RuntimeEnvironment.getApplication());
	private final View view = new View(RuntimeEnvironment.getApplication());
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Holds the arguments of the host's latest call; send casts one of them, chosen by index, to a
	 * hover listener.
	 */
	private Object[] hoverListeners;

	private static <T> T fake(Class<T> type, InvocationHandler handler) {
		// The proxy implements the interface, and the handler answers every call made on it.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}

	/** Records each call by method name; a custom pointer listener hands back the drawable it gets. */
	private <T> T recorder(Class<T> type) {
		return fake(type, (proxy, method, args) -> {
			calls.add(method.getName());
			// Calls with a boolean result answer false; for void methods the returned value is
			// ignored.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : args[args.length - 1];
		});
	}

	private void attach(CanvasState state) {
		// Stroke settings are style 1, width 10 and opaque blue; every other controller method
		// answers null.
		HoverPointerController controller = fake(HoverPointerController.class, (proxy, method, args) ->
				method.getName().equals("getStrokeSettings") ? new SettingStrokeInfo(1, 10.0f, 0xFF0000FF)
				: method.getName().equals("getTextSettings") ? new SettingTextInfo()
				: method.getName().equals("getFillingSettings") ? new SettingFillingInfo(0xFF00FF00) : null);
		SettingViewProvider host = fake(SettingViewProvider.class, (proxy, method, args) -> {
			// Each attach overwrites this capture, so send always reaches the listeners of the
			// latest attach.
			hoverListeners = args;
			return null;
		});
		manager.attach(controller, state, host);
	}

	private static MotionEvent hover(int action, int buttonState) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
		// Each event has one stylus pointer at (0,0), the given button state and a stylus source.
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
				new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()}, 0, buttonState, 1, 1, 0, 0,
				InputDevice.SOURCE_STYLUS, 0);
	}

	/** The icon changes the device logs, with custom icon ids left out, for each hover event sent. */
	private List<String> send(int listener, int... actionsAndButtons) {
		// The log is cleared first so that only changes caused by these events are returned.
		ShadowLog.clear();
		for (int i = 0; i < actionsAndButtons.length; i += 2) {
			((View.OnHoverListener) hoverListeners[listener]).onHover(view, hover(actionsAndButtons[i], actionsAndButtons[i + 1]));
		}
		List<String> changes = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HoverIconController")) {
			// The test does not fix the custom icon ids, so each is masked to # before comparing.
			changes.add(item.msg.replaceAll("custom icon \\d+", "custom icon #"));
		}
		return changes;
	}

	@Test
	public void hoverShowsTheCanvasModePointerAndPassesTheButton() {
		attach(new CanvasState(10, false, false));
		manager.setHoverListener(recorder(SPenHoverListener.class));
		// Mode 2 shows the pointer for the canvas mode; with mode 10 that is the 100x100 stroke
		// pointer.
		manager.setPointerMode(2);

		// Trace: enter shows the stroke icon; the move with button 2 resets to icon 1 and removes
		// it; the move after release shows it again; exit resets it and removes it once more.
		List<String> changes = send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_MOVE, 2,
				MotionEvent.ACTION_HOVER_MOVE, 0, MotionEvent.ACTION_HOVER_EXIT, 0);
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("HoverIconController");
		// The icon set on release (log entry 3) must be the one removed on exit (entry 5), so each
		// custom icon shown is removed by its own id.
		String released = log.get(3).msg.replaceAll("custom icon (\\d+) set.*", "custom icon $1 removed");
		assertEquals(released, log.get(5).msg);
		assertEquals(Arrays.asList("custom icon # set: type 0, 100x100", "icon 1 set", "custom icon # removed",
				"custom icon # set: type 0, 100x100", "icon 1 set", "custom icon # removed"), changes);
		// A button change reaches the hover listener before the onHover call for the same event.
		assertEquals(Arrays.asList("onHover", "onHoverButtonDown", "onHover", "onHoverButtonUp", "onHover", "onHover"), calls);

		// The second listener passes the button on but does not show the icon again on release.
		calls.clear();
		// Five moves with buttons 2, 3, 0, 2 and 0 give only three button callbacks, so not every
		// change of button state is passed on.
		assertEquals(Arrays.asList(), send(1, MotionEvent.ACTION_HOVER_MOVE, 2, MotionEvent.ACTION_HOVER_MOVE, 3,
				MotionEvent.ACTION_HOVER_MOVE, 0, MotionEvent.ACTION_HOVER_MOVE, 2, MotionEvent.ACTION_HOVER_MOVE, 0));
		assertEquals(Arrays.asList("onHoverButtonDown", "onHoverButtonDown", "onHoverButtonUp"), calls);
	}

	@Test
	public void eraserWinsOverPickerAndPickerOverCanvasMode() {
		// The pointer mode is set once before the loop and carries over to each state attached
		// afterwards.
		manager.setPointerMode(2);
		// Canvas modes 10 and 11 ask for the stroke pointer, 12 for text, 14 for filling and 13
		// for the default; with the third argument true, mode 14 asks for the picker pointer
		// instead.
		Object[][] cases = {
				{new CanvasState(10, false, false), "onHoverPointerForStroke"},
				{new CanvasState(11, false, false), "onHoverPointerForStroke"},
				{new CanvasState(12, false, false), "onHoverPointerForText"},
				{new CanvasState(14, false, false), "onHoverPointerForFilling"},
				{new CanvasState(13, false, false), "onHoverPointerDefault"},
				{new CanvasState(14, false, true), "onHoverPointerForPicker"}};
		for (Object[] c : cases) {
			calls.clear();
			attach((CanvasState) c[0]);
			// Setting the custom listener asks it once for the pointer of the current state, and
			// that call is the only one recorded.
			manager.setCustomPointerListener(recorder(CustomHoverPointerSettingListener.class));
			assertEquals(Arrays.asList(c[1]), calls);
		}

		calls.clear();
		attach(new CanvasState(14, true, true));
		manager.setCustomPointerListener(recorder(CustomHoverPointerSettingListener.class));
		// With the second argument also true, the custom listener is not asked at all.
		assertEquals(Arrays.asList(), calls);
		// The eraser icon shown on enter is reset on exit.
		assertEquals(Arrays.asList("icon 5 set", "icon 1 set", "custom icon -1 removed"),
				send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));
	}

	@Test
	public void pointerModeDecidesWhatHoverShows() {
		attach(new CanvasState(12, false, false));
		// Pointer mode 0 shows no icon even when a hover listener is set.
		manager.setHoverPointerSettings(recorder(SPenHoverListener.class), 0, -1, null, null);
		assertEquals(Arrays.asList(), send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));
		// In mode 0 with no listener, the manager hands the host null as its first hover listener.
		manager.setHoverPointerSettings(null, 0, -1, null, null);
		assertEquals(null, hoverListeners[0]);

		// Mode 1 shows the given drawable as the custom icon; a ColorDrawable has no intrinsic
		// size, hence -1x-1.
		manager.setHoverPointerSettings(null, 1, -1, new ColorDrawable(0xFF00FF00), null);
		assertEquals(Arrays.asList("custom icon # set: type 0, -1x-1", "icon 1 set", "custom icon # removed"),
				send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));
		// Mode 1 without a drawable shows device icon 7 instead, and exit removes custom icon -1
		// because no custom icon was set.
		manager.setHoverPointerSettings(null, 1, 7, null, null);
		assertEquals(Arrays.asList("icon 7 set", "icon 1 set", "custom icon -1 removed"),
				send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));

		// Text pointer: mode 2 shows the text icon; mode 3 asks for a pressed icon, which text has not.
		manager.setPointerMode(2);
		// The text pointer comes out as a 32x32 custom icon.
		assertEquals(Arrays.asList("custom icon # set: type 0, 32x32", "icon 1 set", "custom icon # removed"),
				send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));
		manager.setPointerMode(3);
		assertEquals(Arrays.asList(), send(0, MotionEvent.ACTION_HOVER_ENTER, 0, MotionEvent.ACTION_HOVER_EXIT, 0));
	}
}
