package obbetia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsSectionsAndKeys() throws Exception {
		File ini = tmp.newFile("srtconfig.dat");
		// A comment line, spaces around "=", a blank line and the same key in two sections.
		Files.write(ini.toPath(), "; mode\n[General]\nRunMode = 4\n\n[Other]\nRunMode=0\n".getBytes("UTF-8"));
		IniParser p = new IniParser();
		p.load(ini.getPath());
		// The value must come back trimmed, or parseInt would fail on " 4".
		assertEquals(AppMode.TEST_MODE, Integer.parseInt(p.getProperty("General", "RunMode")));
		assertEquals("0", p.getProperty("Other", "RunMode"));
		// A missing key and a missing section both give null.
		assertNull(p.getProperty("General", "Missing"));
		assertNull(p.getProperty("Missing", "RunMode"));
	}

	@Test(expected = java.io.IOException.class)
	public void missingFileThrows() throws Exception {
		new IniParser().load(new File(tmp.getRoot(), "none.dat").getPath());
	}
}
