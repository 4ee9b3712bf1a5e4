/*
 * Tests the connection pool set up by ConnPoolInitServlet from servlet init parameters, using
 * proxy ServletConfig and ServletContext objects built from a map. One test drains the pool to its
 * default limit, then checks that the pool takes back connections, including ones already closed
 * and ones it never handed out. The other test checks that a non-numeric minimum stops init.
 */
package gov.sollanex.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.sollanex.DbTestSupport;
import gov.sollanex.pma.IAABean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.Test;

public class ConnPoolBeanTest {

    /** A ServletConfig whose context gives these init params. */
    private static ServletConfig config(final Map<String, String> params) {
        final ServletContext context = (ServletContext) Proxy.newProxyInstance(ConnPoolBeanTest.class.getClassLoader(),
                new Class[] { ServletContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every context method answers with the map value for its first argument,
                        // which is what getInitParameter(name) needs.
                        return params.get(args[0]);
                    }
                });
        return (ServletConfig) Proxy.newProxyInstance(ConnPoolBeanTest.class.getClassLoader(),
                new Class[] { ServletConfig.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every ServletConfig method returns the context, so getServletContext
                        // leads to the map.
                        return context;
                    }
                });
    }

    private static Map<String, String> params(String min, String max) {
        Map<String, String> params = new HashMap<String, String>();
        // The jdbc:dccps: prefix sends connections through DccpsDriver to the same database the
        // foreign connection below reaches directly.
        params.put("DBURL", "jdbc:dccps:" + DbTestSupport.URL);
        params.put("DBUser", "dccps");
        params.put("DBPass", "dccps");
        params.put("DBMinConnections", min);
        params.put("DBMaxConnections", max);
        return params;
    }

    @Test
    public void poolWithoutMaxHandsOutUpToItsDefaultLimitAndTakesConnectionsBack() throws Exception {
        // An empty DBMaxConnections makes the limit DEFAULT_MAX_CONNECTIONS, as the failure that
        // follows shows.
        new ConnPoolInitServlet().init(config(params("1", "")));
        List<Connection> out = new ArrayList<Connection>();
        for (int i = 0; i < ConnPoolBean.DEFAULT_MAX_CONNECTIONS; i++)
            out.add(ConnPoolBean.getConnection());
        try {
            new IAABean();
            fail("a connection past the limit");
        } catch (SQLException expected) {
        }
        // The first connection is closed before it is handed back, so the pool must accept a
        // closed connection.
        Connection first = out.remove(0);
        first.close();
        assertTrue(first.isClosed());
        ConnPoolBean.closeConnection(first);
        // IAABean takes the connection given back, and its close() gives it back again
        new IAABean().close();
        // This succeeds only if the previous close() handed its connection back, since the other
        // connections are still held.
        new IAABean().close();
        for (Connection conn : out)
            ConnPoolBean.closeConnection(conn);

        // This connection was never taken from the pool, yet closeConnection still closes it.
        Connection foreign = DriverManager.getConnection("jdbc:" + DbTestSupport.URL, "dccps", "dccps");
        ConnPoolBean.closeConnection(foreign);
        assertTrue(foreign.isClosed());
    }

    @Test
    public void aBadMinimumFailsInit() throws Exception {
        try {
            // "two" is not a number, so init fails with NumberFormatException.
            new ConnPoolInitServlet().init(config(params("two", "5")));
            fail("init with DBMinConnections two");
        } catch (NumberFormatException expected) {
        }
    }
}
