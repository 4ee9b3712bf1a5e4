package gov.sollanex.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

public class Misc {

	/**
	 * Returns the last two labels of the request host, e.g. "example.org".
	 */
	public static String getDomain(HttpServletRequest req) throws MalformedURLException {
		
		String hostname = new URL(HttpUtils.getRequestURL(req).toString()).getHost().toLowerCase();
		int secondLastDot = hostname.lastIndexOf('.', hostname.lastIndexOf('.') - 1);
		return hostname.substring(secondLastDot + 1);
		
	}
}
