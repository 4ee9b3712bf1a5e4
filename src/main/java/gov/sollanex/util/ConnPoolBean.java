package gov.sollanex.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Properties;
import java.util.ServiceLoader;

/**
 * The web app's pool of database connections, opened by ConnPoolInitServlet. A connection from
 * getConnection() goes back to the pool on close() and reports isClosed() from then on; its
 * statements are the driver's own.
 */
public class ConnPoolBean
{
  /** Upper limit of connections handed out at once when init gets none. */
  public static final int DEFAULT_MAX_CONNECTIONS = 20;
  /** How long getConnection waits for a connection while all are handed out. */
  private static final long WAIT_MILLIS = 5000;

  private static String url;
  private static Properties login;
  private static Driver driver;
  private static int maxConnections;
  private static int handedOut;
  private static final LinkedList<Connection> free = new LinkedList<Connection>();

  public static void init(String dbURL, String dbUser, String dbPass, int minConnections)
    throws SQLException
  {
    init(dbURL, dbUser, dbPass, minConnections, DEFAULT_MAX_CONNECTIONS);
  }

  /**
   * Opens minConnections connections at once.
   */
  public static synchronized void init(String dbURL, String dbUser, String dbPass,
                                       int minConnections, int maxConnections)
    throws SQLException
  {
    while (!free.isEmpty())
      free.removeFirst().close();
    url = dbURL;
    login = new Properties();
    login.setProperty("user", dbUser);
    login.setProperty("password", dbPass);
    driver = findDriver(dbURL);
    ConnPoolBean.maxConnections = maxConnections;
    handedOut = 0;
    for (int i = 0; i < minConnections; i++)
      free.add(driver.connect(url, login));
  }

  /**
   * The driver for the URL among those the web app carries: a servlet container does not
   * register a driver of WEB-INF/lib with DriverManager.
   */
  private static Driver findDriver(String dbURL) throws SQLException
  {
    for (Driver d : ServiceLoader.load(Driver.class, ConnPoolBean.class.getClassLoader()))
      if (d.acceptsURL(dbURL))
        return d;
    return DriverManager.getDriver(dbURL);
  }

  /**
   * Waits while all maxConnections connections are handed out, and fails after WAIT_MILLIS.
   */
  public static synchronized Connection getConnection() throws SQLException
  {
    if (driver == null)
      throw new SQLException("The connection pool is not initialised");
    long deadline = System.currentTimeMillis() + WAIT_MILLIS;
    while (free.isEmpty() && handedOut >= maxConnections) {
      long left = deadline - System.currentTimeMillis();
      if (left <= 0)
        throw new SQLException("All " + maxConnections + " pooled connections are in use");
      try {
        ConnPoolBean.class.wait(left);
      } catch (InterruptedException e) {
        throw new SQLException(e);
      }
    }
    Connection conn = free.isEmpty() ? driver.connect(url, login) : free.removeFirst();
    handedOut++;
    return pooled(conn);
  }

  /**
   * Closes the connection unless it is already closed: a pooled one goes back to the pool.
   */
  public static void closeConnection(Connection conn) throws SQLException
  {
    if (conn != null && !conn.isClosed())
      conn.close();
  }

  private static synchronized void giveBack(Connection conn)
  {
    handedOut--;
    free.addLast(conn);
    ConnPoolBean.class.notifyAll();
  }

  private static Connection pooled(final Connection conn)
  {
    return (Connection) Proxy.newProxyInstance(ConnPoolBean.class.getClassLoader(),
      new Class[] { Connection.class }, new InvocationHandler() {
        private boolean closed = false;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
          if (method.getName().equals("isClosed"))
            return closed;
          if (method.getName().equals("close")) {
            if (!closed) {
              closed = true;
              giveBack(conn);
            }
            return null;
          }
          if (closed)
            throw new SQLException("The connection is closed");
          try {
            return method.invoke(conn, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      });
  }
}
