/*
 * Remote home whose create() returns a MessageSourceEJBRemote, failing with CreateException or
 * RemoteException.
 */
package net.brirono.justicia.i18n.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessageSourceEJBRemoteHome extends EJBHome {

  public MessageSourceEJBRemote create() throws CreateException,
      RemoteException;
}
