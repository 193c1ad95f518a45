package standin;

import java.io.File;
import java.io.IOException;

/** Test helper: whether this process holds a file open (Linux, through /proc/self/fd). */
public class OpenFiles {
	public static boolean isOpen(File file) throws IOException {
		// Each entry is a link to an open file, and its canonical form is that file. On a system
		// without /proc, listFiles gives null and this throws.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}
}
