package obbetia.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Logger keeps its manager statically. Clearing it sends later tests' output back to the
	 * console.
	 */
	@After
	public void reset() {
		Logger.setManager(null);
	}

	/**
	 * Each appender is expected to write exactly one file into its folder, so both levels below
	 * must land in the same file.
	 */
	private static String onlyFile(File dir) throws Exception {
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
	}

	@Test
	public void consoleShowsLevelCallerAndMessage() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so the line is in the buffer before System.out is put back.
		System.setOut(new PrintStream(out, true));
		try {
			Logger.error("disk full");
		} finally {
			System.setOut(old);
		}
		String line = out.toString();
		assertTrue(line, line.startsWith("[E]"));
		// The caller shown is the test method that called Logger, with its full class name, not a
		// method of Logger.
		assertTrue(line, line.contains(LoggerTest.class.getName() + ".consoleShowsLevelCallerAndMessage("));
		assertTrue(line, line.trim().endsWith("disk full"));
	}

	@Test
	public void textAndHtmlAppendersWriteEachLevel() throws Exception {
		File text = tmp.newFolder("text");
		Logger.setManager(new LogManager(new TextLogAppender(text.getPath()), -1, -1));
		Logger.i("one");
		Logger.w("two");
		String written = onlyFile(text);
		assertTrue(written, written.contains("[I]") && written.contains("one"));
		assertTrue(written, written.contains("[W]") && written.contains("two"));

		File html = tmp.newFolder("html");
		Logger.setManager(new LogManager(new HTMLLogAppender(html.getPath()), 5, 8));
		Logger.d("three");
		written = onlyFile(html);
		assertTrue(written, written.contains("<td width='5%' align='center'>D</td>"));
		assertTrue(written, written.contains(LoggerTest.class.getName()));
		assertTrue(written, written.contains("textAndHtmlAppendersWriteEachLevel"));
		assertTrue(written, written.contains("three"));

		// a folder that cannot be made (a file is in its way): nothing is written, nothing fails
		Logger.setManager(new LogManager(new HTMLLogAppender(new File(tmp.newFile("plain"), "log").getPath()), 5, 8));
		Logger.d("four");
	}
}
