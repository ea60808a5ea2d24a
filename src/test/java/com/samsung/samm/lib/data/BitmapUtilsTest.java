/*
 * Checks the image helpers against real pixels. A generated JPEG, red on its left half and blue on
 * its right and tagged with an EXIF orientation, is decoded, sampled and rotated. describe reduces
 * each result to its size and the colours near two opposite corners, so one string shows both the
 * size and which way the image faces. Robolectric's native graphics mode is needed so that
 * compressing, drawing and getPixel work on real pixel data. The other tests call the scaling,
 * rotation and sample-size helpers with plain bitmaps and numbers.
 */
package com.samsung.samm.lib.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
	/**
	 * TemporaryFolder gives each test fresh files and deletes them afterwards, so photos from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** A 40x20 JPEG, red on the left half and blue on the right, with the EXIF orientation given. */
	private String photo(int orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		// Clipping to the left 20 columns limits the red fill to the left half, and the blue from
		// eraseColor stays on the right.
		canvas.clipRect(0, 0, 20, 20);
		canvas.drawColor(Color.RED);
		File file = temp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// The orientation tag is written only after compressing, because compress writes no EXIF
		// data; saveAttributes then rewrites the file in place.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
		exif.saveAttributes();
		return file.getPath();
	}

	private static String describe(Bitmap bitmap) {
		int first = bitmap.getPixel(1, 1);
		int last = bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2);
		// A red channel above 200 reads as red, which tolerates the small colour changes that JPEG
		// compression makes.
		return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + (Color.red(first) > 200 ? "red" : "blue")
				+ " to " + (Color.red(last) > 200 ? "red" : "blue");
	}

	@Test
	public void sampledDecodeTurnsThePhotoUpright() throws IOException {
		String path = photo(ExifInterface.ORIENTATION_ROTATE_90);
		assertTrue(BitmapUtils.isImageFile(path));
		// decodeBounds reports the stored 40-pixel width, not the width after rotation.
		assertEquals(40, BitmapUtils.decodeBounds(path).outWidth);
		// Rotated, the photo is 20x40: sample size 2 for a 10x20 target, red on top.
		assertEquals("10x20 red to blue", describe(BitmapUtils.decodeSampledBitmap(path, 10, 20, true)));
		// Unrotated, 40x20 against 10x20 gives sample size 4.
		assertEquals("10x5 red to blue", describe(BitmapUtils.decodeSampledBitmap(path, 10, 20, false)));
		// Passing null decodes at full size, so the rotated photo comes out 20x40.
		assertEquals("20x40 red to blue", describe(BitmapUtils.decodeBitmap(path, null, true)));
	}

	@Test
	public void exifOrientationGivesTheRotation() throws IOException {
		assertEquals(180, BitmapUtils.readExifRotation(photo(ExifInterface.ORIENTATION_ROTATE_180)));
		assertEquals(270, BitmapUtils.readExifRotation(photo(ExifInterface.ORIENTATION_ROTATE_270)));
		assertEquals(0, BitmapUtils.readExifRotation(photo(ExifInterface.ORIENTATION_NORMAL)));
		// A file that does not exist reads as rotation 0 and does not throw.
		assertEquals(0, BitmapUtils.readExifRotation(new File(temp.getRoot(), "missing.jpg").getPath()));
	}

	@Test
	public void notAnImage() throws IOException {
		assertFalse(BitmapUtils.isImageFile(temp.newFile("text.txt").getPath()));
		assertFalse(BitmapUtils.isImageFile(null));
	}

	@Test
	public void scaleShrinksKeepingTheAspectRatio() {
		// For 800x600 in a 400x400 box, the width ratio of 0.5 governs and gives 400x300; the
		// portrait case mirrors it.
		assertEquals("400x300", size(BitmapUtils.scaleBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 400, 400)));
		assertEquals("300x400", size(BitmapUtils.scaleBitmap(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888), 400, 400)));
		Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// A bitmap already inside the box comes back as the same object and is not copied.
		assertSame(small, BitmapUtils.scaleBitmap(small, 400, 400));
	}

	@Test
	public void rotateTurnsAndRecyclesTheInput() {
		Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		// Rotation 0 returns the input untouched, and it is still usable for the next call.
		assertSame(bitmap, BitmapUtils.rotateBitmap(bitmap, 0));
		assertEquals("10x30", size(BitmapUtils.rotateBitmap(bitmap, 270)));
		// rotateBitmap recycles its input once it has made the turned copy, so a caller must not
		// reuse the bitmap it passed in.
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void sampleSizeIsTheLargerRatioTruncated() {
		// 4000/1000 = 4 and 3000/1000 = 3, so the larger ratio wins; 2500/1000 = 2.5 truncates to
		// 2; a source already within the target gives 1.
		assertEquals(4, BitmapUtils.calculateInSampleSize(4000, 3000, 1000, 1000));
		assertEquals(2, BitmapUtils.calculateInSampleSize(1000, 2500, 1000, 1000));
		assertEquals(1, BitmapUtils.calculateInSampleSize(1000, 800, 1000, 1000));
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}
