package dccpsstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Stand-in for Oracle's JDBC driver to the dccps database, whose own stand-in is PostgreSQL
 * (stubs/dccps-db.sh). URLs jdbc:dccps:postgresql://host:port/dccps are handed on to
 * PostgreSQL's driver. Its statements from prepareCall implement OracleCallableStatement and act
 * as Oracle's where the beans rely on it: REF CURSOR OUT parameters stay readable after each
 * call's commit with auto-commit on and close with their statement (a getter off a row, or any
 * read once closed, throws SQLException; closeOnCompletion closes the statement once they are all
 * closed), CHAR, DATE and CLOB OUT parameters read back text, a timestamp and text, and "" is
 * bound as NULL.
 */
public class DccpsDriver implements Driver
{
    static final String PREFIX = "jdbc:dccps:";

    private final Driver postgres = new org.postgresql.Driver();

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Connection conn = postgres.connect("jdbc:" + url.substring(PREFIX.length()), info);
        // PostgreSQL reads a refcursor only within a transaction, so the real connection never
        // commits by itself: ConnectionHandler commits after each call while the caller's
        // auto-commit is on.
        conn.setAutoCommit(false);
        return (Connection) proxy(Connection.class, new ConnectionHandler(conn));
    }

    public boolean acceptsURL(String url) { return url != null && url.startsWith(PREFIX); }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

    public int getMajorVersion() { return 1; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    static Object proxy(Class type, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(DccpsDriver.class.getClassLoader(), new Class[] { type }, handler);
    }

    static Object call(Object target, Method method, Object[] args) throws Throwable
    {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static class ConnectionHandler implements InvocationHandler
    {
        private final Connection conn;
        private boolean autoCommit = true;

        ConnectionHandler(Connection conn) { this.conn = conn; }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (name.equals("prepareCall"))
                return proxy(OracleCallableStatement.class,
                             new CallHandler((CallableStatement) call(conn, method, args), this));
            if (name.equals("getAutoCommit"))
                return autoCommit;
            if (name.equals("setAutoCommit")) {
                autoCommit = (Boolean) args[0];
                if (autoCommit)
                    conn.commit();
                return null;
            }
            return call(conn, method, args);
        }

        /** Ends the transaction of one call while the caller's auto-commit is on. */
        void endCall(boolean ok) throws SQLException
        {
            if (!autoCommit)
                return;
            if (ok)
                conn.commit();
            else
                conn.rollback();
        }
    }

    static class CallHandler implements InvocationHandler
    {
        private final CallableStatement stmt;
        private final ConnectionHandler conn;
        private final Map<Integer, ResultSet> cursors = new HashMap<Integer, ResultSet>();
        private boolean closeOnCompletion;

        CallHandler(CallableStatement stmt, ConnectionHandler conn)
        {
            this.stmt = stmt;
            this.conn = conn;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (name.equals("registerOutParameter") && args[0] instanceof Integer) {
                int type = (Integer) args[1];
                if (type == OracleTypes.CURSOR) {
                    cursors.put((Integer) args[0], null);
                    args[1] = Types.OTHER;
                } else if (type == Types.CHAR || type == Types.CLOB) {
                    args[1] = Types.VARCHAR;
                } else if (type == Types.DATE) {
                    args[1] = Types.TIMESTAMP;
                }
                return call(stmt, method, args);
            }
            if (name.equals("setString") && "".equals(args[1])) {
                stmt.setNull((Integer) args[0], Types.VARCHAR);
                return null;
            }
            if (name.startsWith("execute"))
                return execute(method, args);
            if (name.equals("close"))
                for (ResultSet rs : cursors.values())
                    if (rs != null)
                        rs.close();
            if (name.equals("closeOnCompletion")) {
                closeOnCompletion = true;
                return null;
            }
            if (name.equals("getCursor") || (name.equals("getObject") && cursors.containsKey(args[0])))
                return cursors.get(args[0]);
            if (args != null && args.length == 1 && args[0] instanceof Integer) {
                if (name.equals("getString")) {
                    Object value = stmt.getObject((Integer) args[0]);
                    return value == null ? null : value.toString();
                }
                if (name.equals("getInt")) {
                    Object value = stmt.getObject((Integer) args[0]);
                    return value == null ? 0 : new BigDecimal(value.toString()).intValue();
                }
                if (name.equals("getBigDecimal")) {
                    Object value = stmt.getObject((Integer) args[0]);
                    return value == null ? null : new BigDecimal(value.toString());
                }
                if (name.equals("getClob")) {
                    String value = stmt.getString((Integer) args[0]);
                    return value == null ? null : (Clob) proxy(Clob.class, new ClobHandler(value));
                }
            }
            return call(stmt, method, args);
        }

        private Object execute(Method method, Object[] args) throws Throwable
        {
            boolean ok = false;
            try {
                Object result = call(stmt, method, args);
                for (Integer index : cursors.keySet()) {
                    ResultSet rs = (ResultSet) stmt.getObject(index);
                    ResultSet copy = null;
                    if (rs != null) {
                        CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
                        rows.populate(rs);
                        rs.close();
                        copy = (ResultSet) proxy(ResultSet.class, new CursorHandler(rows, this));
                    }
                    cursors.put(index, copy);
                }
                ok = true;
                return result;
            } finally {
                conn.endCall(ok);
            }
        }

        /** Closes the statement once closeOnCompletion is set and none of its cursors is open. */
        void cursorClosed() throws SQLException
        {
            for (ResultSet rs : cursors.values())
                if (rs != null && !rs.isClosed())
                    return;
            if (closeOnCompletion)
                stmt.close();
        }
    }

    /**
     * A REF CURSOR's rows; a getter with no current row, or any read once closed, throws
     * SQLException, as Oracle's does.
     */
    static class CursorHandler implements InvocationHandler
    {
        private final CachedRowSet rows;
        private final CallHandler statement;
        private boolean closed;

        CursorHandler(CachedRowSet rows, CallHandler statement)
        {
            this.rows = rows;
            this.statement = statement;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (name.equals("isClosed"))
                return closed;
            if (name.equals("close")) {
                if (!closed) {
                    closed = true;
                    rows.close();
                    statement.cursorClosed();
                }
                return null;
            }
            if (closed)
                throw new SQLException("Closed Resultset: " + name);
            try {
                return call(rows, method, args);
            } catch (IndexOutOfBoundsException e) {
                // CachedRowSet's getters on an empty cursor fail so
                throw new SQLException("no current row", e);
            }
        }
    }

    /** An Oracle CLOB's text; getSubString past the end gives the text up to its end. */
    static class ClobHandler implements InvocationHandler
    {
        private final String text;

        ClobHandler(String text) { this.text = text; }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (name.equals("length"))
                return (long) text.length();
            if (name.equals("getSubString")) {
                int from = (int) ((Long) args[0] - 1);
                return text.substring(from, Math.min(text.length(), from + (Integer) args[1]));
            }
            throw new SQLFeatureNotSupportedException(name);
        }
    }
}
