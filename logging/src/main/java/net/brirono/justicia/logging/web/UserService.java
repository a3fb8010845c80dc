package net.brirono.justicia.logging.web;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Implementations read the user name from each incoming servlet request.
 */
public interface UserService
{
	/**
	 * Obté el nom de l'usuari que ha accedit a l'aplicació extraient la informació de la petició rebuda
	 */
	public abstract String getUsuari(ServletRequest request, ServletResponse response);

}
