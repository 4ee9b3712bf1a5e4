package gov.sollanex.corda;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet that reads context initialization parameters and sends them to
 * the NCIPopChart Embedder.  These initialization parameters set where the
 * Corda server is located.
 */

public class NCIPopChartInitServlet extends HttpServlet {

	/**
	 * Runs once when the container loads the servlet. The addresses reach only embedders created
	 * after this point.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext sc = config.getServletContext();
		
		// A missing context parameter is skipped, so that address keeps the superclass default.
		String externalAddress = sc.getInitParameter("CordaExternalAddress");
		if (externalAddress != null) {						
			NCIPopChartEmbedder.setExternalAddress(externalAddress);
		}
		
		String internalAddress = sc.getInitParameter("CordaInternalAddress");
		if (internalAddress != null)
			NCIPopChartEmbedder.setInternalAddress(internalAddress);
							
		String clusterAddress = sc.getInitParameter("CordaClusterAddress");
		if (clusterAddress != null)
			NCIPopChartEmbedder.setClusterAddress(clusterAddress);
	}

}
