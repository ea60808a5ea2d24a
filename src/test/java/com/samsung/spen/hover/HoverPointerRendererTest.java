/*
 * Renders each hover pointer into a bitmap with native graphics and checks chosen pixels. Stroke
 * pointers draw a dab or an eraser ring sized from the settings. The text, filling and picker
 * icons get their colour by having white replaced. A pressed variant either draws a clamped dab or
 * gives null where no pressed icon exists. replaceColor is tested alone on a two-pixel bitmap.
 */
package com.samsung.spen.hover;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoverPointerRendererTest {
	private final HoverPointerRenderer renderer = new HoverPointerRenderer(RuntimeEnvironment.getApplication());

	private static Bitmap bitmap(Drawable drawable) {
		// Every pointer is read back as a BitmapDrawable, so a drawable of any other kind fails
		// this cast.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	private Bitmap stroke(int style, float width, int color, boolean pressed) {
		return bitmap(renderer.createStrokePointer(new SettingStrokeInfo(style, width, color), pressed));
	}

	@Test
	public void strokePointersDrawThePen() {
		// A dab of width 20 in the pen's colour, centred.
		Bitmap dab = stroke(1, 20.0f, 0xFF0000FF, false);
		assertEquals(0xFF0000FF, dab.getPixel(50, 50));
		// The centre is at (50,50); a dab of width 20 has radius 10, so (62,50) lies outside it.
		assertEquals(0, dab.getPixel(62, 50));
		// A translucent pen's dab keeps the pen's alpha.
		assertEquals(0x80FF0000, stroke(1, 20.0f, 0x80FF0000, false).getPixel(50, 50));

		// The eraser is a black ring as wide as the eraser.
		Bitmap eraser = stroke(4, 40.0f, 0xFF0000FF, false);
		assertEquals(0, eraser.getPixel(50, 50));
		// A 40-wide eraser ring has a radius of about 20, so (69,50), 19 pixels from the centre,
		// falls on the ring while the centre stays clear.
		int ring = eraser.getPixel(69, 50);
		assertTrue(Color.alpha(ring) > 0 && (ring & 0xFFFFFF) == 0);

		// Pressed: one dab from the engine, the width clamped to 72 (pen) or 69 (eraser), the
		// alpha taken from the colour.
		Bitmap pressed = stroke(1, 80.7f, 0x80FF0000, true);
		assertEquals(0x80FF0000, pressed.getPixel(50, 50));
		// A width of 80.7 clamps to 72, radius 36: (84,50) is 34 from the centre and drawn,
		// (86,50) at 36 is not; for the eraser, 69 gives radius 34.5, so 33 is drawn and 35 is
		// not.
		assertNotEquals(0, pressed.getPixel(84, 50));
		assertEquals(0, pressed.getPixel(86, 50));
		Bitmap pressedEraser = stroke(4, 80.7f, 0x80FF0000, true);
		assertNotEquals(0, pressedEraser.getPixel(83, 50));
		assertEquals(0, pressedEraser.getPixel(85, 50));
		// A width below one still leaves a visible dab at the centre.
		assertNotEquals(0, stroke(1, 0.4f, 0xFFFF0000, true).getPixel(50, 50));
	}

	@Test
	public void iconsTurnWhiteIntoTheChosenColour() {
		Bitmap text = bitmap(renderer.createTextPointer(new SettingTextInfo(), false));
		// White in the text icon becomes 0xFF282828, the colour of a default SettingTextInfo.
		assertEquals(0xFF282828, text.getPixel(15, 6));
		assertNull(renderer.createTextPointer(new SettingTextInfo(), true));

		// The filling circle and the picker triangle keep their own alpha, not the colour's.
		Bitmap filling = bitmap(renderer.createFillingPointer(new SettingFillingInfo(0x8000FF00), false));
		// (0,0) is transparent in both icons, and (15,15) takes the colour at full alpha even
		// though the filling colour is half transparent; at (4,15) the circle is drawn but the
		// triangle is not.
		assertArrayEquals(new int[] {0, 0xFF00FF00, 0xFF00FF00},
				new int[] {filling.getPixel(0, 0), filling.getPixel(15, 15), filling.getPixel(4, 15)});
		Bitmap picker = bitmap(renderer.createPickerColorPointer(0xFFFF0000, false));
		assertArrayEquals(new int[] {0, 0xFFFF0000, 0},
				new int[] {picker.getPixel(0, 0), picker.getPixel(15, 15), picker.getPixel(4, 15)});
		// Without a colour, the picker icon stays white.
		assertEquals(Color.WHITE, bitmap(renderer.createPickerPointer(false)).getPixel(15, 15));
		assertNull(renderer.createFillingPointer(new SettingFillingInfo(0xFF00FF00), true));
		assertNull(renderer.createPickerColorPointer(0xFFFF0000, true));

		Bitmap circle = bitmap(renderer.createDefaultPointer(false));
		// The default pointer is a ring: its centre is clear, while (25,50), 25 pixels to the
		// left, is drawn.
		assertEquals(0, circle.getPixel(50, 50));
		assertNotEquals(0, circle.getPixel(25, 50));
	}

	@Test
	public void replaceColorKeepsAlphaAndOtherColours() {
		Bitmap bitmap = Bitmap.createBitmap(new int[] {0x80FFFFFF, 0xFF123456}, 2, 1, Bitmap.Config.ARGB_8888)
				.copy(Bitmap.Config.ARGB_8888, true);
		// -1 is opaque white, the colour to replace; the half-transparent white pixel keeps its
		// 0x80 alpha and turns green, while the other colour is left alone.
		renderer.replaceColor(bitmap, -1, 0xFF00FF00);
		assertArrayEquals(new int[] {0x8000FF00, 0xFF123456}, new int[] {bitmap.getPixel(0, 0), bitmap.getPixel(1, 0)});
	}
}
