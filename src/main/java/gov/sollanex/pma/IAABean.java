/*
 * Takes a connection from ConnPoolBean.getConnection when constructed and holds it until close,
 * which closes it directly; no other member uses it.
 */
package gov.sollanex.pma;

import gov.sollanex.util.ConnPoolBean;

import java.sql.Connection;
import java.sql.SQLException;

public class IAABean {
    private Connection conn;    

    public IAABean() throws SQLException
    {
	conn = ConnPoolBean.getConnection();
    }
    
    /** Close function.
     * @throws java.sql.SQLException
     */  
    public void close() throws SQLException
    {
	conn.close();
    } 
    
}
