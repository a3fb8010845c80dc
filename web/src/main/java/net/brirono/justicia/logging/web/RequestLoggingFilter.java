/*
 * Servlet filter that tags each request's log4j context with the caller's user, client IP and URL
 * (MDC) and a module name looked up through JNDI (NDC), runs the rest of the chain, then undoes
 * those changes. init must run before doFilter, since it fetches the UserService bean, named by
 * the userServiceBeanName init parameter, from the Spring web context. Nested calls of this filter
 * on one thread share the NDC stack, so the MDC entries are removed only once that stack is empty
 * again.
 */
package net.brirono.justicia.logging.web;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RequestLoggingFilter implements Filter{

	private static final String USUARI = "usuari";
	private static final String IPCLIENT = "ipclient";
	private static final String URL = "url";
	
	private static final String JUSLOGNOMMODUL = "java:comp/env/juslog/nomModul";
	private UserService userService = null;
	private Logger log = Logger.getLogger(RequestLoggingFilter.class);
	
	public void init(FilterConfig config) throws ServletException {
        String userServiceBeanName = config.getInitParameter("userServiceBeanName");
        // Without this parameter the filter does not start, because doFilter needs userService.
        if (userServiceBeanName==null) {
            throw new ServletException("No està definit el paràmetre userServiceInterface ni el userServiceBeanName en el filtre de logging"); 
        }
        WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());        
        this.userService = (UserService)context.getBean(userServiceBeanName);
    }

	public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain) throws IOException, ServletException {
		
    	String user = this.userService.getUsuari(pRequest, pResponse);	    
    	String appName = this.getNomModul();
    	String clientIp = pRequest.getRemoteAddr();
    	// The cast requires an HTTP request; any other ServletRequest throws ClassCastException
    	// here.
    	String url = ((HttpServletRequest)pRequest).getRequestURL().toString();
    	
    	log.info("Afegir filtre Usuari:"+user+" Aplicacio:"+appName);
    	
    	// Es fa un push del nom del modul al NDC de log4j. Si el cim de la pila ja es
    	// aquest modul no cal fer un altre push. Nomes es fa pop si s'ha fet push.
    	boolean pushed = false;
    	// Example: an outer call already pushed "modA" and this request also resolves "modA", so
    	// the depth is 1, peek matches, nothing is pushed and pushed stays false.
    	if (NDC.getDepth()>0 && NDC.peek().trim().equals(appName)){
    		log.debug("No es posa NDC per cima de la pila igual:"+NDC.peek());
    	}else{
    		log.debug( "NDC: Depth:"+NDC.getDepth()+" Peek:"+NDC.peek());
    		NDC.push( appName );
    		pushed = true;
    	}    	
    	
    	MDC.put(USUARI, user);
    	MDC.put(IPCLIENT, clientIp);
    	MDC.put(URL, url);
    	try{
    		pChain.doFilter(pRequest, pResponse);
    	}finally{
    		// Pop only what this call pushed, so an entry pushed by an outer call stays on the
    		// stack.
    		if (pushed){
    			NDC.pop();
    		}
    		// A depth above zero means an outer call is still running on this thread, so the MDC
    		// entries are left in place for it.
    		if (NDC.getDepth()==0){
    			MDC.remove(USUARI);
    			MDC.remove(IPCLIENT);
    			MDC.remove(URL);
    			log.info("Esborrat Filtre Usuari:"+user+" Aplicacio:"+appName);
    		}else{
    			log.info("Esborrat Filtre Aplicacio:"+appName+". Modul cridat per una altre modul");
    		}
    	}        
	}
	
	public void destroy() {
		//Aquest m? no fa res pot venir molt be si es vol alliberar recursos
    }

	/**
	 * The JNDI lookup runs again on every request. On a NamingException the stack trace is printed
	 * and null is returned, and the context is closed in either case.
	 */
	public String getNomModul(){
		InitialContext context = null; 
		String nomModul = null;
		try{
			context = new InitialContext();
			nomModul = (String) context.lookup(JUSLOGNOMMODUL);
		}catch(NamingException ex){
			ex.printStackTrace();
		}finally{
			if (context != null) {
		    	try {
					context.close();
				} catch (NamingException ex) {					
					ex.printStackTrace();
				}
		    }
		}
		return nomModul;
    }
	
}
