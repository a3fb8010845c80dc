/*
 * Runs the deployed bean inside embedded OpenEJB. start opens a JNDI context on OpenEJB's local
 * initial-context factory, and stop closes it once after all tests. In between, local() and
 * remote() look up the two homes by name and create a new bean on every call. The tests cover
 * formatting per locale, resolving a MessageSourceResolvable, a default versus an exception for an
 * unknown code, and the log lines the bean writes around each call.
 */
package net.brirono.justicia.i18n.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import net.brirono.justicia.logging.core.StaticLog4jConfigurer;
import net.brirono.justicia.logging.layout.AplicacioLayout;

import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.DefaultMessageSourceResolvable;

/** The bean as ejb-jar.xml deploys it, in embedded OpenEJB. */
public class MessageSourceEJBBeanTest {

  /**
   * Catalan locale: in it "salutacio" with argument Anna gives "Hola, Anna", while Locale.ENGLISH
   * gives "Hello, Anna".
   */
  private static final Locale CA = new Locale("ca");

  private static InitialContext context;

  @BeforeClass
  public static void start() throws Exception {
    Properties tmpProperties = new Properties();
    tmpProperties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
    context = new InitialContext(tmpProperties);
  }

  @AfterClass
  public static void stop() throws Exception {
    context.close();
  }

  private static MessageSourceEJBLocal local() throws Exception {
    return ((MessageSourceEJBLocalHome) context.lookup("MessageSourceEJBLocalHome")).create();
  }

  private static MessageSourceEJBRemote remote() throws Exception {
    return ((MessageSourceEJBRemoteHome) context.lookup("MessageSourceEJBRemoteHome")).create();
  }

  @Test
  public void localFormatsTheArgumentsInEachLocale() throws Exception {
    assertEquals("Hola, Anna", local().getMessage("salutacio", new Object[] {"Anna"}, CA));
    assertEquals("Hello, Anna", local().getMessage("salutacio", new Object[] {"Anna"}, Locale.ENGLISH));
  }

  @Test
  public void remoteResolvesAResolvable() throws Exception {
    assertEquals("Hola, Pere", remote().getMessage(
        new DefaultMessageSourceResolvable(new String[] {"salutacio"}, new Object[] {"Pere"}), CA));
  }

  @Test
  public void anUnknownCodeGivesTheDefaultOrNoSuchMessageException() throws Exception {
    // With a default, the unknown code returns that default; without one, the same lookup must
    // throw NoSuchMessageException, and fail() catches a lookup that returns normally instead.
    assertEquals("per defecte", remote().getMessage("desconegut", null, "per defecte", CA));
    try {
      remote().getMessage("desconegut", null, CA);
      fail();
    } catch (NoSuchMessageException e) {
    }
  }

  @Test
  public void eachCallIsLoggedWithTheModuleAndTheCaller() throws Exception {
    MessageSourceEJBLocal tmpBean = local();
    // This first call comes before the checks, which then expect log4j to be configured with a
    // root appender "A" whose layout is AplicacioLayout.
    tmpBean.getMessage("salutacio", new Object[] {"Anna"}, CA);
    assertTrue(StaticLog4jConfigurer.isConfigured());
    Logger tmpRoot = Logger.getRootLogger();
    Layout tmpLayout = tmpRoot.getAppender("A").getLayout();
    assertTrue(tmpLayout instanceof AplicacioLayout);

    StringWriter tmpSortida = new StringWriter();
    // A WriterAppender with the same layout captures the second call's lines in memory; nothing
    // removes it, so it stays on the root logger for later tests.
    tmpRoot.addAppender(new WriterAppender(tmpLayout, tmpSortida));
    tmpBean.getMessage("salutacio", new Object[] {"Anna"}, CA);
    // The user field and the message both hold the container's caller principal.
    assertTrue(tmpSortida.toString(), Pattern.compile("\\|\\|INFO\\|\\|(.+)\\|\\|i18n\\|\\|"
        + Pattern.quote(MessageSourceEJBBean.class.getName()) + "\\|\\|PushLogInfo:Usuari:\\1Aplicacio:i18n")
        .matcher(tmpSortida.toString()).find());
  }

  @Test
  public void anOutermostCallTakesItsOwnCallerAndLeavesNoUser() throws Exception {
    MessageSourceEJBLocal tmpBean = local();
    tmpBean.getMessage("salutacio", new Object[] {"Anna"}, CA);
    StringWriter tmpSortida = new StringWriter();
    // Same capture as above, fed by the root appender "A"'s layout.
    Logger.getRootLogger().addAppender(new WriterAppender(Logger.getRootLogger().getAppender("A").getLayout(), tmpSortida));
    // A user left on this pooled thread by an earlier request.
    MDC.put("usuari", "anna");
    // With no NDC entry the call counts as outermost: the stale "anna" must not reach the output,
    // and afterwards the MDC user key is gone.
    tmpBean.getMessage("salutacio", new Object[] {"Anna"}, CA);
    assertFalse(tmpSortida.toString(), tmpSortida.toString().contains("||anna||"));
    assertNull(MDC.get("usuari"));

    // Under a web module the web login name is kept, and stays for the rest of the request.
    NDC.push("exemple");
    // An NDC entry now marks a web module, so the bean keeps this user instead of replacing it.
    MDC.put("usuari", "pere");
    tmpBean.getMessage("salutacio", new Object[] {"Anna"}, CA);
    // The expected fragment is the kept user followed by the NDC joined with the bean's module,
    // "exemple i18n".
    assertTrue(tmpSortida.toString(), tmpSortida.toString().contains("||pere||exemple i18n||"));
    assertEquals("pere", MDC.get("usuari"));
    // The test thread is shared with the other tests, so the NDC and MDC state is undone by hand.
    NDC.pop();
    MDC.remove("usuari");
  }
}
