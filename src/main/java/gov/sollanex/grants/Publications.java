/*
 * Runs two Oracle stored procedures on a pooled connection and copies each row of the returned REF
 * CURSOR into a PublicationsBean held in a Vector. Both methods follow the same steps: bind the
 * inputs, register the cursor out parameter, execute, read the cursor back from that parameter,
 * then release the result set, statement and connection in the finally block. Neither method
 * throws. An SQLException is printed and the method returns whatever list it has built, which is
 * null when the cursor had no rows or when the failure came before the first row.
 */
package gov.sollanex.grants;

import gov.sollanex.grants.bean.PublicationsBean;
import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

public class Publications {

  /**
   * Returns the PMID and title of each publication tied to the grant named by the PHS code and
   * serial number. Returns null when there are none.
   */
  public Vector getGrantPublications(String p_PHS, long p_serial) {

  ResultSet rst = null;
  Connection conn = null;
  CallableStatement stmt = null;
  PublicationsBean pub = null;
  Vector pubList = null;
  try {
      conn = ConnPoolBean.getConnection();
      stmt = conn.prepareCall( "{call dccps.PubWeb_Pkg.GetGrantPublications(?,?,?)}" );
      stmt.setString( 1, p_PHS );
      stmt.setLong( 2, p_serial );
      // Parameter 3 is the cursor out parameter, and getObject(3) below hands it back as a
      // ResultSet.
      stmt.registerOutParameter( 3, OracleTypes.CURSOR );
      stmt.execute();
      rst = (ResultSet)stmt.getObject(3);
      // The Vector is created only after a first row is found, so an empty cursor yields null
      // rather than an empty list, and callers must check for null.
      if ( rst.next() ) {
         pubList = new Vector();
         do {
         	 pub = new PublicationsBean();
         	 pub.setPMID( rst.getLong("pmid") );
         	 pub.setTitle( rst.getString("title") );
         	 pubList.add( pub );
         }  while ( rst.next() );
      }
      // Closing and nulling these here means that, on success, the finally block skips them and
      // only closes the connection.
      rst.close();
      rst = null;
      stmt.close();
      stmt = null;

  } catch (SQLException e) {
      e.printStackTrace();
  } finally {
    // Non-null handles reach this point only when an exception cut the try block short. Each close
    // failure is printed and does not stop the closes after it.
    if ( rst != null ) {
      try {
        rst.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      rst = null;
    }
    if ( stmt != null ) {
      try {
        stmt.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      stmt = null;
    }
    if ( conn != null ) {
      try {
        conn.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      conn = null;
    }
  }

  return pubList;

  }

  /**
   * p_where, p_startrec and p_reccount go to GetGrantList unchanged. The same null-on-empty and
   * print-and-return rules as getGrantPublications apply.
   */
  public Vector getGrantInfo(String p_where, int p_startrec, int p_reccount ) {

  ResultSet rst = null;
  Connection conn = null;
  CallableStatement stmt = null;
  PublicationsBean grant = null;
  Vector grantList = null;
  try {
      conn = ConnPoolBean.getConnection();
      stmt = conn.prepareCall( "{call dccps.pmaweb_pkg.GetGrantList(?,?,?,?)}" );
      stmt.setString( 1, p_where );
      stmt.setInt( 2, p_startrec );
      stmt.setInt( 3, p_reccount );
      stmt.registerOutParameter( 4, OracleTypes.CURSOR );
      stmt.execute();
      rst = (ResultSet)stmt.getObject(4);
      if ( rst.next() ) {
         grantList = new Vector();
         do {
         	 grant = new PublicationsBean();

         	 grant.setApplid( rst.getLong("appl_id") );
         	 grant.setFullGrantNum( rst.getString("full_grant_num") );
         	 grant.setApplTypeCode( rst.getString("appl_type_code") );
         	 grant.setActivityCode( rst.getString("activity_code") );
         	 grant.setPHSCode( rst.getString("admin_phs_org_code") );
         	 // getLong returns 0 for a SQL NULL column, so a missing serial number or fiscal year
         	 // arrives as 0, not as an error.
         	 grant.setSerialNum( rst.getLong("serial_num") );
         	 grant.setFY( rst.getLong("fy") );
         	 grant.setProjectTitle( rst.getString("project_title") );
         	 grant.setAbstractExists( rst.getString("abstract_exists_code") );
         	 grant.setLastName( rst.getString("last_name") );
         	 grant.setFirstName( rst.getString("first_name") );
         	 grant.setMIName( rst.getString("mi_name") );
         	 grant.setOrgName( rst.getString("org_name") );
         	 // getDate returns null for a SQL NULL date, so project start and end may be null.
         	 grant.setProjStart( rst.getDate("project_period_start_date") );
         	 grant.setProjEnd( rst.getDate("project_period_end_date") );

         	 grantList.add( grant );

         }  while ( rst.next() );
      }
      rst.close();
      rst = null;
      stmt.close();
      stmt = null;

  } catch (SQLException e) {
      e.printStackTrace();
  } finally {
    if ( rst != null ) {
      try {
        rst.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      rst = null;
    }
    if ( stmt != null ) {
      try {
        stmt.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      stmt = null;
    }
    if ( conn != null ) {
      try {
        conn.close();
      } catch (SQLException ee) {
        ee.printStackTrace();
      }
      conn = null;
    }
  }

  return grantList;

  }
}
