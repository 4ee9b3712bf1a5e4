/*
 * Reads and writes ratings of a program per measure and research area through dccps.rtipsadmin_pkg
 * procedures. Cursor methods list measures, existing ratings, N/A reasons, parent measures and a
 * program's sub-measures. updateProgramScores is the batch writer: for each row of its parallel
 * arrays it either deletes the rating through deleteProgramMeasure, or asks programMeasureExists
 * and then calls updateProgramScore or insertProgramScore. All of these share the one held
 * connection, which each method reopens from ConnPoolBean if it has been closed. Row failures in
 * the batch are printed and turn the overall result false without stopping the loop.
 */
package gov.sollanex.rtips;

import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;

public class ProgramScores {
  private Connection conn;

  public ProgramScores() throws SQLException
  {
    conn = ConnPoolBean.getConnection();
  }

  public ProgramScores(Connection conn) throws SQLException
  {
    this.conn = conn;
  }
      
  public void close() throws SQLException
  {
    ConnPoolBean.closeConnection(conn);
  }
  
  public ResultSet getMeasures(Integer progid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetMeasures(?, ?)}");
    // progid is unboxed here, so a null Integer throws NullPointerException before any call is
    // made.
    stmt.setInt(1, progid.intValue());
    stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Measures. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    // The statement closes when the caller, who owns the ResultSet, closes it.
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(2);
    stmt.closeOnCompletion();
    return temp;
  }

  public ResultSet getProgramMeasureRating(int progid, int measureid, int researchareaid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();

    // The program, measure and research area ids bind at 1 to 3, and the rating cursor comes back
    // at 4.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetProgramMeasureRating(?, ?, ?, ?)}");
    stmt.setInt(1, progid);
    stmt.setInt(2, measureid);
    stmt.setInt(3, researchareaid);
    stmt.registerOutParameter(4, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Program Measure Rating. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(4);
    stmt.closeOnCompletion();
    return temp;
  }

  public ResultSet getNAReasons() throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();

    // Only the output cursor is bound, because the procedure takes no input.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetRateNAReasons(?)}");
    stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the NA Reasons. EXCEPTION: "+e.getMessage());
      stmt.close();
      throw e;
    }
    
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(1);
    stmt.closeOnCompletion();
    return temp;
  }
  
  /**
   * The match is on exact strings, so "12" is allowed but "012" or " 12" returns false, and a null
   * mid throws NullPointerException.
   */
  public boolean displayYes(String mid)
  {
    // Measure_id values for which display is allowed.
    if (mid.equals("12") || mid.equals("14") || mid.equals("15") || mid.equals("16") || mid.equals("17") || mid.equals("18"))
      return true;
    else
      return false;
  }

  /**
   * Returns false instead of throwing when execute fails, and updateProgramScores uses that value
   * to mark the row as failed.
   */
  public boolean deleteProgramMeasure(int pid, int mid, int raid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
    boolean success = true;  
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.DeleteProgramMeasure(?, ?, ?)}");
    stmt.setInt(1, pid);
    stmt.setInt(2, mid);
    stmt.setInt(3, raid);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      success = false;
      System.out.println("Unable to delete the program measure. Exception: "+e.getMessage());
    }
    stmt.close();
    return success;
  }

  public boolean programMeasureExists(int pid, int mid, int raid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
      
    // In the function form the CHAR result takes parameter 1, so pid, mid and raid bind at 2, 3
    // and 4.
    CallableStatement stmt = conn.prepareCall("{? = call dccps.rtipsadmin_pkg.ProgramMeasureExists(?, ?, ?)}");
    stmt.registerOutParameter(1, Types.CHAR);
    stmt.setInt(2, pid);
    stmt.setInt(3, mid);
    stmt.setInt(4, raid);
    try {
      stmt.execute();
    }
    catch (SQLException e) {
      stmt.close();
      throw e;
    }
    String retval = stmt.getString(1);
    stmt.close();
    // Any returned code other than the exact "Y" means no rating row exists.
    if (retval.equals("Y"))
      return true;
    else
      return false;
  }  

  /**
   * The arrays run in parallel and are indexed by the position in measures, so each other array
   * needs at least measures.length entries. Unlike the single-row methods this one declares no
   * checked exception, because every call it makes is wrapped in a try.
   */
  public boolean updateProgramScores(int pid, String username,
    String[] measures, String[] rates, String[] display_flags, String[] na_reason_ids, String[] comments, String[] researchAreas)
	{
		boolean success = true;
		boolean temp=false, exists=false;
		for(int i=0;i<measures.length;i++) {
			temp = false;
			// A row is written when it has a reason other than "0" or a non-empty rate: rate "4"
			// with reason "0" is upserted, and rate "" with reason "2" is upserted with a NULL
			// rate. Only rate "" with reason "0" goes to the delete branch.
			if (!na_reason_ids[i].equals("0") || !rates[i].equals("")) {
			try {
				// This catch also takes a NumberFormatException from parsing the ids; success is
				// cleared and continue skips both the write and the temp check for this row.
				exists = programMeasureExists(pid, new Integer(measures[i]).intValue(), new Integer(researchAreas[i]).intValue());
			} catch(Exception e){System.out.println("There was some problem in programMeasureExists. Exception: "+e.getMessage()); success = false; continue;}
			
			if (exists) {
				try {
					// Update and insert report their own execute failures as false; a thrown parse
					// error is caught here and leaves temp false.
					temp=updateProgramScore(pid, username, measures[i], rates[i], display_flags[i], na_reason_ids[i], comments[i], researchAreas[i]);
				}	catch(Exception e) {System.out.println("There was some problem updating the program score. Exception: "+e.getMessage());}
			} else {
				try {
					temp=insertProgramScore(pid, username, measures[i], rates[i], display_flags[i], na_reason_ids[i], comments[i], researchAreas[i]);
				}	catch(Exception e) {System.out.println("There was some problem inserting the program score. Exception: "+e.getMessage());}
			}
			} else { // delete
				try{ 
					// A blank row deletes any stored rating for that measure and area, so clearing
					// both fields on input removes the score.
					temp=deleteProgramMeasure(pid, (new Integer(measures[i])).intValue(), (new Integer(researchAreas[i])).intValue()); 
				}catch(Exception e) {
					System.out.println("There was some problem deleting the program score. Exception: "+e.getMessage());
				}
			}
      // temp holds the boolean returned by the row's delete, update or insert, or false if it threw.
      if (!temp)
        success = false;
	  }
    return success;
  }

  public boolean insertProgramScore(int pid, String username,
                     String measureId, String rate, String displayFlag,
                     String naReasonId, String comment, String researchAreaId) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
    boolean success = true;

    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.InsertProgramScore(?, ?, ?, ?, ?, ?, ?, ?)}");
    stmt.setInt(1, pid);
    stmt.setInt(2, (new Integer(measureId)).intValue());
    // An empty rate is sent as SQL NULL, while "3.5" binds as 3.5f; a non-numeric rate throws
    // NumberFormatException before the try and leaves this method.
    if (rate.equals(""))
      stmt.setNull(3, Types.FLOAT);
    else
      stmt.setFloat(3, (new Float(rate)).floatValue());
    stmt.setString(4, username);
    stmt.setString(5, comment);
    // The reason id "0" means no reason and is stored as NULL; any other id is passed on as a
    // string.
    if (naReasonId.equals("0") )
      stmt.setNull(6, Types.CHAR);
    else
      stmt.setString(6, naReasonId);
    stmt.setString(7, displayFlag);
    // The research area id is the last parameter, after the display flag, even though it is also
    // part of the row's key.
    stmt.setInt(8, (new Integer(researchAreaId)).intValue());
    
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to insert program scores. Exception: "+e.getMessage());
      success = false;
    } 
    stmt.close();
    return success;
  }

  /**
   * Binds the same eight parameters in the same order as insertProgramScore; only the called
   * procedure differs.
   */
  public boolean updateProgramScore(int pid, String username,
                     String measureId, String rate, String displayFlag,
                     String naReasonId, String comment, String researchAreaId ) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();
    boolean success = true;

    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.UpdateProgramScore(?, ?, ?, ?, ?, ?, ?, ?)}");
    stmt.setInt(1, pid);
    stmt.setInt(2, (new Integer(measureId)).intValue());
    // The rate and reason rules are the same as in insertProgramScore: "" becomes a NULL FLOAT and
    // "0" becomes a NULL CHAR.
    if (rate.equals(""))
      stmt.setNull(3, Types.FLOAT);
    else
      stmt.setFloat(3, (new Float(rate)).floatValue());
    stmt.setString(4, username);
    stmt.setString(5, comment);
    if (naReasonId.equals("0") )
      stmt.setNull(6, Types.CHAR);
    else
      stmt.setString(6, naReasonId);
    stmt.setString(7, displayFlag);
    stmt.setInt(8, (new Integer(researchAreaId)).intValue());
    try {
      stmt.execute();
    }
    catch (Exception e) {
      success = false;
      System.out.println("Unable to update program scores. Exception: "+e.getMessage());
    }
    stmt.close();
    return success;
  }

  public ResultSet getParentMeasures() throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();

    // The parent-measure list takes no input; its cursor is parameter 1.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetParentMeasures(?)}");
    stmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Parent Measures. \nEXCEPTION: "+e.getMessage());
    }
    
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(1);
    stmt.closeOnCompletion();
    return temp;
  }

  public ResultSet getSubMeasuresForProgram(Integer progid) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();

    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.GetSubMeasuresForProgram(?, ?)}");
    // progid is unboxed, so a null value throws NullPointerException before the call.
    stmt.setInt(1, progid.intValue());
    stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to get the Sub Measures for Program. \nEXCEPTION: "+e.getMessage());
    }
    
    // The caller owns this ResultSet; closing it lets closeOnCompletion close the statement as
    // well.
    ResultSet temp = ((OracleCallableStatement) stmt).getCursor(2);
    stmt.closeOnCompletion();
    return temp;
  }

  public boolean insertSubMeasure(int programId, String measureName, String measureDescription, int parentMeasureId) throws SQLException
  {
    if (conn.isClosed())
      conn = ConnPoolBean.getConnection();

    boolean success = true;
      
    // The program id, name, description and parent measure id bind at 1 to 4, in that order.
    CallableStatement stmt = conn.prepareCall("{call dccps.rtipsadmin_pkg.InsertSubMeasureForProgram(?, ?, ?, ?)}");
    stmt.setInt(1, programId);
    stmt.setString(2, measureName);
    stmt.setString(3, measureDescription);
    stmt.setInt(4, parentMeasureId);
    try {
      stmt.execute();
    }
    catch (Exception e) {
      System.out.println("Unable to insert sub measure for program. \nEXCEPTION: "+e.getMessage());
      success = false;
    }
    // Failures are printed and reported as false rather than thrown, so the caller has to check
    // the return value.
    stmt.close();
    return success;
  }

}
