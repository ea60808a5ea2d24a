/*
 * Keeps typed key-value settings in one ordered list that is created on the first put. Each put
 * scans for an entry with the same key and the same entry type. If it finds one, it replaces it in
 * place so the order is kept; otherwise it appends. A key may therefore appear once per type.
 * Getters scan the same way and return the caller's default when the key, the list or a match is
 * missing. Array entries copy their data both on the way in and on the way out.
 */
package com.samsung.samm.lib.data;

import java.util.LinkedList;

public class SettingsStore
{
	/**
	 * Stays null until the first successful put, so every getter, and any caller of getEntries,
	 * must handle null.
	 */
	private LinkedList<Entry> entries = null;
	
	/**
	 * The entry classes are non-static inner classes, so creating one needs an enclosing
	 * SettingsStore instance.
	 */
	public abstract class Entry
	{
		protected String key = null;
		public String getKey() { return this.key;}
	}
	
	public class StringEntry extends Entry
	{
		private String value;
		public StringEntry(String k, String v)
		{
			this.key = k;
			this.value = v;
		}
		public String getString() { return this.value;}
	}
	
	public class IntEntry extends Entry
	{
		private int value;
		public IntEntry(String k, int v)
		{
			this.key = k;
			this.value = v;
		}
		public int getInt() { return this.value;}
	}
	
	public class BooleanEntry extends Entry
	{
		private boolean value;
		public BooleanEntry(String k, boolean v)
		{
			this.key = k;
			this.value = v;
		}
		public boolean getBoolean() { return this.value;}
	}
	
	public class StringArrayEntry extends Entry
	{
		private String[] value;
		public StringArrayEntry(String k, String[] v)
		{
			this.key = k;
			// Null or empty input is stored as null, so the getter returns null rather than an
			// empty array.
			if ( v != null && v.length > 0 )
			{
				this.value = new String[v.length];
				for ( int i = 0; i < v.length; i++ ) this.value[i] = v[i];
			}
			else
				this.value = null;
		}
		
		public String[] getStringArray()
		{
			if ( this.value != null && this.value.length > 0 )
			{
				String[] values = new String[this.value.length];
				for ( int i = 0; i < this.value.length; i++ ) values[i] = this.value[i];
				return values;
			}
			else
				return null;
		} 
	}
	
	public class ByteArrayEntry extends Entry
	{
		private byte[] value;
		
		public ByteArrayEntry(String k, byte[] v)
		{
			this.key = k;
			if ( v != null && v.length > 0 )
			{
				this.value = new byte[v.length];
				for ( int i = 0; i < v.length; i++ ) this.value[i] = v[i];
			}
			else
				this.value = null;
		}
		
		public byte[] getBytes()
		{
			if ( this.value != null && this.value.length > 0 )
			{
				byte[] bytes = new byte[this.value.length];
				for ( int i = 0; i < this.value.length; i++ ) bytes[i] = this.value[i];
				return bytes;
			}
			else
				return null;
		}
	}
	
	/**
	 * A null key or value returns false. A replacement returns true. An append returns the result
	 * of LinkedList.add, which is true.
	 */
	public boolean putString( String key, String value )
	{
		if ( key == null || value == null )
			return false;
		
		if ( this.entries == null )
			this.entries = new LinkedList<Entry>();
		
		int index = 0;
		for ( Entry entry : this.entries )
		{
			// A match needs both the entry type and the key, so an IntEntry keyed "x" does not
			// block a StringEntry keyed "x".
			if ( entry instanceof StringEntry && entry.key.equals( key ) )
			{
				// A new entry is put at the same index instead of editing the old one. The method
				// returns right after set, so the for-each loop never continues past the change.
				this.entries.set( index, new StringEntry( key, value ) );
				return true;
			}
			index++;
		}
		
		return entries.add( new StringEntry( key, value ) );
	}
	
	public String getString( String key, String def )
	{
		if ( key == null )
			return def;
		
		if ( this.entries == null )
			return def;
		
		for ( Entry entry : entries )
		{
			// Returns the first match. Because puts replace, there is at most one entry per key
			// and type.
			if ( entry instanceof StringEntry && entry.key.equals( key ) )
				return ((StringEntry)entry).value;
		}
		
		return def;
	}
	
	public boolean putInt( String key, int value )
	{
		if ( key == null )
			return false;
		
		if ( this.entries == null )
			this.entries = new LinkedList<Entry>();
		
		int index = 0;
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof IntEntry && entry.key.equals( key ) )
			{
				this.entries.set( index, new IntEntry( key, value ) );
				return true;
			}
			index++;
		}
		
		return this.entries.add( new IntEntry( key, value ) );
	}
	
	public int getInt( String key, int def )
	{
		if ( key == null )
			return def;
		
		if ( this.entries == null )
			return def;
		
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof IntEntry && entry.key.equals( key ) )
				return ((IntEntry)entry).value;
		}
		
		return def;
	}
	
	public boolean putBoolean( String key, boolean value )
	{
		if ( key == null )
			return false;
		
		if ( this.entries == null )
			this.entries = new LinkedList<Entry>();
		
		int index = 0;
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof BooleanEntry && entry.key.equals( key ) )
			{
				this.entries.set( index, new BooleanEntry( key, value ) );
				return true;
			}
			index++;
		}
		
		return this.entries.add( new BooleanEntry( key, value ) );
	}
	
	public boolean putStringArray( String key, String[] value )
	{
		// Empty arrays are rejected, so a stored StringArrayEntry never holds a null value, and
		// the clone in getStringArray relies on that.
		if ( key == null || value == null || value.length <= 0 )
			return false;
		
		if ( this.entries == null )
			this.entries = new LinkedList<Entry>();
		
		int index = 0;
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof StringArrayEntry && entry.key.equals( key ) )
			{
				this.entries.set( index, new StringArrayEntry( key, value ) );
				return true;
			}
			index++;
		}
		
		this.entries.add( new StringArrayEntry( key, value ) );
		return true;
	}
	
	public String[] getStringArray( String key, String[] def )
	{
		if ( key == null )
			return def;
		
		if ( this.entries == null )
			return def;
		
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof StringArrayEntry && entry.key.equals( key ) )
				return ((StringArrayEntry)entry).value.clone();
		}
		
		return def;
	}
	
	public boolean putBytes( String key, byte[] value )
	{
		if ( key == null || value == null || value.length <= 0 )
			return false;
		
		if ( this.entries == null )
			this.entries = new LinkedList<Entry>();
		
		int index = 0;
		for ( Entry entry : this.entries )
		{
			if ( entry instanceof ByteArrayEntry && entry.key.equals( key ) )
			{
				this.entries.set( index, new ByteArrayEntry( key, value ) );
				return true;
			}
			index++;
		}
		
		this.entries.add( new ByteArrayEntry( key, value ) );
		return true;
	}
	
	/**
	 * Returns the live list, not a copy. It is null before the first put, and changes made through
	 * it alter the store.
	 */
	public LinkedList<Entry> getEntries()
	{
		return this.entries;
	}
}
