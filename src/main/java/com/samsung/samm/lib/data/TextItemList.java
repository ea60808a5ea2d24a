/*
 * Holds a fixed array of ten TextItem records. Construction and reset both replace the array with
 * fresh items set to defaults: null text and font, size 10, black, and zero for offset, position
 * and rotation.
 */
package com.samsung.samm.lib.data;

import android.graphics.Color;

public class TextItemList
{	
	private TextItem[] items;
	
	public TextItemList()
	{
		this.reset();
	}
	
	/**
	 * Discards the old items instead of clearing them, so references held elsewhere keep their old
	 * values.
	 */
	public void reset()
	{
		this.items = null;
		this.items = new TextItem[10];
		for ( int i = 0; i < 10; i++ ) this.items[i] = new TextItem();
	}
	
	public class TextItem
	{
		private String text;
		private String fontName;
		
		private int offsetX;
		
		private int size;
		private int color;
		
		private int left;
		private int top;
		private int rotation;
		
		public TextItem()
		{
			this.resetFields();
		}
		
		private void resetFields()
		{
			this.text = null;
			this.fontName = null;
			
			this.offsetX = 0;
			
			this.size = 10;
			this.color = Color.BLACK;
			
			this.left = 0;
			this.top = 0;
			this.rotation = 0;
		}
	}
}
