/*
 * Exposes a Spring MessageSource as a stateless session bean. onEjbCreate fetches the delegate
 * once for each bean instance. Each of the three getMessage overloads then passes its arguments on
 * unchanged, with a pushLogInfo call before the lookup and a popLogInfo call after it.
 */
package net.brirono.justicia.i18n.ejb;

import java.util.Locale;

import net.brirono.justicia.logging.ejb.AbstractStatelessSessionBean;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

/**
 * Stateless bean behind the MessageSourceEJB interfaces: each lookup goes to the Spring bean
 * "messageSource" of the bean factory named by the env-entry ejb/BeanFactoryPath.
 */
public class MessageSourceEJBBean extends AbstractStatelessSessionBean {

  /**
   * Set only in onEjbCreate, so a getMessage call that came before it would find this field null.
   */
  private MessageSource messageSource;

  protected void onEjbCreate() {
    messageSource = (MessageSource) getBeanFactory().getBean("messageSource");
  }

  public String getMessage(String code, Object[] args, String defaultMessage,
      Locale locale) {
    pushLogInfo();
    // popLogInfo sits in finally so the pushed logging context is undone even when the lookup
    // throws, for example NoSuchMessageException from the overloads that take no default.
    try {
      return messageSource.getMessage(code, args, defaultMessage, locale);
    } finally {
      popLogInfo();
    }
  }

  public String getMessage(MessageSourceResolvable resolvable, Locale locale)
      throws NoSuchMessageException {
    pushLogInfo();
    try {
      return messageSource.getMessage(resolvable, locale);
    } finally {
      popLogInfo();
    }
  }

  public String getMessage(String code, Object[] args, Locale locale)
      throws NoSuchMessageException {
    pushLogInfo();
    try {
      return messageSource.getMessage(code, args, locale);
    } finally {
      popLogInfo();
    }
  }
}
