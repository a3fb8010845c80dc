/*
 * Writes business audit records at INFO to the log named "NEGOCI", each as action, medium and data
 * joined by "||". The process name goes into log4j's thread-local MDC under "proces" so the layout
 * can print it. The four-argument log sets and clears it around a single record. començarTx sets
 * it until consolidarTx or desferTx clears it, so records written in between on the same thread
 * carry it.
 */
package net.brirono.justicia.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;

public class NegociLogger {

	// constants --------------------------------------------------------------
	
	public static final String ALTA = "ALTA";
	public static final String BAIXA = "BAIXA";
	public static final String MODIFICACIO = "MODIFICACIO";
	public static final String CREAR_FITXER = "CREAR FITXER";
	public static final String ESBORRAR_FITXER = "ESBORRAR FITXER";
	public static final String ENVIAR_PER_EMAIL = "ENVIAR EMAIL";
	public static final String ENVIAR_PER_FTP = "ENVIAR FTP";
	public static final String IMPRIMIR = "IMPRIMIR";
	public static final String OBRIR_TX = "OBRIR TX";
	public static final String DESFER_TX = "DESFER TX";	
	public static final String CONSOLIDAR_TX = "CONSOLIDAR TX";
		
	// attributes -------------------------------------------------------------
	
	private Log myLog = null;
	
	// constructors -----------------------------------------------------------
	
	public NegociLogger() {
		this.myLog = LogFactory.getLog("NEGOCI");
	}

	// public methods ---------------------------------------------------------
	
	public boolean isLogEnabled() {
		// INFO is the level every method here writes at, so a false result lets callers skip
		// building pDades.
		return this.myLog.isInfoEnabled();
	}
	
	public void log(String pAccio, String pMitja, String pDades, String pProces) {
		
		// The key is removed after the record, which also drops a process set by començarTx, so
		// inside such a block the three-argument form keeps it set.
		org.apache.log4j.MDC.put("proces",pProces);
		// Example: log("ALTA", "web", "id=5", p) writes "ALTA||web||id=5"; a null argument appears
		// as the text "null".
		this.myLog.info(
			pAccio + "||" + pMitja + "||" + pDades
		);
		org.apache.log4j.MDC.remove("proces");		
	}

	public void log(String pAccio, String pMitja, String pDades) {
		this.myLog.info(
			pAccio + "||" + pMitja + "||" + pDades
		);
	}

	public void començarTx(String pProces) {
		// Put before the marker so the opening record already carries the process.
		org.apache.log4j.MDC.put("proces",pProces);		
		this.myLog.info("COMENÇAR TX");
	}
	
	public void consolidarTx() {
		// Written before the removal so the closing marker still carries the process.
		this.myLog.info("CONSOLIDAR TX");		
		org.apache.log4j.MDC.remove("proces");
	}
	
	public void desferTx() {		
		this.myLog.info("DESFER TX");
		org.apache.log4j.MDC.remove("proces");
	}	
		
}
