package net.brirono.justicia.logging.ejb;

import java.io.FileNotFoundException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import net.brirono.justicia.logging.core.StaticLog4jConfigurer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;

/**
 * Base class for stateless beans. It configures log4j from JNDI entries on creation and tags log
 * output with the module name and caller.
 */
public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean{
    
    private static final String LOG4JCONFIGURATIONFILE = "java:comp/env/log4j/log4jConfigLocation";
    private static final String LOG4JREFRESHINTERVAL = "java:comp/env/log4j/log4jRefreshInterval";
    private static final String JUSLOGNOMMODUL = "java:comp/env/juslog/nomModul";

    protected final Log logger = LogFactory.getLog(getClass());

    private String nomModul = null;
    
    public void ejbCreate() throws CreateException {

        InitialContext tmpContext = null;
        String tmpConfigFile = null;
        Long tmpRefreshInterval = null;
        String tmpNomModul = null;

        // All three lookups share one try. If one entry is missing, the later ones are skipped, so
        // the optional refresh interval is looked up last.
        try {
            tmpContext = new InitialContext();
            tmpConfigFile = (String) tmpContext.lookup(LOG4JCONFIGURATIONFILE);
            tmpNomModul = (String) tmpContext.lookup(JUSLOGNOMMODUL);
            // The entry must be a Long. Any other type throws ClassCastException, which is not
            // caught here.
            tmpRefreshInterval = (Long) tmpContext.lookup(LOG4JREFRESHINTERVAL);
        } catch (NamingException ex) {
            System.out.println("Problemes amb el jndi per anar a buscar la configuracio de log "+tmpConfigFile);
            ex.printStackTrace();
        } finally {
            if (tmpContext != null) {
                try { tmpContext.close();}
                catch (NamingException ex) {
                    System.out.println("Problemes tancant el jndi "+tmpConfigFile);
                    ex.printStackTrace();
                }
            }
        }
        if (tmpConfigFile != null) {
            if (tmpRefreshInterval == null) {
                // -1 makes configure load the file once, because only positive intervals refresh.
                tmpRefreshInterval = new Long(-1);
            }

            try {
                // Only the first bean created in this class loader applies its file. Later beans
                // only increment the rejection counter.
                StaticLog4jConfigurer.configure(tmpConfigFile, tmpRefreshInterval.longValue());
            } catch (FileNotFoundException ex) {
                System.out.println("El fitxer de log no s'ha trobat "+tmpConfigFile);
            }
        } else {
            System.out.println("L'EJB "+this.getClass().getName()+" no té configuració de log");
        }
        if(tmpNomModul != null) {
            this.setNomModul(tmpNomModul);
        } else {
            System.out.println("AVIS: La variable d'entorn juslog/nomModul no està definida");
        }

        // Called last so log4j is already configured when the superclass creation logic runs.
        super.ejbCreate();
    }

    /**
     * Inicialitza el contexte d'invocacio de l'EJB compartit per les llibreries
     * de log4j. El principal i el nom de l'aplicació es passen al contexte
     */
    public void pushLogInfo(){
        // Each push needs a matching popLogInfo on the same thread, or the module name stays on
        // the NDC stack. A null module name is pushed as is.
        NDC.push(getNomModul());
        // Keeps the user of a module already on this thread's NDC, such as the web login name
        // that RequestLoggingFilter sets. The outermost call takes its own caller, and
        // popLogInfo removes it.
        if (NDC.getDepth() == 1 || org.apache.log4j.MDC.get("usuari") == null){
            MDC.put("usuari",getSessionContext().getCallerPrincipal());
        }
        this.logger.info("PushLogInfo:Usuari:"+getSessionContext().getCallerPrincipal()+"Aplicacio:"+getNomModul());
    }

    /**
     * Recuperar el valor del contexte.
     */
    public void popLogInfo(){
        NDC.pop();
        this.logger.info("PopLogInfo:Usuari:"+getSessionContext().getCallerPrincipal()+"Aplicacio:"+getNomModul());
        if (NDC.getDepth() == 0){
            MDC.remove("usuari");
        }
    }

    public String getNomModul() {
        return nomModul;
    }

    public void setNomModul(String nomModul) {
        this.nomModul = nomModul;
    }
}
