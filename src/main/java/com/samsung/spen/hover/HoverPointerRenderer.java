/*
 * Draws the hover pointer bitmaps that HoverPointerManager shows, each returned as a new
 * BitmapDrawable. Stroke pointers are rendered with the inherited canvas drawing from the pen
 * settings, or as an outline circle for stroke style 4; text, filling and picker pointers are PNG
 * icons loaded from assets and copied into mutable bitmaps, with the filling and color picker
 * icons recolored by replaceColor. Only stroke pointers have a pressed variant; the other builders
 * return null for it. assetBasePath is static, so one path is shared by every instance and affects
 * only loads made after it is set.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.PenSettingInfo;
import com.samsung.spen.internal.event.StrokeStyleConverter;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

import java.io.IOException;
import java.io.InputStream;

public class HoverPointerRenderer extends CanvasView {
	private static String assetBasePath = null;
	private Context context = null;
	private boolean drawn = false;

	public static void setAssetBasePath(String assetsRootPath) {
		assetBasePath = assetsRootPath;
	}

	public HoverPointerRenderer(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Three paths: pressed uses the inherited createCanvasHoverPointerForStroke at 100 by 100,
	 * style 4 draws only an outline circle, and other styles draw a real stroke at the center.
	 */
	public Drawable createStrokePointer(SettingStrokeInfo settings, boolean isPressed) {
		if (settings == null) {
			return null;
		}

		if (isPressed) {
			PenSettingInfo penInfo = this.toPenSettingInfo(settings);
			Bitmap bitmap = this.createCanvasHoverPointerForStroke(penInfo, 100, 100);
			return new BitmapDrawable(this.getResources(), bitmap);
		} else if (settings.getStrokeStyle() == 4) {
			Bitmap resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(resultBitmap);
			// The circle's diameter is the truncated stroke width: 30.7 gives 30 and a radius of
			// 15 around (50, 50); widths above 100 are clipped by the bitmap.
			int width = (int) (settings.getStrokeWidth());
			Paint shapePaint = new Paint();
			int physicalWidth = 100;
			int physicalHeight = 100;
			int centerX = physicalWidth / 2;
			int centerY = physicalHeight / 2;
			shapePaint.setColor(Color.BLACK);
			shapePaint.setAntiAlias(true);
			shapePaint.setStrokeWidth(1.0f);
			shapePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX, centerY, (width / 2.0f), shapePaint);
			return new BitmapDrawable(this.getResources(), resultBitmap);
		} else {
			// The renderer itself is the drawing canvas, so each call sets its pen settings before
			// drawing the stroke on it.
			this.clearAll(false);
			this.setPenSettingInfo(this.toPenSettingInfo(settings));
			float centerX = 50.0f;
			float centerY = 50.0f;
			final float pressure = 1.0f;

			// One stroke at a single point: the first argument is 0, then 2 five times, then 1,
			// all at (50, 50) with full pressure.
			this.drawStrokePoint(0, centerX, centerY, pressure, 1, System.currentTimeMillis(), System.currentTimeMillis());
			for (int i = 0; i < 5; ++i) {
				this.drawStrokePoint(2, centerX, centerY, pressure, 1, System.currentTimeMillis(), System.currentTimeMillis());
			}
			this.drawStrokePoint(1, centerX, centerY, pressure, 1, System.currentTimeMillis(), System.currentTimeMillis());

			final int physicalWidth = 100;
			final int physicalHeight = 100;
			Bitmap bgBitmap = Bitmap.createBitmap(physicalWidth, physicalHeight, Bitmap.Config.ARGB_8888);
			// onDraw renders the canvas into a fresh 100 by 100 bitmap, which becomes the returned
			// drawable.
			this.onDraw(bgBitmap);
			this.drawn = true;

			return new BitmapDrawable(this.getResources(), bgBitmap);
		}
	}

	/**
	 * Returns an unchanged copy of the text icon; null for null settings, a pressed pointer or an
	 * icon that cannot be loaded.
	 */
	public Drawable createTextPointer(SettingTextInfo settings, boolean isPressed) {
		if (settings == null) {
			return null;
		}
		if (isPressed) {
			return null;
		}

		Bitmap origBitmap = this.loadEmbeddedIcon(0);
		if (origBitmap == null) {
			return null;
		}

		// copy gives a mutable ARGB_8888 bitmap separate from the decoded one.
		Bitmap replacedBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return new BitmapDrawable(this.getResources(), replacedBitmap);
	}

	public Drawable createFillingPointer(SettingFillingInfo settings, boolean isPressed) {
		if (settings == null) {
			return null;
		}
		if (isPressed) {
			return null;
		}

		Bitmap origBitmap = this.loadEmbeddedIcon(1);
		if (origBitmap == null) {
			return null;
		}

		Bitmap replacedBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// copy can return null, and then no pointer is built.
		if (replacedBitmap == null) {
			return null;
		}

		// White pixels take the filling color and keep their own alpha.
		this.replaceColor(replacedBitmap, Color.WHITE, settings.getFillingColor());
		return new BitmapDrawable(this.getResources(), replacedBitmap);
	}

	public Drawable createPickerPointer(boolean isPressed) {
		if (isPressed) {
			return null;
		}

		Bitmap origBitmap = this.loadEmbeddedIcon(2);
		if (origBitmap == null) {
			return null;
		}
		Bitmap replacedBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return new BitmapDrawable(this.getResources(), replacedBitmap);
	}

	/**
	 * Same icon as createPickerPointer with its white pixels set to the given color's RGB;
	 * replaceColor drops that color's alpha.
	 */
	public Drawable createPickerColorPointer(int color, boolean isPressed) {
		if (isPressed) {
			return null;
		}

		Bitmap origBitmap = this.loadEmbeddedIcon(2);
		if (origBitmap == null) {
			return null;
		}

		Bitmap replacedBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (replacedBitmap == null) {
			return null;
		}

		this.replaceColor(replacedBitmap, Color.WHITE, color);
		return new BitmapDrawable(this.getResources(), replacedBitmap);
	}

	public Drawable createDefaultPointer(boolean isPressed) {
		if (isPressed) {
			return null;
		}
		Bitmap resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultBitmap);

		// Width 50 gives radius 25 by integer division; the paint keeps its default stroke width,
		// a hairline.
		int width = 50;
		Paint shapePaint = new Paint();
		int physicalWidth = 100;
		int physicalHeight = 100;
		int centerX = physicalWidth / 2;
		int centerY = physicalHeight / 2;
		shapePaint.setColor(Color.BLACK);
		shapePaint.setAntiAlias(true);
		shapePaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerX, centerY, (width / 2), shapePaint);
		return new BitmapDrawable(this.getResources(), resultBitmap);
	}

	/**
	 * Converts stroke settings to sdraw pen settings. Width is truncated and kept in range: 0.5
	 * becomes 1, and 80 becomes 69 for pen type 4 or 72 for other types.
	 */
	PenSettingInfo toPenSettingInfo(SettingStrokeInfo settings) {
		if (settings == null) {
			return null;
		}

		int style = settings.getStrokeStyle();
		float width = settings.getStrokeWidth();
		int color = settings.getStrokeColor();

		PenSettingInfo penInfo = new PenSettingInfo();

		int penType = StrokeStyleConverter.toPenType(style);
		penInfo.setPenType(penType);

		int intWidth = (int) width;
		if (intWidth <= 0) {
			intWidth = 1;
		}
		// Pen type 4 sets the width through the general and eraser setters; other types use the
		// per-type setter.
		if (penType == 4) {
			if (intWidth > 69) {
				intWidth = 69;
			}
			penInfo.setPenWidth(intWidth);
			penInfo.setEraserWidth(intWidth);
		} else {
			if (intWidth > 72) {
				intWidth = 72;
			}
			penInfo.setPenWidth(penType, intWidth);
		}

		// Alpha is the top byte of the color: 0x80FF0000 gives 128. Alpha and color are set both
		// globally and for the pen type.
		int alpha = (color >> 24) & 0x000000ff;
		penInfo.setPenAlpha(alpha);
		penInfo.setPenAlpha(penType, alpha);

		penInfo.setPenColor(color);
		penInfo.setPenColor(penType, color);

		return penInfo;
	}

	/**
	 * App assets under assetBasePath are tried first, and on an IOException, which is logged, the
	 * bundled copy is read. Types 0, 1 and 2 load the text, filling and picker icons; any other
	 * type returns null.
	 */
	private Bitmap loadEmbeddedIcon(int iconType) {
		String imagePath = null;
		InputStream iconStream = null;
		if (assetBasePath != null) {
			if (iconType == 0) {
				imagePath = assetBasePath + "/sdk_embeded_icon/hover_pointer_text.png";
			} else if (iconType == 1) {
				imagePath = assetBasePath + "/sdk_embeded_icon/hover_pointer_filling.png";
			} else if (iconType == 2) {
				imagePath = assetBasePath + "/sdk_embeded_icon/hover_pointer_picker.png";
			}

			if (imagePath != null) {
				try {
					iconStream = this.context.getAssets().open(imagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// Fall back to the icons bundled with the library itself
		if (iconStream == null) {
			imagePath = null;
			if (iconType == 0) {
				imagePath = "sdk_embeded_icon/hover_pointer_text.png";
			} else if (iconType == 1) {
				imagePath = "sdk_embeded_icon/hover_pointer_filling.png";
			} else if (iconType == 2) {
				imagePath = "sdk_embeded_icon/hover_pointer_picker.png";
			}

			if (imagePath != null) {
				// Reads from the library's class path under assets/, which needs no Context.
				iconStream = this.getClass().getClassLoader().getResourceAsStream("assets/" + imagePath);
			}
		}

		if (iconStream == null) {
			return null;
		}

		// decodeStream returns null for data it cannot decode, and callers treat that as no icon.
		Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
		try {
			iconStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Matches RGB only, ignoring the alpha of both colors, and keeps each pixel's alpha: with
	 * white as orgColor and 0xFF00FF00 as newColor, 0x80FFFFFF becomes 0x8000FF00. The bitmap must
	 * be mutable for setPixels, the pixel array holds width times height ints, and the result is
	 * always true.
	 */
	boolean replaceColor(Bitmap bitmap, int orgColor, int newColor) {
		orgColor = orgColor & 0x00ffffff;
		newColor = newColor & 0x00ffffff;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = width * height;
		int[] pixels = new int[size];

		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < size; ++i) {
			// The arithmetic shift makes alpha negative for values of 0x80 and above, but shifting
			// it back left by 24 restores the same top byte.
			int alpha = (pixels[i] & 0xff000000) >> 24;
			if ((pixels[i] & 0x00ffffff) == orgColor) {
				pixels[i] = (alpha << 24) | newColor;
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return true;
	}
}
