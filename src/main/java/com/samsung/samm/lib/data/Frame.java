/*
 * Frame holds a fresh MagicHeader, SignatureTag and State, plus a fixed table of 255 Slot records.
 * All of these are built in initFields from the constructor. ready starts false, and only the
 * State is exposed.
 */
package com.samsung.samm.lib.data;

public class Frame 
{
	public class Slot 
	{
		private int index;
		private int count;
		
		public Slot()
		{
			this.index = -1;
			this.count = 0;
		}
	}
	
	private MagicHeader magic;
	
	private SignatureTag signature;
	
	private State state;
	
	private Slot[] slots;
	
	private boolean ready;
	
	public Frame()
	{
		initFields();
	}
	
	private void initFields()
	{
		magic = new MagicHeader();
		signature = new SignatureTag();
		
		state = new State();
		
		ready = false;
		
		slots = new Slot[255];
		for ( int i = 0; i < 255; i++ ) slots[i] = new Slot();
	}
	
	public State getState()
	{
		return this.state;
	}
}
