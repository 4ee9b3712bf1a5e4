/*
 * Wraps dccps.rtipsadmin_pkg procedures for research areas: listing every area or one by id,
 * listing the areas linked to a program, and checking, deleting and inserting those program links.
 * A parallel set of check, delete and insert calls does the same for prospective programs through
 * their own procedures. All calls share the one connection held by the instance, and each reopens
 * it from ConnPoolBean if it has been closed. Cursor methods return an open ResultSet that the
 * caller must close, while the other methods close their statements themselves.
 */
package gov.sollanex.rtips;

import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;

public class ProgramResearchAreas {
  private Connection conn;

  public ProgramResearchAreas() throws SQLException
  {
    // Takes a pooled connection that close() later passes back through
    // ConnPoolBean.closeConnection.
    conn = ConnPoolBean.getConnection();
  }

  public ProgramResearchAreas(Connection conn) throws SQLException
  {
    // The caller's connection is kept unchanged, but close() still passes it to
    // ConnPoolBean.closeConnection.
    this.conn = conn;
  }
      
  public void close() throws SQLException
  {
    ConnPoolBean.closeConnection(conn);
  }
  
  public ResultSet getResearchAreas() throws SQLException
  {
    // The reopened connection replaces the field, so the next call on this instance uses it too.
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // The lone parameter is the output cursor, so nothing is bound before execute.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetResearchAreas(?)}");
    stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
    // An execute failure is printed, then the statement is closed and the failure rethrown.
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Research Areas. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    // The statement closes when the caller, who owns the returned ResultSet, closes it.
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(1);
    stmt.closeOnCompletion();
    return temp;
  }

  public ResultSet getResearchArea(int raid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
     // The area id binds at parameter 1 and the result cursor comes back at parameter 2.
     CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetResearchArea(?, ?)}");
    stmt.setInt(1, raid);
    stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Research Area. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    // The caller reads and closes this ResultSet; closeOnCompletion then lets the statement close
    // with it.
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(2);
    stmt.closeOnCompletion();
    return temp;
  }
  
  public boolean researchAreaForProgramExists(int pid, int raid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // As a function call the CHAR result is parameter 1, which shifts the program and area ids to
    // 2 and 3.
    CallableStatement stmt = conn.prepareCall("{? = call dccps.rtipsadmin_pkg.ResearchAreaForProgramExists(?, ?)}");
    stmt.registerOutParameter(1, Types.CHAR);
    stmt.setInt(2, pid);
    stmt.setInt(3, raid);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to check if the research area exists for the program. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    // It is true only for the exact code "Y".
    String retval = stmt.getString(1);
    // The statement is closed as soon as the result string has been read, because nothing else is
    // needed from it.
    stmt.close();
    if (retval.equals("Y"))
      return true;
    else
      return false;
  }

  public void deleteProgramResearchAreas(int pid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // Only the program id is passed; which rows go is decided by the procedure.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.DeleteProgramResearchAreas(?)}");
    stmt.setInt(1, pid);
    // A failure is printed and rethrown, so callers can tell a failed delete from a completed one.
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to delete the research areas for the program. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    // Reached only when execute succeeded, so the statement is closed on both paths.
    stmt.close();
  }
  
  public boolean insertProgramResearchArea(int pid, String[] pResearchAreas, String username) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    boolean success = true;
    // Need to loop through each item in the pResearchAreas array
    // and insert each one
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.InsertProgramResearchArea(?, ?, ?)}");
    // Each area string is bound once per pass on the same statement; a failed execute is printed
    // and clears success but later entries are still tried, so {"5","9"} with 5 failing still
    // inserts 9 and returns false.
    for (int i=0; i<pResearchAreas.length; i++) {
      stmt.setInt(1, pid);
      // This parse is outside the try, so a non-numeric id throws NumberFormatException out of the
      // method at that entry and ends the loop.
      stmt.setInt(2, (new Integer(pResearchAreas[i])).intValue() );
      stmt.setString(3, username);
      try {
        stmt.execute();
      }
      catch (Exception e) {
        System.out.println("Unable to insert program research area. Exception: "+e.getMessage());
        success = false;
      }
    }
    stmt.close();
    return success;
  }
  
  public ResultSet getProgramResearchAreas(int pid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // The program id binds at 1 and the cursor at 2, like getResearchArea but keyed by program.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetProgramResearchAreas(?, ?)}");
    stmt.setInt(1, pid);
    stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to retrieve the research areas for the program. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(2);
    stmt.closeOnCompletion();
    return temp;
  }
  
// For Prospective Programs

  public boolean researchAreaForProsProgramExists(int pid, int raid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // Same Y test as researchAreaForProgramExists but through ResearchAreaForProsProgExists, so it
    // reads prospective-program links only.
    CallableStatement stmt = conn.prepareCall("{? = call dccps.rtipsadmin_pkg.ResearchAreaForProsProgExists(?, ?)}");
    stmt.registerOutParameter(1, Types.CHAR);
    stmt.setInt(2, pid);
    stmt.setInt(3, raid);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to check if the research area exists for the prospective program. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    String retval = stmt.getString(1);
    stmt.close();
    // Only the exact string "Y" counts as present.
    if (retval.equals("Y"))
      return true;
    else
      return false;
  }

  public void deleteProsProgramResearchAreas(int pid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // An execute failure is printed, the statement is closed and the error rethrown, as in
    // deleteProgramResearchAreas.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.DeleteProsProgramResearchAreas(?)}");
    stmt.setInt(1, pid);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to delete the research areas for the prospective program. Exception: "+e.getMessage());
      stmt.close();
      throw e;
    }
    stmt.close();
  }
  
  public boolean insertProsProgramResearchArea(int pid, String[] pResearchAreas, String username) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    boolean success = true;
    // Need to loop through each item in the pResearchAreas array
    // and insert each one
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.InsertProsProgramResearchArea(?, ?, ?)}");
    // As with insertProgramResearchArea, an empty array performs no calls and returns true.
    for (int i=0; i<pResearchAreas.length; i++) {
      stmt.setInt(1, pid);
      // A non-numeric entry throws NumberFormatException here, outside the try, so the error
      // reaches the caller instead of clearing success.
      stmt.setInt(2, (new Integer(pResearchAreas[i])).intValue() );
      stmt.setString(3, username);
      try {
        stmt.execute();
      }
      catch (Exception e) {
        System.out.println("Unable to insert prospective program research area. Exception: "+e.getMessage());
        success = false;
      }
    }
    stmt.close();
    return success;
  }
}
