/*
 * Checks NegociLogger, SeguretatLogger and ordinary loggers against log4j-test.properties by
 * reading back the files they write under target. Before each test the configured flag is cleared
 * and configure reloads the file with interval 0. After each test the NDC and the MDC keys the
 * tests set are removed, since they live on the shared test thread. linies returns, in order, the
 * lines of one file that contain a text.
 */
package net.brirono.justicia.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.brirono.justicia.logging.core.StaticLog4jConfigurer;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The three layouts as log4j-test.properties wires them, each to its own file. */
public class LoggersTest {

	@Before
	public void configura() throws Exception {
		// Without clearing the flag, configure would skip the file once any earlier test had
		// configured log4j.
		StaticLog4jConfigurer.setConfigured(false);
		StaticLog4jConfigurer.configure("classpath:log4j-test.properties", 0);
	}

	@After
	public void neteja() {
		NDC.remove();
		MDC.remove("ipclient");
		MDC.remove("url");
	}

	/** Lines of target/pFitxer that contain pText. */
	static List<String> linies(String pFitxer, String pText) throws Exception {
		List<String> tmpLinies = new ArrayList<String>();
		for (String tmpLinia : Files.readAllLines(Paths.get("target", pFitxer), StandardCharsets.UTF_8)) {
			if (tmpLinia.contains(pText)) {
				tmpLinies.add(tmpLinia);
			}
		}
		return tmpLinies;
	}

	@Test
	public void negociWritesActionMediumDataAndTheProcessOfOneEntry() throws Exception {
		NegociLogger tmpNegoci = new NegociLogger();
		// The three-argument log leaves the process field empty, shown as "||||" before the
		// action; the four-argument form below puts "P1" there.
		tmpNegoci.log(NegociLogger.ALTA, "web", "expedient 7");
		tmpNegoci.log(NegociLogger.BAIXA, "web", "expedient 8", "P1");
		tmpNegoci.log(NegociLogger.MODIFICACIO, "web", "expedient 9");

		List<String> tmpLinies = linies("negoci.log", "||NEGOCI||");
		assertEquals(3, tmpLinies.size());
		// With no NDC entry the field before NEGOCI reads "JNDI ", as it does in the other files.
		assertTrue(tmpLinies.get(0), tmpLinies.get(0).endsWith("||JNDI ||NEGOCI||||ALTA||web||expedient 7"));
		assertTrue(tmpLinies.get(1), tmpLinies.get(1).endsWith("||NEGOCI||P1||BAIXA||web||expedient 8"));
		assertTrue(tmpLinies.get(2), tmpLinies.get(2).endsWith("||NEGOCI||||MODIFICACIO||web||expedient 9"));
	}

	@Test
	public void negociTransactionKeepsTheProcessUntilItEnds() throws Exception {
		NegociLogger tmpNegoci = new NegociLogger();
		// Between començarTx and consolidarTx or desferTx every entry carries the process id, and
		// each of these calls writes a line of its own; once a transaction ends, entries go back
		// to an empty process.
		tmpNegoci.començarTx("P2");
		tmpNegoci.log(NegociLogger.ALTA, "web", "a");
		tmpNegoci.consolidarTx();
		tmpNegoci.log(NegociLogger.ALTA, "web", "b");
		tmpNegoci.començarTx("P3");
		tmpNegoci.desferTx();
		tmpNegoci.log(NegociLogger.ALTA, "web", "c");

		List<String> tmpLinies = linies("negoci.log", "||NEGOCI||");
		// Trace: seven lines, P2 on start, entry a and commit; b with no process; P3 on start and
		// rollback; c with no process.
		String[] tmpFinals = {"||P2||COMENÇAR TX", "||P2||ALTA||web||a", "||P2||CONSOLIDAR TX",
				"||NEGOCI||||ALTA||web||b", "||P3||COMENÇAR TX", "||P3||DESFER TX", "||NEGOCI||||ALTA||web||c"};
		assertEquals(tmpFinals.length, tmpLinies.size());
		for (int i = 0; i < tmpFinals.length; i++) {
			assertTrue(tmpLinies.get(i), tmpLinies.get(i).endsWith(tmpFinals[i]));
		}
	}

	@Test
	public void seguretatWritesEventsWithClientIpAndUrl() throws Exception {
		// These MDC values appear in every SEGURETAT line below; neteja removes them afterwards.
		MDC.put("ipclient", "127.0.0.1");
		MDC.put("url", "http://localhost/app/p");
		SeguretatLogger tmpSeguretat = new SeguretatLogger();
		tmpSeguretat.logURLAutoritzada();
		tmpSeguretat.logURLDenegada();
		tmpSeguretat.loginCorrecte("anna", SeguretatLogger.PARAULA_CLAU);
		tmpSeguretat.loginFallit("pere", SeguretatLogger.CERTIFICAT);
		tmpSeguretat.logout("anna", SeguretatLogger.SESSIO_CADUCADA);

		List<String> tmpLinies = linies("seguretat.log", "||SEGURETAT||");
		String[] tmpFinals = {"URL autoritzada", "URL NO autoritzada", "LOGIN OK||anna||paraula clau",
				"LOGIN KO||pere||certificat", "LOGOUT ||anna||Sessió caducada"};
		assertEquals(tmpFinals.length, tmpLinies.size());
		for (int i = 0; i < tmpFinals.length; i++) {
			assertTrue(tmpLinies.get(i), tmpLinies.get(i).endsWith(
					"||JNDI ||SEGURETAT||127.0.0.1||http://localhost/app/p||" + tmpFinals[i]));
		}
	}

	@Test
	public void aplicacioWritesOrdinaryLoggersOnlyWithTheRightPattern() throws Exception {
		Logger tmpLogger = Logger.getLogger("app.Prova");
		tmpLogger.info("sense NDC");
		NDC.push("modul");
		tmpLogger.info("amb NDC");
		new NegociLogger().log(NegociLogger.ALTA, "web", "expedient 7");
		new SeguretatLogger().logURLAutoritzada();

		// Each aplicacio line ends with the thread name, so the expected suffix adds this
		// thread's.
		String tmpFil = "||" + Thread.currentThread().getName();
		List<String> tmpLinies = linies("aplicacio.log", "||app.Prova||");
		assertEquals(2, tmpLinies.size());
		assertTrue(tmpLinies.get(0), tmpLinies.get(0).endsWith("||INFO||||JNDI ||app.Prova||sense NDC" + tmpFil));
		assertTrue(tmpLinies.get(1), tmpLinies.get(1).endsWith("||INFO||||modul||app.Prova||amb NDC" + tmpFil));
		// Entries from NegociLogger and SeguretatLogger must not reach aplicacio.log.
		assertEquals(0, linies("aplicacio.log", "NEGOCI").size() + linies("aplicacio.log", "URL autoritzada").size());
	}
}
