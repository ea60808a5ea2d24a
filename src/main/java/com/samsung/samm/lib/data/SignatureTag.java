/*
 * Builds a 12-byte tag in a static array shared by all instances. Every constructor call rewrites
 * it, and offset starts at zero.
 */
package com.samsung.samm.lib.data;

public class SignatureTag
{
	// "AMS", two 0xFF bytes, then the product name
	private final static byte[] tagBytes = new byte[12];
	
	private int offset;
	
	public SignatureTag()
	{
		this.offset = 0;
		
		System.arraycopy("AMS".getBytes(), 0, tagBytes, 0, "AMS".length());
		
		tagBytes["AMS".length()] = (byte)'\u00FF';
		tagBytes["AMS".length() + 1] = (byte)'\u00FF';
		
		// 3 + 2 + 7 bytes fill all 12 slots exactly.
		System.arraycopy("Example".getBytes(), 0, tagBytes, "AMS".length() + 2, "Example".length());
	}
}
