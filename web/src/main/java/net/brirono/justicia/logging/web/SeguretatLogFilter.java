/*
 * Servlet filter that logs one authorised-URL entry through a SeguretatLogger for every request
 * before passing it down the chain; init and destroy do nothing.
 */
package net.brirono.justicia.logging.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.brirono.justicia.logging.SeguretatLogger;

public class SeguretatLogFilter implements Filter{

	/**
	 * One logger per filter instance, used by every request that instance handles.
	 */
	private final SeguretatLogger myLog = new SeguretatLogger();
	
	public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain) throws IOException, ServletException {
		myLog.logURLAutoritzada();
		pChain.doFilter(pRequest, pResponse);
	}

	public void init(FilterConfig config) throws ServletException {	}
	
	public void destroy() {	}
}
