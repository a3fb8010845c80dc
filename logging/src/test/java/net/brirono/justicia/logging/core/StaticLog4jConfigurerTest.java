/*
 * Tests the one-time configuration in StaticLog4jConfigurer. Before each test the flag is cleared
 * and log4j reset, so every test starts unconfigured. configure returns false when it applies a
 * file and true when it skips one because configuration was already done. negociConfigurat detects
 * the test file by the appender "N" on logger NEGOCI.
 */
package net.brirono.justicia.logging.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StaticLog4jConfigurerTest {

	private static final String FITXER = "classpath:log4j-test.properties";

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Before
	public void desconfigura() {
		StaticLog4jConfigurer.setConfigured(false);
		LogManager.resetConfiguration();
	}

	private static boolean negociConfigurat() {
		return Logger.getLogger("NEGOCI").getAppender("N") != null;
	}

	@Test
	public void onlyTheFirstFileIsApplied() throws Exception {
		assertFalse(StaticLog4jConfigurer.configure(FITXER, 0));
		assertTrue(negociConfigurat());

		// Another file, which would throw if it were read.
		assertTrue(StaticLog4jConfigurer.configure("classpath:no-existeix.properties", 0));
		assertTrue(negociConfigurat());
	}

	@Test
	public void aMissingFileLeavesItUnconfigured() throws Exception {
		try {
			// A failed read throws FileNotFoundException and leaves the flag false, so a later
			// valid file is still applied.
			StaticLog4jConfigurer.configure("classpath:no-existeix.properties", 0);
			fail();
		} catch (FileNotFoundException e) {
		}
		assertFalse(StaticLog4jConfigurer.isConfigured());
		assertFalse(StaticLog4jConfigurer.configure(FITXER, 0));
		assertTrue(StaticLog4jConfigurer.isConfigured());
	}

	@Test
	public void aPositiveRefreshIntervalWatchesTheFile() throws Exception {
		File tmpFitxer = carpeta.newFile("vigilat.properties");
		Files.write(tmpFitxer.toPath(), "log4j.logger.VIGILAT=INFO".getBytes(StandardCharsets.UTF_8));
		// Interval 50 makes the file watched; the loop below polls up to 100 times, 50 ms apart,
		// for the new level.
		assertFalse(StaticLog4jConfigurer.configure(tmpFitxer.getPath(), 50));
		assertEquals(Level.INFO, Logger.getLogger("VIGILAT").getLevel());

		Files.write(tmpFitxer.toPath(), "log4j.logger.VIGILAT=ERROR".getBytes(StandardCharsets.UTF_8));
		// Moving the modification time ahead lets the watcher see a change even if the rewrite
		// falls within the file system's timestamp resolution.
		tmpFitxer.setLastModified(System.currentTimeMillis() + 5000);
		for (int i = 0; i < 100 && Logger.getLogger("VIGILAT").getLevel() != Level.ERROR; i++) {
			Thread.sleep(50);
		}
		assertEquals(Level.ERROR, Logger.getLogger("VIGILAT").getLevel());
	}

	@Test
	public void canigoConfiguratorInASpringContextConfiguresOnce() throws Exception {
		// Loading and closing this context must leave log4j configured with the test file's NEGOCI
		// appender.
		new ClassPathXmlApplicationContext("canigo-context.xml").close();
		assertTrue(StaticLog4jConfigurer.isConfigured());
		assertTrue(negociConfigurat());

		// After a reset the flag stays set, so a second context does not reconfigure and the
		// appender stays missing.
		LogManager.resetConfiguration();
		new ClassPathXmlApplicationContext("canigo-context.xml").close();
		assertFalse(negociConfigurat());
	}
}
