/*
 * Checks that RequestLoggingFilter.init throws ServletException when its FilterConfig has no init
 * parameters.
 */
package net.brirono.justicia.logging.web;

import java.lang.reflect.Proxy;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.junit.Test;

public class RequestLoggingFilterTest {

	@Test(expected = ServletException.class)
	public void initWithoutUserServiceBeanNameFails() throws Exception {
		// A filter config with no init parameters at all.
		FilterConfig tmpConfig = (FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {FilterConfig.class}, (proxy, method, args) -> null);
		// The proxy returns null for every call, including getInitParameter.
		new RequestLoggingFilter().init(tmpConfig);
	}
}
