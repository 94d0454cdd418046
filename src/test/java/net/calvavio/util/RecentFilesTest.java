/*
 * Checks that RecentFiles stores its list to a file and reads it back newest first, and that
 * getFiles leaves out files that no longer exist on disk. The list is a shared instance, so it is
 * cleared before use.
 */
package net.calvavio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The recent-files list kept, stored and read back.
 */
class RecentFilesTest {

	@Test
	void savedListComesBackNewestFirstWithoutMissingFiles(@TempDir File dir) throws Exception {
		RecentFiles recent = RecentFiles.getInstance();
		// getInstance returns a shared list, so entries left by other code would otherwise change
		// the expected names.
		recent.clear();
		for (String name : List.of("a.sgf", "b.sgf", "c.sgf")) {
			File file = new File(dir, name);
			Files.createFile(file.toPath());
			recent.addRecent(file, name, StandardCharsets.UTF_8);
		}
		File store = new File(dir, "recent");
		recent.save(store);
		recent.clear();
		assertEquals(List.of(), names(recent.getFiles()));

		recent.load(store);
		// Load gives the files back newest first: c.sgf was added last.
		assertEquals(List.of("c.sgf", "b.sgf", "a.sgf"), names(recent.getFiles()));
		new File(dir, "b.sgf").delete();
		// The deleted file drops out on the next getFiles, without another load.
		assertEquals(List.of("c.sgf", "a.sgf"), names(recent.getFiles()));
	}

	private static List<String> names(List<RecentFile> files) {
		return files.stream().map(f -> f.getFile().getName()).collect(Collectors.toList());
	}
}
