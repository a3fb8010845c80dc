/*
 * Local EJB view offering Spring MessageSource's three message lookups to callers in the same JVM,
 * so no method declares RemoteException.
 */
package net.brirono.justicia.i18n.ejb;

import java.util.Locale;

import javax.ejb.EJBLocalObject;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

public interface MessageSourceEJBLocal extends EJBLocalObject {

  /**
   * Takes a default message, so this overload declares no NoSuchMessageException for an unknown
   * code.
   */
  public String getMessage(String code, Object[] args, String defaultMessage,
      Locale locale);

  public String getMessage(MessageSourceResolvable resolvable, Locale locale)
      throws NoSuchMessageException;

  public String getMessage(String code, Object[] args, Locale locale)
      throws NoSuchMessageException;
}
