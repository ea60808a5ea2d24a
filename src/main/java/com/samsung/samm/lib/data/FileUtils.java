package com.samsung.samm.lib.data;

import android.util.Log;

import java.io.File;

public class FileUtils
{
	/**
	 * Empties the path first, because delete() on a non-empty directory fails. Returns false if
	 * either step fails.
	 */
	public static boolean deleteRecursively (String pathName)
	{
		File sourcePath = new File(pathName);
		if (!deleteContents(sourcePath))
		{
			return false;
		}
		
		if ( !sourcePath.delete() )
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * A missing path counts as success. A path that cannot be listed, such as a plain file,
	 * reports false, and so does any entry that cannot be deleted.
	 */
	public static boolean deleteContents (File path)
	{
		boolean ret = true; 
		File[] files;
		
		if ( !path.exists() )
		{
			return ret;
		}
		//check inner files
		files = path.listFiles();
	
		if ( files == null )
		{
			return false; 
		}
		
		int numOfFiles = files.length;
		if ( numOfFiles > 0 )
		{
			for( int index = 0; index < numOfFiles; index++ )
			{
				if ( files[index].isFile() )
				{
					ret = files[index].delete() && ret;
				}
				else
				{
					ret = deleteContents( files[index] ) && files[index].delete() && ret;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Does nothing for null or non-file paths. A failed delete is only logged.
	 */
	public static void deleteFile (String filePath)
	{
		if ( filePath == null )
		{
			return;
		}
		
		File file = new File( filePath );
		
		if ( file.isFile() )
		{
			if ( !file.delete() )
			{
				Log.e( "Tool_FileManage_Utils", "Delete File Error" );
			}
		}
	}
	
	public static String currentTimeString ()
	{
		long timeMillis = System.currentTimeMillis();
		return Long.toString( timeMillis );
	}
}
