/*
 * Applies log4j configuration only once per loaded class. The first configure call loads the file
 * through Spring's Log4jConfigurer and sets a static flag. Later calls only increment the rejected
 * counter. Whichever of Log4jCanigoConfigurator or the EJB base class calls first decides the
 * configuration. setConfigured changes the flag directly and is counted separately, and all three
 * counters appear only in the info lines.
 */
package net.brirono.justicia.logging.core;

import java.io.FileNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Log4jConfigurer;

/** 
Carga la configuración de Log de forma estática, de modo que
solo se aplica la primera configuración recibida.
*/
public class StaticLog4jConfigurer {

 
   private final static Log logger = LogFactory.getLog(StaticLog4jConfigurer.class);
   private static boolean configured;

   /*
    Logging information.
    */
    private static int contadorConfigsBons = 0;
    private static int contadorConfigsFallits = 0;
    private static int contadorConfigExtern = 0;


   static {
      configured = false;
   }

   public static boolean isConfigured(){
      return configured;
   }

   /**
    * False lets the next configure call load again; true makes later calls rejected without
    * loading anything.
    */
   public static void setConfigured(boolean pConfigured){
       configured = pConfigured;
       StaticLog4jConfigurer.contadorConfigExtern ++;
       if(logger.isInfoEnabled()){
           logger.info("ConfiguracioAceptada:"+StaticLog4jConfigurer.contadorConfigsBons+" ConfiguracioRebujada:"+StaticLog4jConfigurer.contadorConfigsFallits+" WAR:"+StaticLog4jConfigurer.contadorConfigExtern);
       }
   }

   public static synchronized boolean configure(String aLocation, long aRefreshInterval)
            throws FileNotFoundException {

        boolean tmpConfigured = isConfigured();
        if(!tmpConfigured) {
            // A positive interval makes Spring watch the file and reload it every that many
            // milliseconds; 0 or the EJB default of -1 loads it once.
            if (aRefreshInterval > 0) {
                Log4jConfigurer.initLogging(aLocation,aRefreshInterval);
            } else{
                Log4jConfigurer.initLogging(aLocation);
            }
            // Set only after initLogging returns, so if it throws FileNotFoundException the flag
            // stays false and a later call retries.
            configured = true;
            StaticLog4jConfigurer.contadorConfigsBons++;
        }else{
            StaticLog4jConfigurer.contadorConfigsFallits++;
        }

         if(logger.isInfoEnabled()){
            logger.info("ConfiguracióAceptada: "+StaticLog4jConfigurer.contadorConfigsBons+
                        " JaConfigurat:"+StaticLog4jConfigurer.contadorConfigsFallits+
                        " WAR:"+StaticLog4jConfigurer.contadorConfigExtern);
        }
        // Returns the state before this call: false means this call applied the file. Example: a
        // first call returns false and a second returns true, leaving both counters at 1.
        return tmpConfigured;
    }
}
