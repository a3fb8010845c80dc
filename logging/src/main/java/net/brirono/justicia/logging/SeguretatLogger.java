/*
 * Writes security audit records at INFO to the log named "SEGURETAT". URL checks log fixed texts,
 * while logins and logouts log "||"-joined lines of outcome, user and mode or cause. The only
 * state is the logger, and each call writes one record.
 */
package net.brirono.justicia.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SeguretatLogger {
	
	// constants --------------------------------------------------------------
	
	public static final String PARAULA_CLAU = "paraula clau";
	/**
	 * PARAULA_CLAU and CERTIFICAT are values for the mode argument of the login methods.
	 */
	public static final String CERTIFICAT = "certificat";
	
	public static final String SESSIO_CADUCADA = "Sessió caducada";
	public static final String PETICIO_USUARI = "Peticio usuari";
	public static final String USUARI_INVALIDAT = "Usuari invalidat";
	
	public static final String URL_AUTORITZADA = "URL autoritzada";
	public static final String URL_NO_AUTORITZADA = "URL NO autoritzada";
	public static final String RECURS_NO_AUTORITZAT = "Recurs NO autoritzat";
	
	// attributes -------------------------------------------------------------
	
	private Log myLog = null;
	
	// constructors -----------------------------------------------------------
	
	public SeguretatLogger() {
		this.myLog = LogFactory.getLog("SEGURETAT");
	}

	// public methods ---------------------------------------------------------
	
	public boolean isLogEnabled() {
		return this.myLog.isInfoEnabled();
	}
	
	public void logURLAutoritzada() {
		
		this.myLog.info(URL_AUTORITZADA);		
	}

	public void logURLDenegada() {
		
		this.myLog.info(URL_NO_AUTORITZADA);
	}
	
	public void loginCorrecte(String pUsuari, String pMode) {
		
		this.myLog.info(
			"LOGIN OK||" + pUsuari + "||" + pMode
		);
	}
	
	public void loginFallit(String pUsuari, String pMode) {
		
		this.myLog.info(
			"LOGIN KO||" + pUsuari + "||" + pMode
		);
	}

	public void logout(String pUsuari, String pCausa) {
		
		this.myLog.info(
			"LOGOUT ||" + pUsuari + "||" + pCausa
		);		
	}	
}
