/*
 * Base for appenders that write to a new file per instance, named from the creation time plus the
 * given suffix, inside the folder at path, which is created first if missing.
 */
package obbetia.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract public class FileLogAppender implements LogAppender {

	protected File file = null;
	protected BufferedWriter writer = null;

	public FileLogAppender(String path, String suffix) throws IOException {
		file = new File(path);

		// If the folder cannot be created, the constructor returns early with writer left null;
		// subclasses check writer before writing.
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return;
			}
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String filename = file.getAbsolutePath() + "/"
				+ format.format(new Date()) + "." + suffix;
		File outFile = new File(filename);

		writer = new BufferedWriter(new FileWriter(outFile));
	}

}
