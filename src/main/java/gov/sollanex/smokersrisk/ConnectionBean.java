/*
 * Supplies one JDBC connection drawn from a DataSource bean, which is looked up by the name in
 * dataSource from a Spring XML context on the classpath. The constructor opens the connection at
 * once, and close hands it back through DataSourceUtils.
 */
package gov.sollanex.smokersrisk;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class ConnectionBean
{

    private Connection conn;
    private DataSource ds;
    private Resource resource;
    private BeanFactory factory;
    /**
     * Must match a bean id in the context file, or getBean fails.
     */
    private String dataSource  = "tcrbDataSource";

    public ConnectionBean()
    {
        initializeConnection();
    }

    // Loads the data source bean from the Spring context file and obtains a connection from it.
    private void initializeConnection()
    {
        resource = new ClassPathResource("../tcrbContext.xml");
        factory = new XmlBeanFactory(resource);
        ds = (DataSource) factory.getBean(dataSource);
        conn = DataSourceUtils.getConnection(ds);
    }

    public Connection getConnection()
    {
        // close leaves conn null, so this reloads the context and obtains a fresh connection.
        if(null == conn) initializeConnection();
        return conn;
    }

    public void close() throws java.sql.SQLException
    {
        if ( null != conn )
        DataSourceUtils.releaseConnection(conn,ds);
        conn = null;
    }

    @Override
    protected void finalize() throws java.sql.SQLException
    {
        // Reached only when close was never called, since close clears conn.
        if ( null != conn )
        conn.close();
    }

}
