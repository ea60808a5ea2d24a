/*
 * Static helpers that load image files into Bitmaps. They can probe an image's size or format
 * without allocating pixels, pick a whole-number sample size so a decode lands near a target size,
 * read the EXIF orientation and rotate to match, and shrink a bitmap to fit a box while keeping
 * its aspect ratio. decodeSampledBitmap chains these steps in order: bounds, rotation, sample
 * size, decode, then rotate.
 */
package com.samsung.samm.lib.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils 
{
	/**
	 * Decodes only the header, so no pixel memory is used. outMimeType is set only when
	 * BitmapFactory recognizes the format, so non-images and unreadable paths give false.
	 */
	public static boolean isImageFile( final String filePath )
	{
		if ( filePath == null )
		{
			return false;
		}
		
		final BitmapFactory.Options options = new BitmapFactory.Options() ;
		options.inJustDecodeBounds = true ;
		BitmapFactory.decodeFile( filePath, options ) ;
		
		if ( options.outMimeType != null ) 
		{
			return true ;
		}
		else
		{
			return false ;
		}
	}
	
	/**
	 * With autoRotate set, the EXIF rotation is applied after the reduced decode. The decoded
	 * bitmap then goes through rotateBitmap, which may recycle it and return a new one.
	 */
	public static Bitmap decodeSampledBitmap( String filePath, int width, int height, final boolean autoRotate )
	{	
		final BitmapFactory.Options opts = decodeBounds(filePath);
		if (opts == null)
		{
			return null;
		}
		//adjust the sample size. consider the orientation.
		int rotation = 0;
		int inSampleSize = 1;
		if (autoRotate)
		{
			rotation = BitmapUtils.readExifRotation(filePath);
		}
		// For 90 or 270 degrees, width and height are swapped before sizing, because after
		// rotation the stored height becomes the displayed width.
		if (rotation == 90 || rotation == 270)
		{
			inSampleSize = BitmapUtils.calculateInSampleSize(opts.outHeight, opts.outWidth, width, height);
		}
		else
		{
			inSampleSize = BitmapUtils.calculateInSampleSize(opts.outWidth, opts.outHeight, width, height);
		}
		
		//decodeFile.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		//rotate.
		if (autoRotate)
		{
			bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
		}
		return bitmap;
	}
	
	public static Bitmap decodeBitmap( String filePath, BitmapFactory.Options opts, boolean autoRotate )
	{
		if ( !autoRotate )
		{
			return BitmapFactory.decodeFile( filePath, opts );
		}
		// The freshly decoded bitmap goes to rotateBitmap, so only the returned bitmap may be used
		// afterwards.
		return BitmapUtils.rotateBitmap( BitmapFactory.decodeFile( filePath, opts ), BitmapUtils.readExifRotation( filePath ) );
	}
	
	/**
	 * only decode the image bounds and return the options holding them.
	 */
	public static BitmapFactory.Options decodeBounds( final String filePath )
	{
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		return opts;
	}
	
	/**
	 * Only shrinks, never enlarges. The axis with the smaller ratio limits both sides. For
	 * example, 1000x500 into 400x400 gives rateX 0.4 and rateY 0.8, so the width becomes 400 and
	 * the height 500*0.4 = 200.
	 */
	public static Bitmap scaleBitmap (Bitmap bitmap, int maxWidth, int maxHeight)
	{
		if( bitmap == null )
		{
			return null ;
		}
		int origWidth = bitmap.getWidth();
		int origHeight = bitmap.getHeight();
		if ( origWidth < 0 || origHeight < 0 )
		{
			return null ;
		}
		
		//re-size.
		if ( origWidth > maxWidth || origHeight > maxHeight )
		{
			float rateX = (float)maxWidth/origWidth;
			float rateY = (float)maxHeight/origHeight;
			int newWidth = 0;
			int newHeight = 0;
			
			if ( rateX > rateY )
			{
				newWidth = (int)( origWidth * rateY );
				newHeight = maxHeight;
			}
			else
			{
				newWidth = maxWidth;
				newHeight = (int)( origHeight * rateX );
			}
			
			bitmap = Bitmap.createScaledBitmap( bitmap, newWidth, newHeight, true );
		}
		
		return bitmap;
	}
	
	public static int readExifRotation(String path)
	{
		int rotation = 0;
		ExifInterface ei = null;
		
		try 
		{
			// An unreadable path gives rotation 0, so callers decode without rotating.
			ei = new ExifInterface(path);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return 0;
		}
		
		// The default -1 marks a missing tag. Flip and transverse values fall to the default case
		// and also give 0.
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		if (orientation != -1) 
		{
			switch (orientation) 
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
				{
					rotation = 90;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_180:
				{
					rotation = 180;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270:
				{
					rotation = 270;
					break;
				}
				default:
				{
					rotation = 0;
					break;
				}
			}
		}
		return rotation;
	}
	
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation)
	{
		// Rotation 0 or a null bitmap hands back the input unchanged, so the input is not
		// recycled.
		if ( rotation == 0 || bitmap == null )
		{
			return bitmap;
		}
		
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f);
		
		try
		{
			Bitmap rotatedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
			// createBitmap may return the same instance. The input is recycled only when a new
			// bitmap came back, and the caller must drop its reference to the input.
			if ( !bitmap.equals( rotatedBitmap ) )
			{
				bitmap.recycle();
				bitmap = rotatedBitmap;
			}
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Returns 1 when the source already fits. Otherwise it returns the larger of the two ratios,
	 * truncated to an int. For example, 1000x800 into 300x300 gives 3.33 and 2.67, so 3, which
	 * decodes to about 333x266, still a little above the target.
	 */
	public static int calculateInSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) 
	{
	    int scale = 1;
	    float inSampleSize = 0.0f;
	    float widthSampleSize = 0.0f;
	    float heightSampleSize = 0.0f;

	    if ((srcWidth > dstWidth) || (srcHeight > dstHeight)) 
	    {
	        if (srcWidth > dstWidth) 
	        {
	        	widthSampleSize = ((float)srcWidth / dstWidth);
	    	}
	        if (srcHeight > dstHeight) 
	        {
	        	heightSampleSize = ((float)srcHeight / dstHeight);
	    	}
	        
	        inSampleSize = (widthSampleSize < heightSampleSize) ? heightSampleSize : widthSampleSize;
	        scale = (int)inSampleSize;
	    }
	    
	    return scale;
	}
}
