/*
 * Configures the shared connection pool when the container initialises this servlet, reading URL,
 * user, password and connection limits from context init parameters.
 */
package gov.sollanex.util;

import java.sql.SQLException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ConnPoolInitServlet extends HttpServlet
{
  public void init (ServletConfig config) throws ServletException
  {

	try
	  {
		  ServletContext sc = config.getServletContext();
          String dbURL = sc.getInitParameter("DBURL");
          String dbUser = sc.getInitParameter("DBUser");
          String dbPass = sc.getInitParameter("DBPass");
          // DBMinConnections is required: a missing or non-numeric value makes parseInt throw
          // NumberFormatException, which is not caught here.
          int minLimit = Integer.parseInt(sc.getInitParameter("DBMinConnections"));
          int maxLimit = 0;
		  // Zero marks an absent or empty maximum, so an explicit "0" takes the same branch as no
		  // value.
		  if (null != sc.getInitParameter("DBMaxConnections") && !sc.getInitParameter("DBMaxConnections").equals("")){
				  maxLimit = Integer.parseInt(sc.getInitParameter("DBMaxConnections"));
		  }
		  // without a configured maximum the pool uses its default upper limit
		  if(maxLimit == 0){
			  ConnPoolBean.init(dbURL, dbUser, dbPass, minLimit);
		  } else {
			  ConnPoolBean.init(dbURL, dbUser, dbPass, minLimit, maxLimit);
		  }
	  }
	catch (SQLException e)
	  {
		throw new ServletException(e);
	  }
  }
}
