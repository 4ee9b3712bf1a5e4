/*
 * Wraps stored procedures in dccps.rtipsadmin_pkg that list program code categories and the codes
 * in a category, test whether a program has a code, and delete or insert a program's codes. Each
 * instance holds one JDBC connection, which comes either from ConnPoolBean or from the caller.
 * Every query method first replaces that connection with a fresh pooled one if it has been closed.
 * The cursor methods leave their ResultSet open for the caller, while the check, delete and insert
 * methods close their statements before returning.
 */
package gov.sollanex.rtips;

import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;

public class ProgramCodes {
  private Connection conn;

  public ProgramCodes() throws SQLException
  {
    // Takes a pooled connection, and close() later passes it back through
    // ConnPoolBean.closeConnection.
    conn = ConnPoolBean.getConnection();
  }

  /**
   * Keeps the given connection as is; close() still hands it to ConnPoolBean.closeConnection even
   * though this object did not get it from the pool.
   */
  public ProgramCodes(Connection conn) throws SQLException
  {
    this.conn = conn;
  }
      
  public void close() throws SQLException
  {
    ConnPoolBean.closeConnection(conn);
  }
  
  public ResultSet getProgramCodeCategories() throws SQLException
  {
    // The replacement connection is stored in the field, so later calls on this instance reuse it
    // rather than reopening each time.
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetProgramCodeCategories(?)}");
    stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Program Code Categories. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    // The statement closes when the caller, who owns the returned ResultSet, closes it.
    ResultSet rs = ((OracleCallableStatement) stmt).getCursor(1);
    stmt.closeOnCompletion();
    return rs;
  }

  public ResultSet getProgramCodeList(int category_id) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // The category id binds at parameter 1, and the cursor is read back from parameter 2 after
    // execute.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetProgramCodeList(?, ?)}");
    stmt.setInt(1, category_id);
    stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Program Code List. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    ResultSet rs = ((OracleCallableStatement) stmt).getCursor(2);
    stmt.closeOnCompletion();
    return rs;
  }
  
  public boolean codeForProgramExists(int pid, int pcid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // In the function-call form the return value takes parameter 1, so the two ids bind at 2 and
    // 3.
    CallableStatement stmt = conn.prepareCall("{? = call dccps.rtipsadmin_pkg.CodeForProgramExists(?, ?)}");
    stmt.registerOutParameter(1, Types.CHAR);
    stmt.setInt(2, pid);
    stmt.setInt(3, pcid);
    // Like the other calls here, a failure in execute propagates to the caller.
    try {
      stmt.execute();
    }
    catch (SQLException e) {
      stmt.close();
      throw e;
    }
    
    String retval = stmt.getString(1);
    stmt.close();
    // Any returned code other than "Y", such as "N", gives false.
    if (retval.equals("Y"))
      return true;
    else
      return false;
  }
  
  public void deleteProgramCodes(int pid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.DeleteProgramCodes(?)}");
    stmt.setInt(1, pid);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to delete the program codes. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    stmt.close();
  }
  
  public boolean insertProgramCodes(int pid, String[] pCodes, String username) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    boolean success = true;
    // Need to loop through each item in the pCodes array
    // and insert each one
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.InsertProgramCode(?, ?, ?)}");
    // One statement is rebound and run once per code, so {"3","7"} makes two calls; a failed
    // execute is printed and clears success but the loop goes on, and an empty array runs nothing
    // and returns true.
    for (int i=0; i<pCodes.length; i++) {
      stmt.setInt(1, pid);
      // The parse sits outside the try, so a non-numeric entry such as "A1" throws
      // NumberFormatException out of the method instead of clearing success.
      stmt.setInt(2, (new Integer(pCodes[i])).intValue() );
      stmt.setString(3, username);
      try {
        stmt.execute();
      }
      catch (Exception e) {
        System.out.println("Unable to insert program codes. Exception: "+e.getMessage());
        success = false;
      }
    }
    stmt.close();
    return success;
  }

}
