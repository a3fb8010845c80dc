/*
 * Extends Spring's Log4jConfigListener so that log4j is set up only once, using the shared
 * StaticLog4jConfigurer flag. Only the listener instance that did the setup shuts log4j down.
 */
package net.brirono.justicia.logging.web;

import javax.servlet.ServletContextEvent;

import net.brirono.justicia.logging.core.StaticLog4jConfigurer;

import org.springframework.web.util.Log4jConfigListener;

public class WebLog4jConfigListener extends Log4jConfigListener{

	/**
	 * Set only in the instance whose contextInitialized ran the setup; it decides whether
	 * contextDestroyed calls the parent.
	 */
	private boolean configure = false;
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		if (StaticLog4jConfigurer.isConfigured() == false){
			super.contextInitialized(event);
			StaticLog4jConfigurer.setConfigured(true);
			configure = true;
		}		
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (configure){
			super.contextDestroyed(event);
		}
	}
}
