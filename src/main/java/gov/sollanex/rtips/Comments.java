package gov.sollanex.rtips;

import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**This class is responsible for getting and inserting comments
 * into the database
 */
public class Comments
{
    private Connection conn;
    
    /**
     * This constructor takes a connection from the pool. The other one uses the caller's
     * connection, but close() still passes that connection to ConnPoolBean.closeConnection.
     */
    public Comments() throws SQLException
    {
        conn = ConnPoolBean.getConnection();
    }
    
    public Comments(Connection connection) throws SQLException {
	conn = connection;
    }
   
   /** Close function.
     * @throws java.sql.SQLException
   */
   public void close() throws SQLException
   {
        ConnPoolBean.closeConnection(this.conn);
   }
   
   /** Get comments for the program that is passed in.
    * @param progid - The id of the program for which the comments 
    * are requested
    * @return ResultSet rs - The ResultSet that contains the results 
    * of the SQL Query
    * @throws java.sql.SQLException
    */
   public ResultSet getCommentsForProgram(int progid) throws SQLException
   {
        // If the connection was closed, a new one is taken from the pool. This lets the object
        // keep working after close(), though it then holds another connection.
        if ( conn.isClosed() )
            conn = ConnPoolBean.getConnection();
            
        CallableStatement stmt = null;
       
        stmt = conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetCommentsForProgram(?,?)}");
        stmt.setInt(1, progid);        
        stmt.registerOutParameter(2, OracleTypes.CURSOR);
       
        // A failure in execute is printed to standard output, then the statement is closed and the
        // error rethrown. Errors from prepareCall or the parameter setters propagate as SQLException.
        try {
            stmt.execute();
        }
        catch (Exception e) {
            System.out.println("Unable to get the Comments for Program ID: " + progid + ". " +
                                "EXCEPTION: " + e.getMessage());
            stmt.close();
            throw e;
        }
        
        // Closing the statement would close its cursor too, so stmt closes when the caller, who
        // receives rs and is responsible for it, closes rs.
        ResultSet rs = ((OracleCallableStatement)stmt).getCursor(2);
        
        stmt.closeOnCompletion();
        
        return rs;
   }
   
   /** Insert the comment for the program which is passed in.
    * @param progid - The id of the program that the comment is for.
    * @param commentDesc - The comment
    * @param username - The user that posted the comment.
    * @return boolean - True if the insert was successful, false otherwise
    * @throws java.sql.SQLException
    */
   public boolean insertComment(int progid, String commentDesc, String username) throws SQLException
   {
       if ( conn.isClosed() )
            conn = ConnPoolBean.getConnection();
            
        CallableStatement stmt = null;
        // This becomes false only when execute fails.
        boolean success = true;
       
        stmt = conn.prepareCall ("{call dccps.rtipsadmin_pkg.InsertComment(?, ?, ?)}");
        stmt.setInt(1, progid);   
        stmt.setString(2, commentDesc);
        stmt.setString(3, username);
       
        try {
            stmt.execute();
        }
        catch (Exception e) {
            System.out.println("Unable to insert comment for Program ID: " + progid + ". " + 
                    "Exception: " + e.getMessage());
            success = false;
        }
        
        stmt.close();
        
        return success;
   }
   
   
   /** Get comments for the prospective program that is passed in.
    * @param prosprogid - The id of the prospective program for which the comments 
    * are requested
    * @return ResultSet rs - The ResultSet that contains the results 
    * of the SQL Query
    * @throws java.sql.SQLException
    */
   public ResultSet getCommentsForProspectiveProgram(int prosprogid) throws SQLException
   {
        // Follows the same pattern as getCommentsForProgram, including reopening the connection
        // and printing errors before rethrowing them.
        if ( conn.isClosed() )
            conn = ConnPoolBean.getConnection();
            
        CallableStatement stmt = null;
       
        stmt = conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetCommentsForProsProgram(?,?)}");
        stmt.setInt(1, prosprogid);        
        stmt.registerOutParameter(2, OracleTypes.CURSOR);
       
        try {
            stmt.execute();
        }
        catch (Exception e) {
            System.out.println("Unable to get the Comments for Prospective Program ID: " + prosprogid + ". " +
                                "EXCEPTION: " + e.getMessage());
            stmt.close();
            throw e;
        }
        
        ResultSet rs = ((OracleCallableStatement)stmt).getCursor(2);
        
        stmt.closeOnCompletion();
        
        return rs;
   }
   
   /** Insert the comment for the prospective program which is passed in.
    * @param prosprogid - The id of the program that the comment is for.
    * @param commentDesc - The comment
    * @param username - The user that posted the comment.
    * @return boolean - True if the insert was successful, false otherwise
    * @throws java.sql.SQLException
    */
   public boolean insertProspectiveComment(int prosprogid, String commentDesc, String username) throws SQLException
   {
       if ( conn.isClosed() )
            conn = ConnPoolBean.getConnection();
            
        CallableStatement stmt = null;
        // Follows the same pattern as insertComment: true unless execute throws.
        boolean success = true;
       
        stmt = conn.prepareCall ("{call dccps.rtipsadmin_pkg.InsertProspectiveComment(?, ?, ?)}");
        stmt.setInt(1, prosprogid);   
        stmt.setString(2, commentDesc);
        stmt.setString(3, username);
       
        try {
            stmt.execute();
        }
        catch (Exception e) {
            System.out.println("Unable to insert comment for Prospective Program ID: " + prosprogid + ". " + 
                    "Exception: " + e.getMessage());
            success = false;
        }
        
        stmt.close();
        
        return success;
   }
}
