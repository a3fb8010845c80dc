/*
 * Local home whose create() yields a MessageSourceEJBLocal, throwing CreateException on failure.
 */
package net.brirono.justicia.i18n.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MessageSourceEJBLocalHome extends EJBLocalHome {

  public MessageSourceEJBLocal create() throws CreateException;
}
