package gov.sollanex;

import gov.sollanex.util.ConnPoolBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The tests' way to the stand-in database: the pool as ConnPoolInitServlet opens it, and plain
 * SQL for the rows a test needs. The port comes from -Ddccps.port (5432 by default).
 */
public class DbTestSupport {

    public static final String URL = "postgresql://localhost:" + System.getProperty("dccps.port", "5432") + "/dccps";

    private static boolean pooled = false;

    public static synchronized void initPool() throws SQLException {
        if (!pooled)
            ConnPoolBean.init("jdbc:dccps:" + URL, "dccps", "dccps", 1, 10);
        pooled = true;
    }

    public static void exec(String sql, Object... params) throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:" + URL, "dccps", "dccps");
             PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                stmt.setObject(i + 1, params[i]);
            stmt.execute();
        }
    }
}
