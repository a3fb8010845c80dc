package net.brirono.justicia.logging.example;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.brirono.justicia.logging.web.UserService;
import net.sf.acegisecurity.Authentication;
import net.sf.acegisecurity.context.Context;
import net.sf.acegisecurity.context.ContextHolder;
import net.sf.acegisecurity.context.security.SecureContext;
import net.sf.acegisecurity.providers.dao.User;

/**
 * The example application's user service: the user that Acegi holds for this request, or null
 * when nobody has logged in.
 */
public class AcegiUserService implements UserService {

	public String getUsuari(ServletRequest request, ServletResponse response) {
		Context tmpContext = ContextHolder.getContext();
		if (tmpContext instanceof SecureContext) {
			Authentication tmpAuthentication = ((SecureContext) tmpContext).getAuthentication();
			if (tmpAuthentication != null) {
				return ((User) tmpAuthentication.getPrincipal()).getUsername();
			}
		}
		return null;
	}
}
