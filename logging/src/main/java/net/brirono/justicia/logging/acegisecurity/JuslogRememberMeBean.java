/*
 * Registers itself as the Acegi form filter's RememberMeServices only to be told each login
 * outcome, which it writes through SeguretatLogger; it never logs anyone in automatically. Spring
 * must inject filterBean before afterPropertiesSet, which hands this bean to that filter. A
 * successful login also leaves the user name in MDC under "usuari".
 */
package net.brirono.justicia.logging.acegisecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brirono.justicia.logging.SeguretatLogger;
import net.sf.acegisecurity.Authentication;
import net.sf.acegisecurity.providers.dao.User;
import net.sf.acegisecurity.ui.rememberme.RememberMeServices;
import net.sf.acegisecurity.ui.webapp.AuthenticationProcessingFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.beans.factory.InitializingBean;

public class JuslogRememberMeBean implements RememberMeServices, InitializingBean {

	// attributes -------------------------------------------------------------
	
	private Log logger = LogFactory.getLog(JuslogRememberMeBean.class);
	
	private SeguretatLogger seguretatlog = new SeguretatLogger();
 	private AuthenticationProcessingFilter filterBean;
 	
	// public methods ---------------------------------------------------------
 	
	public Authentication autoLogin(HttpServletRequest request, HttpServletResponse response) {
		// Null means no automatic authentication, so the request goes on unauthenticated.
		return null;
	}
	

	public void loginFail(HttpServletRequest request, HttpServletResponse response) {
		
		// A failed login has no Authentication, so the name comes from the raw j_username
		// parameter; if it is absent, "null" is logged.
		seguretatlog.loginFallit(request.getParameter("j_username"),SeguretatLogger.PARAULA_CLAU);
	}
	
	public void loginSuccess(HttpServletRequest request,
			HttpServletResponse response,
			Authentication successfulAuthentication) {

		// The principal must be an Acegi dao User; any other type throws ClassCastException before
		// anything is logged.
		String tmpUserName = ((User)successfulAuthentication.getPrincipal()).getUsername();
		seguretatlog.loginCorrecte(tmpUserName,SeguretatLogger.PARAULA_CLAU);
		// Stays in this thread's MDC because nothing here removes it. RequestLoggingFilter replaces
		// it on this thread's next request, and pushLogInfo in the EJB base class keeps it only
		// under a web module's NDC.
		MDC.put("usuari",tmpUserName);
	}
	
	public AuthenticationProcessingFilter getFilterBean() {
		return filterBean;
	}
	
	public void setFilterBean(AuthenticationProcessingFilter filterBean) {
		this.filterBean = filterBean;
	}

	// implementation of interface InitializingBean ---------------------------
	
	public void afterPropertiesSet() throws Exception {
		logger.debug("Initialiting remember services");
		// A null filterBean throws NullPointerException here and fails bean initialisation.
		getFilterBean().setRememberMeServices(this);
		
	}

}
