/*
 * Exercises the deletion helpers on trees built in a temporary folder: removing a whole tree,
 * emptying a folder while keeping the folder itself, and deleting a lone file while leaving
 * folders alone.
 */
package com.samsung.samm.lib.data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void deleteRecursivelyRemovesATreeOfFolders() throws IOException {
		File root = temp.newFolder("root");
		new File(root, "sub/deeper").mkdirs();
		new File(root, "a.txt").createNewFile();
		new File(root, "sub/b.txt").createNewFile();
		new File(root, "sub/deeper/c.txt").createNewFile();

		// The tree holds files at three depths, so each folder must be emptied before it can be
		// removed.
		assertTrue(FileUtils.deleteRecursively(root.getPath()));
		assertFalse(root.exists());
	}

	@Test
	public void deleteContentsEmptiesAFolderAndKeepsIt() throws IOException {
		File folder = temp.newFolder("folder");
		new File(folder, "sub").mkdir();
		// A folder that holds only a sub-folder.
		assertTrue(FileUtils.deleteContents(folder));
		new File(folder, "sub").mkdir();
		new File(folder, "a.txt").createNewFile();
		assertTrue(FileUtils.deleteContents(folder));
		assertArrayEquals(new String[0], folder.list());

		// A folder that is not there counts as already empty and gives true; a plain file is not a
		// folder and gives false.
		assertTrue(FileUtils.deleteContents(new File(folder, "missing")));
		assertFalse(FileUtils.deleteContents(temp.newFile("plain.txt")));
	}

	@Test
	public void deleteFileRemovesOnlyAFile() throws IOException {
		File file = temp.newFile("f.txt");
		File folder = temp.newFolder("kept");
		FileUtils.deleteFile(file.getPath());
		FileUtils.deleteFile(folder.getPath());
		// deleteFile skips folders and null paths without throwing, as the assertions below
		// confirm.
		FileUtils.deleteFile(null);
		assertFalse(file.exists());
		assertTrue(folder.exists());
	}
}
