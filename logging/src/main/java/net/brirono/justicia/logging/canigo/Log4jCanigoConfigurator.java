package net.brirono.justicia.logging.canigo;

import net.brirono.justicia.logging.core.StaticLog4jConfigurer;
import net.opentrends.openframe.services.logging.LogConfigurator;

import org.springframework.beans.factory.InitializingBean;

/** 
Configurador de log compatible con LogConfigurator de CANIGO.
Carga la configuración de Log de forma estática mediante StaticLog4jConfigurer,
de modo que la configuración solo se aplica una vez.
*/
public class Log4jCanigoConfigurator
implements LogConfigurator, InitializingBean {

	public static String CLASSPATH_PREFIX = "classpath:";

	private String configFileName;

	/**
	 * Zero or less loads the file once without periodic reloading.
	 */
	private long delay = 0;

	// constructor ---------------------------------------------------------
	public Log4jCanigoConfigurator() {
	}

	public Log4jCanigoConfigurator(String aConfigFileName) {
		configFileName = aConfigFileName;
	}

	public void init() {
	}
	
	public String getConfigFileName() {
		return configFileName;
	}

	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}

	public boolean isConfigured() {
		return StaticLog4jConfigurer.isConfigured();
	}

	/**
	 * Ignored. The configured state lives only in StaticLog4jConfigurer.
	 */
	public void setConfigured(boolean configured) {
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * If log4j was already configured by another component, this file is not loaded and the call
	 * only counts a rejection.
	 */
	public synchronized void afterPropertiesSet() throws Exception {
   	
   		StaticLog4jConfigurer.configure(getConfigFileName(),getDelay());
	}
}
