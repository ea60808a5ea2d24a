/*
 * Checks the typed key-value store. Each key can hold one value per type, and a later put of the
 * same type replaces the value where it stands. Arrays are copied both on the way in and on the
 * way out. Null keys and empty arrays are refused. getEntries exposes the stored entries in
 * insertion order, or null while the store is empty.
 */
package com.samsung.samm.lib.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	@Test
	public void typedValuesAreReplacedInPlaceOneKeyPerType() {
		SettingsStore store = new SettingsStore();
		assertEquals("none", store.getString("a", "none"));
		// An empty store gives null from getEntries, not an empty list.
		assertNull(store.getEntries());

		store.putString("a", "x");
		store.putInt("a", 1);
		store.putBoolean("a", true);
		store.putStringArray("a", new String[] {"p"});
		store.putBytes("a", new byte[] {1});
		// These second puts replace the first string, int and byte entries in their original
		// slots, so the list keeps five entries in the order they were first inserted.
		store.putString("a", "y");
		store.putInt("a", 2);
		store.putBytes("a", new byte[] {2});
		assertEquals("y", store.getString("a", null));
		assertEquals(2, store.getInt("a", 0));
		assertEquals(7, store.getInt("b", 7));

		List<String> entries = new ArrayList<String>();
		for (SettingsStore.Entry entry : store.getEntries()) {
			entries.add(entry.getClass().getSimpleName() + " " + entry.getKey());
		}
		assertEquals(Arrays.asList("StringEntry a", "IntEntry a", "BooleanEntry a", "StringArrayEntry a", "ByteArrayEntry a"), entries);
		// Index 4 is the byte-array entry, which now holds the replacement bytes.
		assertArrayEquals(new byte[] {2}, ((SettingsStore.ByteArrayEntry) store.getEntries().get(4)).getBytes());
	}

	@Test
	public void arraysAreCopiedInAndOut() {
		SettingsStore store = new SettingsStore();
		String[] values = {"p", "q"};
		store.putStringArray("s", values);
		values[0] = "changed";
		// Changing either the array passed to put or the array returned by getStringArray leaves
		// the stored copy unchanged.
		store.getStringArray("s", null)[1] = "changed";
		assertArrayEquals(new String[] {"p", "q"}, store.getStringArray("s", null));

		byte[] bytes = {1, 2};
		store.putBytes("b", bytes);
		bytes[0] = 9;
		SettingsStore.ByteArrayEntry entry = (SettingsStore.ByteArrayEntry) store.getEntries().get(1);
		entry.getBytes()[1] = 9;
		assertArrayEquals(new byte[] {1, 2}, entry.getBytes());
	}

	@Test
	public void nullKeysAndEmptyValuesAreRefused() {
		SettingsStore store = new SettingsStore();
		assertFalse(store.putString(null, "x"));
		assertFalse(store.putStringArray("a", new String[0]));
		// Refused puts return false and add nothing, so the store stays empty.
		assertNull(store.getEntries());
	}
}
