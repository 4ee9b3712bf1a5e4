/*
 * Deploys src/main/webapp in an embedded Tomcat, with target/classes laid in as WEB-INF/classes,
 * then reaches the app's classes through the web app's own class loader by reflection, so the
 * statics the tests read are the ones the app's init servlets set at start-up. deploy must run
 * before any test, and undeploy restores the thread's context class loader before stopping and
 * destroying the server. The tests check the pooled connection's database, the chart addresses
 * handed to new embedders, and the connection lifecycle of the smokersrisk ConnectionBean.
 */
package gov.sollanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app deployed in Tomcat 9 as the WAR lays it out: web.xml's init servlets and the
 * beans loaded by the web app's class loader. web.xml names the database on port 5432.
 */
public class WebAppTest {

    private static Tomcat tomcat;
    private static ClassLoader webapp;

    @BeforeClass
    public static void deploy() throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        // Without Tomcat's default web.xml, only the app's own web.xml configures servlets and
        // context parameters.
        tomcat.setAddDefaultWebXmlToWebapp(false);
        Context ctx = tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        ((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
        WebResourceRoot resources = new StandardRoot(ctx);
        // Pre-resources take precedence over the webapp directory, so the compiled classes are
        // served from target/classes.
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes",
                new File("target/classes").getAbsolutePath(), "/"));
        ctx.setResources(resources);
        tomcat.start();
        // Classes loaded through the test's own loader would be separate copies whose statics the
        // init servlets never set.
        webapp = ctx.getLoader().getClassLoader();
        // Lookups made through the thread's context class loader during the tests then resolve
        // inside the web app.
        Thread.currentThread().setContextClassLoader(webapp);
    }

    @AfterClass
    public static void undeploy() throws Exception {
        Thread.currentThread().setContextClassLoader(WebAppTest.class.getClassLoader());
        tomcat.stop();
        tomcat.destroy();
    }

    private static String currentDatabase(Connection conn) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("select current_database()");
        rs.next();
        return rs.getString(1);
    }

    @Test
    public void startOpensThePoolFromTheContextParams() throws Exception {
        // getConnection is static, so it is invoked with a null receiver.
        Connection conn = (Connection) webapp.loadClass("gov.sollanex.util.ConnPoolBean")
                .getMethod("getConnection").invoke(null);
        assertEquals("dccps", currentDatabase(conn));
        // Closing hands the connection back to the pool rather than ending it.
        conn.close();
    }

    @Test
    public void startHandsTheChartAddressesToNewEmbedders() throws Exception {
        Object embedder = webapp.loadClass("gov.sollanex.corda.NCIPopChartEmbedder").newInstance();
        // The three public fields already hold the values set at start-up, with nothing assigned
        // after newInstance.
        assertEquals("http://localhost:2001", embedder.getClass().getField("externalServerAddress").get(embedder));
        assertEquals("localhost:2002", embedder.getClass().getField("internalCommPortAddress").get(embedder));
        assertEquals("localhost:2003", embedder.getClass().getField("clusterMonitorAddress").get(embedder));
    }

    @Test
    public void smokersriskConnectionComesFromTcrbContext() throws Exception {
        Object bean = webapp.loadClass("gov.sollanex.smokersrisk.ConnectionBean").newInstance();
        Connection conn = (Connection) bean.getClass().getMethod("getConnection").invoke(bean);
        assertEquals("dccps", currentDatabase(conn));
        bean.getClass().getMethod("close").invoke(bean);
        // After the bean's close, the connection it handed out reports itself closed.
        assertTrue(conn.isClosed());
    }
}
