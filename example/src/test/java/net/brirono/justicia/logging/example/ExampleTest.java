/*
 * Boots the example webapp in embedded Jetty, drives it over HTTP and checks the lines it writes
 * to a log file in the temp directory. start binds port 0 on loopback and adds the env and plus
 * configurations, so web.xml's JNDI entries are bound. It then records the base URL. login posts
 * credentials to the Acegi check URL with a new cookie store, pagina fetches a page, and linies
 * filters the log by substring.
 */
package net.brirono.justicia.logging.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The example webapp as web.xml joins it, in embedded Jetty on a free loopback port. */
public class ExampleTest {

	/**
	 * Read by linies; start deletes it so the counts below see only lines from this run.
	 */
	private static final File LOG = new File(System.getProperty("java.io.tmpdir"), "juslog-example.log");

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		LOG.delete();
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		Configuration.ClassList.setServerDefault(server).addAfter(
				"org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration",
				"org.eclipse.jetty.plus.webapp.PlusConfiguration");
		WebAppContext tmpWebapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading lets the webapp use the classes on the test classpath.
		tmpWebapp.setParentLoaderPriority(true);
		server.setHandler(tmpWebapp);
		server.start();
		// Port 0 was requested, so the connector is asked for the port it actually bound.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Log lines that contain pText. */
	private static List<String> linies(String pText) throws Exception {
		List<String> tmpLinies = new ArrayList<String>();
		for (String tmpLinia : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8)) {
			if (tmpLinia.contains(pText)) {
				tmpLinies.add(tmpLinia);
			}
		}
		return tmpLinies;
	}

	/** Posts the login form in a new cookie session. */
	private static void login(String pForm) throws Exception {
		// A new CookieManager drops any earlier session cookie, so each login begins a fresh
		// session.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		HttpURLConnection tmpConnexio = (HttpURLConnection) new URL(base + "/j_acegi_security_check").openConnection();
		// Redirects are not followed, so the 302 from the login check can be asserted directly,
		// whether the login succeeded or failed.
		tmpConnexio.setInstanceFollowRedirects(false);
		tmpConnexio.setDoOutput(true);
		OutputStream tmpSortida = tmpConnexio.getOutputStream();
		tmpSortida.write(pForm.getBytes(StandardCharsets.UTF_8));
		tmpSortida.close();
		assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, tmpConnexio.getResponseCode());
	}

	private static void pagina() throws Exception {
		HttpURLConnection tmpConnexio = (HttpURLConnection) new URL(base + "/index.html").openConnection();
		assertEquals(HttpURLConnection.HTTP_OK, tmpConnexio.getResponseCode());
	}

	@Test
	public void theListenerConfiguredLog4jOnce() throws Exception {
		// Exactly one such line must be in the log once startup is done.
		assertEquals(1, linies("ConfiguracioAceptada:0 ConfiguracioRebujada:0 WAR:").size());
	}

	@Test
	public void loginsAndPagesAreLogged() throws Exception {
		login("j_username=anna&j_password=dolenta");
		// Login attempts add SEGURETAT lines in order, so indexes 0, 1 and 2 are the three
		// attempts; the form without j_username is logged with user null.
		assertTrue(linies("||SEGURETAT||").get(0).endsWith("||LOGIN KO||anna||paraula clau"));

		login("j_password=dolenta");
		assertTrue(linies("||SEGURETAT||").get(1).endsWith("||LOGIN KO||null||paraula clau"));

		login("j_username=anna&j_password=clau-anna");
		assertTrue(linies("||SEGURETAT||").get(2).endsWith("||LOGIN OK||anna||paraula clau"));
		pagina();
		// The first page under anna's session makes RequestLoggingFilter log exactly one line with
		// user anna and module exemple.
		assertEquals(1, linies("||JNDI exemple||net.brirono.justicia.logging.web.RequestLoggingFilter"
				+ "||Afegir filtre Usuari:anna Aplicacio:exemple").size());
		// Index 3 is that page's authorised-URL line, carrying the user, module, client IP and
		// full URL.
		String tmpPagina = linies("||SEGURETAT||").get(3);
		assertTrue(tmpPagina, tmpPagina.endsWith(
				"||anna||exemple||SEGURETAT||127.0.0.1||" + base + "/index.html||URL autoritzada"));

		login("j_username=pere&j_password=clau-pere");
		pagina();
		// A new login in a new session gives a second filter line, this time for pere; index 4 is
		// his LOGIN OK and index 5 his page line.
		assertEquals(1, linies("Afegir filtre Usuari:pere Aplicacio:exemple").size());
		assertTrue(linies("||SEGURETAT||").get(5).endsWith(
				"||pere||exemple||SEGURETAT||127.0.0.1||" + base + "/index.html||URL autoritzada"));
	}
}
