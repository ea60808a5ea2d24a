/*
 * Each constructor call rewrites the same static 4-byte array shared by every instance: "AMS"
 * followed by one fixed byte.
 */
package com.samsung.samm.lib.data;

public class MagicHeader
{
	private final static byte[] bytes = new byte[4];
	
	public MagicHeader()
	{
		System.arraycopy("AMS".getBytes(), 0, bytes, 0, "AMS".length());
		bytes["AMS".length()] = (byte)'\u00EE';
	}
}
