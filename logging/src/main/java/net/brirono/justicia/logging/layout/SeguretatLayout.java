/*
 * Formats log4j security events as "||"-separated lines that add the client IP and URL MDC values
 * to the usual user, context and logger fields. activateOptions combines both base patterns with
 * the optional extension pattern and a trailing line separator, and it must run before format or
 * ignoresThrowable. format chooses the basic pattern when the calling thread already has an NDC.
 * Otherwise it looks up the module name in JNDI and formats with the complete pattern, leaving the
 * NDC as it found it.
 */
package net.brirono.justicia.logging.layout;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Layout;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SeguretatLayout extends Layout {
  //  Variables de classe
  public static final String MODE            = "tipusLog";
  public static final String BASIC           = "basic";
  public static final String COMPLERT        = "complert";
  public static final String APLICACIO       = "aplicacio";


  // ****************************************************************************
  //   patrons que utilitzarà el layout
  // ****************************************************************************
  private static final String BASIC_PATTERN  =
                 "%d{yy-MM-dd HH:mm:ss}||%p||%X{usuari}||%x||%c||%X{ipclient}||%X{url}||%m";
  /**
   * Compared with the basic pattern, the only change is the "JNDI" prefix before the NDC field.
   * The "ipclient" and "url" MDC fields follow the logger name in both patterns.
   */
  private static final String COMPLET_PATTERN =
                 "%d{yy-MM-dd HH:mm:ss}||%p||%X{usuari}||JNDI %x||%c||%X{ipclient}||%X{url}||%m";
  //  Atributs
  private PatternLayout myPatternLayoutBasic = null;
  private PatternLayout myPatternLayoutComplert = null;
  private static final String JUSLOGNOMMODUL
                     = "java:comp/env/juslog/nomModul";
  private String myExtensionPattern;

  public SeguretatLayout() {
  }

  public void activateOptions() {

    String tmpNL  = System.getProperty("line.separator");
    // Si no hi ha valor en la variable "ExtensionPattern" poso el valor per
    // defecte i si en te simplement afegeixo una posició del pattern_layout.
    if (getExtensionPattern()==null){
       myPatternLayoutBasic = new PatternLayout(new StringBuffer(BASIC_PATTERN).append(tmpNL).toString());
       myPatternLayoutComplert = new PatternLayout(
                                      new StringBuffer(COMPLET_PATTERN).append(tmpNL).toString());
    } else {
      // The same extension is appended to both patterns. For example, "||%t" adds the thread name
      // as one more field just before the newline.
      myPatternLayoutBasic = new PatternLayout(new StringBuffer(BASIC_PATTERN)
                                            .append(getExtensionPattern())
                                            .append(tmpNL)
                                            .toString());
      myPatternLayoutComplert = new PatternLayout(
                                    new StringBuffer(COMPLET_PATTERN)
                                        .append(getExtensionPattern())
                                        .append(tmpNL).toString());
    }

  }

  public String format(LoggingEvent pEvent) {

      String tmpText =  null;

      // If the thread already set an NDC, it is printed as is. JNDI is consulted only when the
      // stack is empty.
      if (NDC.get() == null){
        //  Si no hi ha pila de diagnòstic me'n vaig a obtenir el nom del mòdul
        //  Codi d'obtenció del nom del mòdul
        InitialContext tmpContext = null;
        String tmpNomModul = null;
        try {
           tmpContext = new InitialContext();
           // The context is closed in finally whether or not the lookup succeeded. A failure on
           // close is printed and does not stop formatting.
           tmpNomModul = (String) tmpContext.lookup(JUSLOGNOMMODUL);
        }
        catch (NamingException e) {
        }
        finally {
          //  Tanquem context
          if (tmpContext!=null)
          {
            try {
              tmpContext.close();
            }
            catch (NamingException ex) {
                ex.printStackTrace();
            }
          }
          if (tmpNomModul!=null) {
            // Pushing the module name makes %x print it in this one complete-pattern line. The pop
            // that follows restores the empty stack.
            NDC.push(tmpNomModul);
            tmpText = myPatternLayoutComplert.format(pEvent);
            NDC.pop();
          } else {
            tmpText = myPatternLayoutComplert.format(pEvent);
          }
        }
      }
      else
          tmpText = myPatternLayoutBasic.format(pEvent);
      return tmpText;
  }

  /**
   * Answers from the basic layout for both patterns, so it requires activateOptions to have run
   * first.
   */
  public boolean ignoresThrowable() {
    return myPatternLayoutBasic.ignoresThrowable();
  }

  public String getExtensionPattern() {
    return myExtensionPattern;
  }

  public void setExtensionPattern(String pExtensionPattern) {
    this.myExtensionPattern = pExtensionPattern;
  }

}
