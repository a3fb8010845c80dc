/*
 * Remote EJB view of the same three message lookups; every method declares RemoteException, so
 * callers must handle transport failures as well as missing codes.
 */
package net.brirono.justicia.i18n.ejb;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBObject;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

public interface MessageSourceEJBRemote extends EJBObject {

  public String getMessage(String code, Object[] args, Locale locale)
      throws RemoteException, NoSuchMessageException;

  /**
   * This is the only overload here without NoSuchMessageException, because the caller supplies a
   * default message.
   */
  public String getMessage(String code, Object[] args, String defaultMessage,
      Locale locale) throws RemoteException;

  public String getMessage(MessageSourceResolvable resolvable, Locale locale)
      throws RemoteException, NoSuchMessageException;
}
