/*
 * Wraps the stored procedures behind an admin tool for programs, product files, publications,
 * product sort orders, funding sources, prospective programs and feedback. Each instance holds one
 * pooled connection, and most methods reopen it from the pool if it reports closed before they
 * prepare their call. Methods return data in three ways: a cursor ResultSet that the caller must
 * read and close, a bean filled from OUT parameters, or a boolean that turns false when a failure
 * is printed and swallowed. For edits, a ForEdit read passes the username, falls back to a plain
 * read marked locked when it fails, and is paired with a release call. Callers should call close()
 * when finished so the connection goes back to the pool.
 */
package gov.sollanex.rtips;

import gov.sollanex.util.ConnPoolBean;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

/**
 * No locking guards conn, and most methods may replace it, so one instance should not be shared
 * between threads.
 */
public class Admin {



  /**
   * The single connection used by every call here. The constructor sets it and the reopen checks
   * replace it; it is never null after construction.
   */
  private Connection conn;

  /**
   * Takes a connection from the pool at once, so a pool failure surfaces as an SQLException from
   * the constructor.
   */
  public Admin() throws SQLException{
    conn = ConnPoolBean.getConnection();
  }
  
  /**
   * Hands the connection back to the pool. If the connection then reports closed, a later method
   * call on this instance fetches a new one through its reopen check.
   */
  public void close() throws SQLException{
    ConnPoolBean.closeConnection(conn);
  }
  
  /**
   * Both dates are required and are cut to day precision by java.sql.Date. The caller receives the
   * cursor and must close it.
   */
  public ResultSet getProgramStats ( Date startDate, Date endDate )
    throws SQLException{
	    
		// Reopen step repeated in most methods: if the connection was handed back, for example by
		// close or isUserInRole, a fresh pooled connection replaces it before the call is
		// prepared.
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
				
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetProgramStats(?, ?, ?)}");
    // Converts through epoch milliseconds; a null startDate or endDate throws NullPointerException
    // here, before anything reaches the database.
    statement.setDate( 1, new java.sql.Date( startDate.getTime() ));
    statement.setDate( 2, new java.sql.Date( endDate.getTime() ));
    // The cursor OUT type is Oracle-specific, which is why the statement is later cast to
    // OracleCallableStatement.
    statement.registerOutParameter( 3,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    // The cast only succeeds when the pool hands out Oracle driver connections.
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(3);
    
    // The statement is not closed here, because the caller still reads the cursor;
    // closeOnCompletion leaves the close until its result sets are done.
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  /**
   * programId must be non-null because it is unboxed for parameter 3. The seven counts come back
   * in OUT parameters 4 to 10.
   */
  public TotalStats getStatsForProgram( Date startDate, Date endDate, Integer programId )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
				
    // This empty bean is replaced below, so its value is never returned.
    TotalStats ts = new TotalStats();
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetStatsForProgram(?,?,?,?,?,?,?,?,?,?)}");
    statement.setDate( 1, new java.sql.Date( startDate.getTime() ));
    statement.setDate( 2, new java.sql.Date( endDate.getTime() ));
    statement.setInt( 3, programId.intValue() );
    // Registration order must match the procedure's signature, because the OUT values are read
    // back by position.
    statement.registerOutParameter( 4,Types.INTEGER);
    statement.registerOutParameter( 5,Types.INTEGER);
    statement.registerOutParameter( 6,Types.INTEGER);
    statement.registerOutParameter( 7,Types.INTEGER);
    statement.registerOutParameter( 8,Types.INTEGER);
    statement.registerOutParameter( 9,Types.INTEGER);
    statement.registerOutParameter( 10,Types.INTEGER);
    statement.execute();
    
    // The seven OUT values go to the TotalStats constructor in positional order. getInt returns 0
    // for a NULL OUT value, so "no data" and a real zero look the same.
    ts = new TotalStats(
      statement.getInt( 4 ),
      statement.getInt( 5 ),
      statement.getInt( 6 ),
      statement.getInt( 7 ),
      statement.getInt( 8 ),
      statement.getInt( 9 ),
      statement.getInt( 10 )
    );
    
    statement.close();
    return ts;
  }

  /**
   * Same as getStatsForProgram with no program filter. The dates take positions 1 and 2, so the
   * seven counts sit at 3 to 9.
   */
  public TotalStats getTotalStats( Date startDate, Date endDate )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
				
    TotalStats ts = new TotalStats();
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetTotalStats(?,?,?,?,?,?,?,?,?)}");
    statement.setDate( 1, new java.sql.Date( startDate.getTime() ));
    statement.setDate( 2, new java.sql.Date( endDate.getTime() ));
    statement.registerOutParameter( 3,Types.INTEGER);
    statement.registerOutParameter( 4,Types.INTEGER);
    statement.registerOutParameter( 5,Types.INTEGER);
    statement.registerOutParameter( 6,Types.INTEGER);
    statement.registerOutParameter( 7,Types.INTEGER);
    statement.registerOutParameter( 8,Types.INTEGER);
    statement.registerOutParameter( 9,Types.INTEGER);
    statement.execute();
    
    ts = new TotalStats(
      statement.getInt( 3 ),
      statement.getInt( 4 ),
      statement.getInt( 5 ),
      statement.getInt( 6 ),
      statement.getInt( 7 ),
      statement.getInt( 8 ),
      statement.getInt( 9 )
    );
    
    statement.close();
    return ts;
  }
  
  /**
   * Passes the six strings in order and returns the integer from OUT parameter 7, which is the
   * value the procedure reports for the new program.
   */
  public int addProgram(String title, String pi_last_name, String pi_first_name, String pi_mi_name,
    	 String status,String username)  
  	throws SQLException{
  		
  		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  		
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.AddProgram(?,?,?,?,?,?,?)}");
    statement.setString(1, title);
    statement.setString(2, pi_last_name);
    statement.setString(3, pi_first_name);
    statement.setString(4, pi_mi_name);
    statement.setString(5, status);
    statement.setString(6, username);
    statement.registerOutParameter( 7,Types.INTEGER);

    statement.execute();
    int retval = statement.getInt(7);
    
    statement.close();
    return retval;
  }
  
  
  /**
   * Returns true only when the database function returns exactly "Y". The connection is handed
   * back to the pool before returning.
   */
  public boolean isUserInRole( String username, String rolename )
    throws SQLException
    {
    	    
			if (this.conn.isClosed()) 
				this.conn = ConnPoolBean.getConnection();
      
      CallableStatement statement = this.conn.prepareCall(
	"{? = call dccps.rtipsadmin_pkg.IsUserInRole(?, ?)}"
      );
      
      statement.setString(2, username);
      statement.setString(3, rolename);
      // In the {? = call ...} form, index 1 is the function's return value, so the two inputs
      // start at index 2.
      statement.registerOutParameter(1, java.sql.Types.CHAR);
      statement.execute();
	
      String retval = statement.getString(1);	
      statement.close();	

			// Unlike the other methods, this one returns the connection to the pool itself, so the
			// next call on this instance goes through the reopen path.
			ConnPoolBean.closeConnection( this.conn );
	
	// A null return from the function throws NullPointerException here. Any value other than "Y",
	// such as "N" or "y", gives false.
	if ( retval.equals("Y")) {
	  return true;
	}
	else {
	  return false;
	}

    }  
  
  
  /**
   * Returns an open cursor over all programs, which the caller must close.
   */
  public ResultSet getAllPrograms ( )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetAllPrograms(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor( 1 );
    statement.closeOnCompletion();
    return rs;
    
  }
  
  
  /**
   * Reads one program through 42 OUT parameters. Position 1 is the id, and the Program setters
   * consume positions 2 to 43 in the procedure's order.
   */
  public Program getProgram( Integer id )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the program
    Program p = new Program();
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetProgram(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    // id must be non-null. OUT types follow a pattern: CHAR for text, INTEGER for ids and counts,
    // DATE for the create, change and lock times.
    statement.setInt( 1, id.intValue() );
    statement.registerOutParameter( 2, Types.CHAR );
    statement.registerOutParameter( 3, Types.INTEGER );
    statement.registerOutParameter( 4, Types.CHAR );
    statement.registerOutParameter( 5, Types.INTEGER );
    statement.registerOutParameter( 6, Types.INTEGER );
    statement.registerOutParameter( 7, Types.CHAR );
    statement.registerOutParameter( 8, Types.CHAR );
    statement.registerOutParameter( 9, Types.CHAR );
    statement.registerOutParameter( 10, Types.CHAR );
    statement.registerOutParameter( 11, Types.CHAR );
    statement.registerOutParameter( 12, Types.CHAR );
    statement.registerOutParameter( 13, Types.CHAR );
    statement.registerOutParameter( 14, Types.CHAR );
    statement.registerOutParameter( 15, Types.INTEGER );
    statement.registerOutParameter( 16, Types.CHAR );
    statement.registerOutParameter( 17, Types.CHAR );
    statement.registerOutParameter( 18, Types.CHAR );
    statement.registerOutParameter( 19, Types.CHAR );
    statement.registerOutParameter( 20, Types.DATE );
    statement.registerOutParameter( 21, Types.CHAR );
    statement.registerOutParameter( 22, Types.DATE );
    statement.registerOutParameter( 23, Types.CHAR );
    statement.registerOutParameter( 24, Types.INTEGER );
    statement.registerOutParameter( 25, Types.CHAR );
    statement.registerOutParameter( 26, Types.CHAR );
    statement.registerOutParameter( 27, Types.CHAR );
    statement.registerOutParameter( 28, Types.CHAR );
    statement.registerOutParameter( 29, Types.CHAR );
    statement.registerOutParameter( 30, Types.CHAR );
    statement.registerOutParameter( 31, Types.CHAR );
    statement.registerOutParameter( 32, Types.CHAR );
  
    statement.registerOutParameter( 33, Types.CHAR );
    statement.registerOutParameter( 34, Types.CHAR );	
    statement.registerOutParameter( 35, Types.CHAR );	
    statement.registerOutParameter( 36, Types.CHAR );		
    statement.registerOutParameter( 37, Types.CHAR );		
    statement.registerOutParameter( 38, Types.INTEGER );
    statement.registerOutParameter( 39, Types.CHAR  );		
    statement.registerOutParameter( 40, Types.DATE );		
    statement.registerOutParameter( 41, Types.CHAR );		
    statement.registerOutParameter( 42, Types.INTEGER );		
    statement.registerOutParameter( 43, Types.CHAR );		

    
    try{
      // On any failure the exception is printed and rethrown once the statement is closed. Integer
      // fields read with getInt come back as 0, not null, when the column is NULL.
      statement.execute();
      // The id comes from the argument and is not read back from the database.
      p.setId( id );
      p.setTitle( statement.getString( 2 ) );
      // Because getInt turns NULL into 0, a program with no delivery channel holds 0 here. If this
      // bean is passed to updateProgram, that 0 is sent as a value, since only a null Integer
      // becomes setNull.
      p.setDelivery_channel_id( new Integer( statement.getInt( 3 ) ) );
      p.setPurpose( statement.getString( 4 ) );
      p.setBehavioral_focus_id( new Integer( statement.getInt( 5 ) ) );
      p.setPopulation_focus_id( new Integer( statement.getInt( 6 ) ) );
      p.setNeed( statement.getString( 7 ) );
      p.setDescription( statement.getString( 8 ) );
      p.setTimeline( statement.getString( 9 ) );
      p.setAudience( statement.getString( 10 ) );
      p.setSettings( statement.getString( 11 ) );
      p.setRequired_resources( statement.getString( 12 ) );
      p.setStudy_desc( statement.getString( 13 ) );
      p.setDisplay( statement.getString( 14 ) );
      p.setSamhsa_model_prog_id( new Integer( statement.getInt( 15 ) ) );
      p.setCdc_program( statement.getString( 16 ) );
      p.setPi_last_name( statement.getString( 17 ) );
      p.setPi_first_name( statement.getString( 18 ) );
      p.setCreate_user_id( statement.getString( 19 ) );
      p.setCreate_date( statement.getTimestamp( 20 ) );
      p.setLast_change_user_id( statement.getString( 21 ) );
      p.setLast_change_date( statement.getTimestamp( 22 ) );
      p.setAdmin_phs_org_code( statement.getString( 23 ) );
      p.setSerial_num( new Integer( statement.getInt( 24 ) ) );
      p.setEvaluation_completed( statement.getString( 25 ) );	
      p.setContact_name( statement.getString( 26 ) );	
      p.setContact_organization( statement.getString( 27 ) );	
      p.setContact_phone( statement.getString( 28 ) );	
      p.setContact_email( statement.getString( 29 ) );	
      p.setContact_addr_line_1( statement.getString( 30 ) );		
      p.setContact_city( statement.getString( 31 ) );		
      p.setContact_state( statement.getString( 32 ) );		
      p.setContact_zip( statement.getString( 33 ) );	
	
      p.setShort_description( statement.getString( 34 ) );	
      p.setOrdering_info( statement.getString( 35 ) );	
      p.setPi_mi_name( statement.getString( 36 ) );	
      p.setOrdering_url( statement.getString( 37 ) );
      p.setStatus_id(new Integer( statement.getInt( 38 ) ) );	
      p.setLock_username( statement.getString( 39 ) );	
      p.setLock_time( statement.getTimestamp( 40 ) );	
      p.setAspen_pub_id( statement.getString( 41 ) );
      p.setOutcomes_published(new Integer( statement.getInt( 42 ) ));
      p.setGrant_num(statement.getString( 43 ) );
		
		
    } catch (Exception e){
      System.out.println ("Unable to get the program. EXCEPTION: " + e.getMessage());
      statement.close();
      throw e;
    }
    
    statement.close();
    return p;
    
  }
  
  
  /**
   * Passes username so the procedure can take the edit lock. If the call fails, the result is a
   * plain read marked locked and the caller gets a read-only copy.
   */
  public Program getProgramForEdit( Integer id, String username)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the program
    Program p = new Program();
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetProgramForEdit(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    // Each output index is one higher than in getProgram, because username occupies position 2.
    // For example, the title is read from 3 rather than 2.
    statement.setInt( 1, id.intValue() );
    statement.setString( 2, username );
    statement.registerOutParameter( 3, Types.CHAR );
    statement.registerOutParameter( 4, Types.INTEGER );
    statement.registerOutParameter( 5, Types.CHAR );
    statement.registerOutParameter( 6, Types.INTEGER );
    statement.registerOutParameter( 7, Types.INTEGER );
    statement.registerOutParameter( 8, Types.CHAR );
    statement.registerOutParameter( 9, Types.CHAR );
    statement.registerOutParameter( 10, Types.CHAR );
    statement.registerOutParameter( 11, Types.CHAR );
    statement.registerOutParameter( 12, Types.CHAR );
    statement.registerOutParameter( 13, Types.CHAR );
    statement.registerOutParameter( 14, Types.CHAR );
    statement.registerOutParameter( 15, Types.CHAR );
    statement.registerOutParameter( 16, Types.INTEGER );
    statement.registerOutParameter( 17, Types.CHAR );
    statement.registerOutParameter( 18, Types.CHAR );
    statement.registerOutParameter( 19, Types.CHAR );
    statement.registerOutParameter( 20, Types.CHAR );
    statement.registerOutParameter( 21, Types.DATE );
    statement.registerOutParameter( 22, Types.CHAR );
    statement.registerOutParameter( 23, Types.DATE );
    statement.registerOutParameter( 24, Types.CHAR );
    statement.registerOutParameter( 25, Types.INTEGER );
    statement.registerOutParameter( 26, Types.CHAR );
    statement.registerOutParameter( 27, Types.CHAR );
    statement.registerOutParameter( 28, Types.CHAR );
    statement.registerOutParameter( 29, Types.CHAR );
    statement.registerOutParameter( 30, Types.CHAR );	
    statement.registerOutParameter( 31, Types.CHAR );
    statement.registerOutParameter( 32, Types.CHAR );
    statement.registerOutParameter( 33, Types.CHAR );	
    
    
    statement.registerOutParameter( 34, Types.CHAR );		
    statement.registerOutParameter( 35, Types.CHAR );		
    statement.registerOutParameter( 36, Types.CHAR );		
    statement.registerOutParameter( 37, Types.CHAR );
    statement.registerOutParameter( 38, Types.CHAR );		
    statement.registerOutParameter( 39, Types.INTEGER);		
    statement.registerOutParameter( 40, Types.CHAR);		
    statement.registerOutParameter( 41, Types.DATE);		
    statement.registerOutParameter( 42, Types.CHAR);		
    statement.registerOutParameter( 43, Types.INTEGER);		
    statement.registerOutParameter( 44, Types.CHAR);		
    

    
    try{
      statement.execute();
      // locked stays false only when execute succeeds. The catch overwrites p with a different
      // bean.
      p.setLocked( false );
      p.setId( id );
      p.setTitle( statement.getString( 3 ) );
      p.setDelivery_channel_id( new Integer( statement.getInt( 4 ) ) );
      p.setPurpose( statement.getString( 5 ) );
      p.setBehavioral_focus_id( new Integer( statement.getInt( 6 ) ) );
      p.setPopulation_focus_id( new Integer( statement.getInt( 7 ) ) );
      p.setNeed( statement.getString( 8 ) );
      p.setDescription( statement.getString( 9 ) );
      p.setTimeline( statement.getString( 10 ) );
      p.setAudience( statement.getString( 11 ) );
      p.setSettings( statement.getString( 12 ) );
      p.setRequired_resources( statement.getString( 13 ) );
      p.setStudy_desc( statement.getString( 14 ) );
      p.setDisplay( statement.getString( 15 ) );
      p.setSamhsa_model_prog_id( new Integer( statement.getInt( 16 ) ) );
      p.setCdc_program( statement.getString( 17 ) );
      p.setPi_last_name( statement.getString( 18 ) );
      p.setPi_first_name( statement.getString( 19 ) );
      p.setCreate_user_id( statement.getString( 20 ) );
      p.setCreate_date( statement.getTimestamp( 21 ) );
      p.setLast_change_user_id( statement.getString( 22 ) );
      p.setLast_change_date( statement.getTimestamp( 23 ) );
      p.setAdmin_phs_org_code( statement.getString( 24 ) );
      p.setSerial_num( new Integer( statement.getInt( 25 ) ) );
      p.setEvaluation_completed( statement.getString( 26 ) );	
      p.setContact_name( statement.getString( 27 ) );	
      p.setContact_organization( statement.getString( 28 ) );	
      p.setContact_phone( statement.getString( 29 ) );
      p.setContact_email( statement.getString( 30 ) );
      p.setContact_addr_line_1( statement.getString( 31 ) );		
      p.setContact_city( statement.getString( 32 ) );
      p.setContact_state( statement.getString( 33 ) );
      p.setContact_zip( statement.getString( 34 ) );
      p.setShort_description( statement.getString( 35 ) );	
      p.setOrdering_info( statement.getString( 36 ) );	
      p.setPi_mi_name( statement.getString( 37 ) );	
      p.setOrdering_url( statement.getString( 38 ) );
      p.setStatus_id(new Integer( statement.getInt( 39 ) ) );	
      p.setLock_username( statement.getString( 40 ) );	
      p.setLock_time( statement.getTimestamp( 41 ) );	
      p.setAspen_pub_id( statement.getString( 42 ) );
      p.setOutcomes_published(new Integer( statement.getInt( 43 ) ));
      p.setGrant_num(statement.getString( 44 ) );
      
    } catch (Exception e){
      // Any exception here, not only a refused lock, leads to the fallback. getProgram reads the
      // row without a username, and if that read also fails its exception reaches the caller.
      System.out.println ("Unable to get the program for editing. EXCEPTION: " + e.getMessage());
      p = this.getProgram( id );
      p.setLocked( true );
    }
    
    statement.close();
    return p;
    
  }
  
  
  /**
   * Returns false when setting parameters or executing fails inside the try. The product check and
   * creation run before the try, so their SQLExceptions propagate instead.
   */
  public boolean updateProgram( Program p )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
		boolean success = true;
			
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.UpdateProgram(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
      
		// An empty or null pub id skips this step. A non-empty one makes sure a product row exists
		// first, so "X" on a program without a product calls addProduct once.
		if (p.getAspen_pub_id() != null && !p.getAspen_pub_id().equals("")){
			
			//add the product.
			if (!productForProgramExists(p.getId().intValue()))
				this.addProduct( p.getId().intValue() );
		}
	  
    try{
      // A null id throws NullPointerException here, which the catch turns into a false result.
      statement.setInt( 1, p.getId().intValue() );
      statement.setString( 2, p.getTitle() );
      
      Integer dcid = p.getDelivery_channel_id();
      // The same null-to-setNull pattern is used for every nullable Integer, so an unset id is
      // stored as NULL rather than 0.
      if ( dcid == null ){
	statement.setNull( 3, Types.INTEGER );
      } else {
	statement.setInt( 3, dcid.intValue() );
      }
      
      statement.setString( 4, p.getPurpose() );
      
      Integer bfid = p.getBehavioral_focus_id();
      if ( bfid == null ){
	statement.setNull( 5, Types.INTEGER );
      } else {
	statement.setInt( 5, bfid.intValue() );
      }
      
      Integer pfid = p.getPopulation_focus_id();
      if ( pfid == null ){
				statement.setNull( 6, Types.INTEGER );
      } else {
				statement.setInt( 6, pfid.intValue() );
      }
      
			
      statement.setString( 7, p.getNeed() );
      statement.setString( 8, p.getDescription() );
      statement.setString( 9, p.getTimeline() );
      statement.setString( 10, p.getAudience() );
      statement.setString( 11, p.getSettings() );
      statement.setString( 12, p.getRequired_resources() );
      statement.setString( 13, p.getStudy_desc() );
      statement.setString( 14, p.getDisplay() );
      
      Integer smpid = p.getSamhsa_model_prog_id();
      if ( smpid == null ){
	statement.setNull( 15, Types.INTEGER );
      } else {
	statement.setInt( 15, smpid.intValue() );
      }
      
      statement.setString( 16, p.getCdc_program() );
      statement.setString( 17, p.getPi_last_name() );
      statement.setString( 18, p.getPi_first_name() );
      // Only the last-change user is sent. The create user and date, and the lock fields from the
      // read, are not parameters of the update.
      statement.setString( 19, p.getLast_change_user_id() );
      statement.setString( 20, p.getAdmin_phs_org_code() );
      Integer snum = p.getSerial_num();
      if ( snum == null ){
	statement.setNull( 21, Types.INTEGER );
      } else {
	statement.setInt( 21, snum.intValue() );
      }
      statement.setString( 22, p.getEvaluation_completed() );
      statement.setString( 23, p.getContact_name() );
      statement.setString( 24, p.getContact_organization() );
      statement.setString( 25, p.getContact_phone() );
      statement.setString( 26, p.getContact_email() );
      statement.setString( 27, p.getContact_addr_line_1() );
      statement.setString( 28, p.getContact_city() );
      statement.setString( 29, p.getContact_state() );
      statement.setString( 30, p.getContact_zip() );
      
      statement.setString( 31, p.getShort_description() );
      statement.setString( 32, p.getOrdering_info() );
      statement.setString( 33, p.getPi_mi_name() );
      statement.setString( 34, p.getOrdering_url() );
      Integer statusid = p.getStatus_id();
      if ( statusid == null ){
				statement.setNull( 35, Types.INTEGER );
      } else {
				statement.setInt( 35, statusid.intValue() );
      }
      
      // The pub id checked above is also stored with the program.
      statement.setString( 36, p.getAspen_pub_id() );
			Integer outcomes_published = p.getOutcomes_published();
			if ( outcomes_published == null ) {
				statement.setNull( 37, Types.INTEGER );
			} else {
				statement.setInt( 37, outcomes_published.intValue() );
			}				
			statement.setString( 38, p.getGrant_num() );
      statement.execute();
    } catch (Exception e){
      System.out.println ("Unable to update program. EXCEPTION: " + e.getMessage());
      success = false;
    }
    
    statement.close();
    return success;
  }	
  
  /**
   * pid must be non-null. Exceptions from the procedure propagate, and the statement is closed
   * only after a successful execute.
   */
  public void releaseProgramLock( Integer pid )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.ReleaseProgramLock(?)}"
    );
    statement.setInt(1, pid.intValue() );
    statement.execute();
    statement.close();
  }
  
  /**
   * Cursor of the program's product files. productsSortOrderEntered reads its "id" column.
   */
  public ResultSet getAllProductFilesForProgram( int progid)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		          
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetAllProductFilesForProgram(?, ?)}");
    statement.setInt(1, progid);
    statement.registerOutParameter( 2,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor( 2 );
    statement.closeOnCompletion();
    return rs;
    
  }
  
  /**
   * Creates the product row for a program. Callers here first check productForProgramExists.
   */
  public void addProduct( int progid )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.AddProduct(?)}");
    statement.setInt(1, progid);
    statement.execute();
    statement.close();
  }
  
  /**
   * Returns true only on an exact "Y" from the function; a null return throws
   * NullPointerException.
   */
  public boolean productForProgramExists( int progid)
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall (
      "{? = call dccps.rtipsadmin_pkg.ProductForProgramExists(?)}"
    );
    statement.setInt( 2,progid );
    statement.registerOutParameter( 1,java.sql.Types.CHAR );
    statement.execute();
    
    String retval = statement.getString( 1 );
    statement.close();
    if ( retval.equals( "Y" ) ){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Ensures the program has a product, inserts the file from pf's fields, then returns a fresh
   * read of the new row rather than pf itself.
   */
  public ProductFile addProductFile( int progid, ProductFile pf )
    throws SQLException{
	    
			if (this.conn.isClosed()) 
				this.conn = ConnPoolBean.getConnection();
		  
    ProductFile returnpf = new ProductFile();
    // The existence check runs on every call, so adding several files to a new program creates the
    // product only on the first one.
    if ( !this.productForProgramExists( progid ) ){
      this.addProduct( progid );
    }
    
    
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.AddProductFile(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}"
    );
    
    statement.setInt(1, progid);
    statement.setString(2, pf.getName());
    statement.setString(3, pf.getDescription());
    // The media type is unboxed without a null check. A null throws NullPointerException before
    // execute, unlike the optional fields below.
    statement.setInt(4, pf.getMedia_type_id().intValue());
    statement.setString(5, pf.getFile_name());
    Integer fsize = pf.getFile_size();
    
    if ( fsize == null ) {
      statement.setNull( 6, Types.INTEGER );
    } else {
      statement.setInt( 6, fsize.intValue() );
    }
    
    statement.setString( 7, pf.getPreview_file_name() );
    statement.setString( 8, pf.getDistrib_to_aspen() );
    
    Integer snum = pf.getSeq_num();
    if ( snum == null ) {
      statement.setNull( 9, Types.INTEGER );
    } else {
      statement.setInt( 9, snum.intValue() );
    }
    
    Integer sid = pf.getSource_id();
    if ( sid == null ) {
      statement.setNull( 10, Types.INTEGER );
    } else {
      statement.setInt( 10, sid.intValue() );
    }
    
    statement.setString( 11, pf.getElectronic_originals() );
    statement.setString( 12, pf.getBarcode() );
    statement.setString( 13, pf.getNotes() );
    statement.setString( 14, pf.getDisplay_flag() );	
    statement.setString( 15, pf.getOrdering_info() );	
    
    statement.setString( 16, pf.getSmog() );	
    statement.setString( 17, pf.getFog() );
    statement.setString( 18, pf.getFry() );
    statement.setString( 19, pf.getReadability_notes() );
    
    // A null average is sent as NUMERIC NULL. Otherwise the BigDecimal is passed as it is.
    BigDecimal ave = pf.getAverage();
    if ( ave == null ) {
      statement.setNull( 20, Types.NUMERIC );
    } else {
      statement.setBigDecimal( 20, pf.getAverage());
    }
    
    Integer seid = pf.getSince_evaluation_id();
    if ( seid == null ) {
      statement.setNull( 21, Types.INTEGER );
    } else {
      statement.setInt( 21, seid.intValue() );
    }
    
    statement.setString( 22, pf.getSince_evaluation_notes() );
    statement.setString( 23, pf.getReadability_scratch_notes() );

    
    //register the output parameter
    statement.registerOutParameter( 24,java.sql.Types.INTEGER );
    
    // The new file's id comes back in OUT parameter 24, the only parameter not taken from pf.
    statement.execute();
    
    Integer pfid = new Integer( statement.getInt( 24 ));
    
    // The statement is closed before the re-read, so only one statement is open while
    // getProductFile runs.
    statement.close();
    
    // If the re-read fails, the caller gets its exception.
    returnpf = getProductFile( pfid );
    
    return returnpf;
  }	
  
  /**
   * Reads one product file through 24 OUT parameters. The id comes from the argument, and the
   * setters consume positions 2 to 25 in order.
   */
  public ProductFile getProductFile( Integer productFileId )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
    
    ProductFile pf = new ProductFile();
    CallableStatement statement = this.conn.prepareCall(
			"{call dccps.rtipsadmin_pkg.GetProductFile(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}"
    );
    
    //set the input parameters
    statement.setInt( 1, productFileId.intValue() );
    
    //register the output parameters
    statement.registerOutParameter( 2, Types.CHAR );
    statement.registerOutParameter( 3, Types.CHAR );
    statement.registerOutParameter( 4, Types.INTEGER );
    statement.registerOutParameter( 5, Types.CHAR );
    statement.registerOutParameter( 6, Types.INTEGER );
    statement.registerOutParameter( 7, Types.CHAR );
    statement.registerOutParameter( 8, Types.CHAR );
    statement.registerOutParameter( 9, Types.INTEGER );
    statement.registerOutParameter( 10, Types.INTEGER );
    statement.registerOutParameter( 11, Types.CHAR );
    statement.registerOutParameter( 12, Types.CHAR );
    statement.registerOutParameter( 13, Types.CHAR );
    statement.registerOutParameter( 14, Types.CHAR );
    statement.registerOutParameter( 15, Types.CHAR );
    statement.registerOutParameter( 16, Types.CHAR );
    statement.registerOutParameter( 17, Types.DATE );
    
    statement.registerOutParameter( 18, Types.CHAR );
    statement.registerOutParameter( 19, Types.CHAR );
    statement.registerOutParameter( 20, Types.CHAR );
    statement.registerOutParameter( 21, Types.CHAR );
    // The average is registered as NUMERIC with scale 2, so it comes back with two decimal places.
    statement.registerOutParameter( 22, Types.NUMERIC, 2 );
    statement.registerOutParameter( 23, Types.INTEGER );
    statement.registerOutParameter( 24, Types.CHAR );
    statement.registerOutParameter( 25, Types.CHAR );
    
    try{
      // On failure the exception is printed and rethrown once the statement is closed. Integer
      // fields come back as 0 for NULL columns.
      statement.execute();
      pf.setId( productFileId );
      pf.setName( statement.getString( 2 ) );
      pf.setDescription( statement.getString( 3 ) );
      pf.setMedia_type_id( new Integer( statement.getInt( 4 ) ) );
      pf.setFile_name( statement.getString( 5 ) );
      // File size, seq num, source id and since-evaluation id read 0 for NULL. When the bean is
      // saved again, that 0 is written, not NULL.
      pf.setFile_size( new Integer( statement.getInt( 6 ) ) );
      pf.setPreview_file_name( statement.getString( 7 ) );
      pf.setDistrib_to_aspen( statement.getString( 8 ) );
      pf.setSeq_num( new Integer( statement.getInt( 9 ) ) );
      pf.setSource_id( new Integer( statement.getInt( 10 ) ) );
      pf.setElectronic_originals( statement.getString( 11 ) );
      pf.setBarcode( statement.getString( 12 ) );
      pf.setNotes( statement.getString( 13 ) );
      pf.setDisplay_flag( statement.getString( 14 ) );
      pf.setOrdering_info( statement.getString( 15 ) );
      pf.setLock_username(statement.getString( 16 ) );
      pf.setLock_time(statement.getTimestamp( 17 ) );
      pf.setSmog(statement.getString( 18 ) );
      pf.setFog(statement.getString( 19 ) );
      pf.setFry(statement.getString( 20 ) );
      pf.setReadability_notes(statement.getString( 21 ) );
      // getBigDecimal keeps NULL as null, so the average round-trips through updateProductFile as
      // NULL.
      pf.setAverage(statement.getBigDecimal( 22 ) );
      pf.setSince_evaluation_id(new Integer(statement.getInt( 23 ) ));
      pf.setSince_evaluation_notes(statement.getString( 24 ) );
      pf.setReadability_scratch_notes(statement.getString( 25 ) );
    } catch (Exception e){
      System.out.println ("Unable to get the Product File. EXCEPTION: " + e.getMessage());
      statement.close();
      throw e;
    }
    
    statement.close();
    return pf;
    
  }
  
  /**
   * Lock-taking read of a product file. It mirrors getProductFile with every output index shifted
   * up by one for the username.
   */
  public ProductFile getProductFileForEdit( Integer productFileId, String username )
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    
    ProductFile pf = new ProductFile();
    CallableStatement statement = this.conn.prepareCall(
			"{call dccps.rtipsadmin_pkg.GetProductFileForEdit(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}"
    );
    
    //set the input parameters
    statement.setInt( 1, productFileId.intValue() );
    // username sits at position 2, so the name is read from 3 where getProductFile reads it from
    // 2.
    statement.setString( 2, username );
    
    //register the output parameters
    statement.registerOutParameter( 3, Types.CHAR );
    statement.registerOutParameter( 4, Types.CHAR );
    statement.registerOutParameter( 5, Types.INTEGER );
    statement.registerOutParameter( 6, Types.CHAR );
    statement.registerOutParameter( 7, Types.INTEGER );
    statement.registerOutParameter( 8, Types.CHAR );
    statement.registerOutParameter( 9, Types.CHAR );
    statement.registerOutParameter( 10, Types.INTEGER );
    statement.registerOutParameter( 11, Types.INTEGER );
    statement.registerOutParameter( 12, Types.CHAR );
    statement.registerOutParameter( 13, Types.CHAR );
    statement.registerOutParameter( 14, Types.CHAR );
    statement.registerOutParameter( 15, Types.CHAR );	
    statement.registerOutParameter( 16, Types.CHAR );	
    statement.registerOutParameter( 17, Types.CHAR );	
    statement.registerOutParameter( 18, Types.DATE );	
    statement.registerOutParameter( 19, Types.CHAR );
    statement.registerOutParameter( 20, Types.CHAR );
    statement.registerOutParameter( 21, Types.CHAR );
    statement.registerOutParameter( 22, Types.CHAR );
    statement.registerOutParameter( 23, Types.NUMERIC, 2 );
    statement.registerOutParameter( 24, Types.INTEGER );
    statement.registerOutParameter( 25, Types.CHAR );
    statement.registerOutParameter( 26, Types.CHAR );
    
    try{
      statement.execute();
      // On any failure the catch swaps in a plain getProductFile read with locked set to true.
      pf.setLocked( false );
      pf.setId( productFileId );
      pf.setName( statement.getString( 3 ) );
      pf.setDescription( statement.getString( 4 ) );
      pf.setMedia_type_id( new Integer( statement.getInt( 5 ) ) );
      pf.setFile_name( statement.getString( 6 ) );
      pf.setFile_size( new Integer( statement.getInt( 7 ) ) );
      pf.setPreview_file_name( statement.getString( 8 ) );
      pf.setDistrib_to_aspen( statement.getString( 9 ) );
      pf.setSeq_num( new Integer( statement.getInt( 10 ) ) );
      pf.setSource_id( new Integer( statement.getInt( 11 ) ) );
      pf.setElectronic_originals( statement.getString( 12 ) );
      pf.setBarcode( statement.getString( 13 ) );
      pf.setNotes( statement.getString( 14 ) );
      pf.setDisplay_flag( statement.getString( 15 ) );
      pf.setOrdering_info( statement.getString( 16 ) );
      pf.setLock_username(statement.getString( 17 ) );
      pf.setLock_time(statement.getTimestamp( 18 ) );
      pf.setSmog(statement.getString( 19 ) );
      pf.setFog(statement.getString( 20 ) );
      pf.setFry(statement.getString( 21 ) );
      pf.setReadability_notes(statement.getString( 22 ) );
      pf.setAverage(statement.getBigDecimal( 23 ) );
      pf.setSince_evaluation_id(new Integer(statement.getInt( 24 ) ));
      pf.setSince_evaluation_notes(statement.getString( 25 ) );
      pf.setReadability_scratch_notes(statement.getString( 26 ) );
    } catch (Exception e){
      System.out.println ("Unable to get the product file for editing. EXCEPTION: " + e.getMessage());
      pf = this.getProductFile( productFileId );
      pf.setLocked( true );
    }
    
    statement.close();
    return pf;
    
  }
  
  /**
   * The editing username is passed separately from pf at position 2. Only execute is inside the
   * try, so exceptions while setting parameters propagate instead of giving false.
   */
  public boolean updateProductFile( ProductFile pf, String username )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
		boolean success = true;
			
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.UpdateProductFile(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}"
    );
      
    // A null id throws NullPointerException out of the method, since this line is not guarded by
    // the try.
    statement.setInt( 1, pf.getId().intValue() );
    statement.setString( 2, username );
    statement.setString( 3, pf.getName() );
    statement.setString( 4, pf.getDescription() );
    Integer mtid = pf.getMedia_type_id();
    if ( mtid == null ){
      statement.setNull( 5, Types.INTEGER );
    } else {
      statement.setInt( 5, mtid.intValue() );
    }
    statement.setString( 6, pf.getFile_name() );
    Integer fsize = pf.getFile_size();
    if ( fsize == null ) {
      statement.setNull( 7, Types.INTEGER );
    } else {
      statement.setInt( 7, fsize.intValue() );
    }
    statement.setString( 8, pf.getPreview_file_name() );
    statement.setString( 9, pf.getDistrib_to_aspen() );
    
    Integer snum = pf.getSeq_num();
    if ( snum == null ) {
      statement.setNull( 10, Types.INTEGER );
    } else {
      statement.setInt( 10, snum.intValue() );
    }
    
    Integer sid = pf.getSource_id();
    if ( sid == null )
    {
      statement.setNull( 11, Types.INTEGER );
    } else {
      statement.setInt( 11, sid.intValue() );
    }
    statement.setString( 12, pf.getElectronic_originals() );
    statement.setString( 13, pf.getBarcode() );
    statement.setString( 14, pf.getNotes() );
    statement.setString( 15, pf.getDisplay_flag() );
    statement.setString( 16, pf.getOrdering_info() );
    statement.setString( 17, pf.getSmog() );
    statement.setString( 18, pf.getFog() );
    statement.setString( 19, pf.getFry() );
    statement.setString( 20, pf.getReadability_notes() );
    
    BigDecimal ave = pf.getAverage();
    if ( ave == null ) {
      statement.setNull( 21, Types.NUMERIC );
    } else {
      statement.setBigDecimal( 21, pf.getAverage());
    }
    
    Integer seid = pf.getSince_evaluation_id();
    if ( seid == null ) {
      statement.setNull( 22, Types.INTEGER );
    } else {
      statement.setInt( 22, seid.intValue() );
    }
    
    statement.setString( 23, pf.getSince_evaluation_notes() );
    statement.setString( 24, pf.getReadability_scratch_notes() );
    
    
    
    try{
      statement.execute();
    } catch (Exception e){
      System.out.println ("Unable to update product file. EXCEPTION: " + e.getMessage());
      success = false;
    }
    
    statement.close();
    return success;
    
  }
  
  /**
   * Releases the product-file lock taken by getProductFileForEdit. pfid must be non-null.
   */
  public void releaseProductFileLock (Integer pfid )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.ReleaseProductFileLock(?)}"
    );
    statement.setInt( 1, pfid.intValue() );
    statement.execute();
    statement.close();
  }
  
  /**
   * Lookup list for delivery channels as an open cursor, which the caller closes.
   */
  public ResultSet getDeliveryChannels()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the delivery channels
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetDeliveryChannels(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  
  /**
   * Lookup list for population focuses, returned in the same cursor pattern.
   */
  public ResultSet getPopulationFocuses()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the population focuses
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetPopulationFocuses(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  
  /**
   * Lookup list for behavioral focuses, returned in the same cursor pattern.
   */
  public ResultSet getBehavioralFocuses()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the behavioral focuses
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetBehavioralFocuses(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  /**
   * Lookup list for statuses, returned in the same cursor pattern.
   */
  public ResultSet getStatuses()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the statuses
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetStatuses(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  /**
   * Lookup list for media types, such as the one addProductFile requires.
   */
  public ResultSet getMediaTypes()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the media types
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetMediaTypes(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }

  
  /**
   * Lookup list for since-evaluation values, returned in the same cursor pattern.
   */
  public ResultSet getSinceEvaluations()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get the since evaluations
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetSinceEvaluations(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }

  
  /**
   * Lookup list for sources, returned in the same cursor pattern.
   */
  public ResultSet getSources()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    //get sources
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetSources(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
  /**
   * Returns the program id that the procedure reports for a product file through OUT parameter 2.
   * A NULL result reads as 0.
   */
  public int programForProduct( int prod_file_id )
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.ProgramForProduct(?, ?)}"
    );
    statement.setInt( 1,prod_file_id );
    statement.registerOutParameter( 2,java.sql.Types.INTEGER );
    statement.execute();
    
    int retval = statement.getInt( 2 );
    
    statement.close();
    
    return retval;
    
  }
  
  /**
   * prog_id must be non-null. Returns the program's publications as a cursor for the caller to
   * close.
   */
  public ResultSet getAllPublicationsForProgram(Integer prog_id)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetAllPublicationsForProgram(?, ?)}");
    statement.setInt(1, prog_id.intValue() );
    statement.registerOutParameter( 2,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor( 2 );
    statement.closeOnCompletion();
    
    return rs;
    
  }

  /**
   * On any failure the exception is printed and rethrown once the statement is closed.
   */
  public Publication addPublication(int progid, Publication pub, String username)
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    Publication returnpub = new Publication();
    
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.AddPublication(?,?,?,?,?)}"
    );
    
    statement.setInt(1, progid);
    statement.setString(2, pub.getCitation());
    // A null pubmed id is sent as DOUBLE NULL. Otherwise its double value is sent.
    Double pubmedid = pub.getPubmed_id();
    if ( pubmedid == null ) {
      statement.setNull( 3, Types.DOUBLE );
    } else {
      statement.setDouble( 3, pubmedid.doubleValue() );
    }
    statement.setString(4, username);
    statement.registerOutParameter( 5,java.sql.Types.INTEGER );
    
    try{
      statement.execute();
      // The new publication id from OUT 5 is re-read inside the try, so a failed re-read is also
      // printed and rethrown.
      Integer pubid = new Integer( statement.getInt( 5 ));
      returnpub = getPublication( pubid );
    } catch (Exception e){
      System.out.println ("Unable to add the publication. EXCEPTION: " + e.getMessage());
      statement.close();
      throw e;
    }
    
    statement.close();
    return returnpub;
  }	
  
  /**
   * Deletes each id in turn and returns false if any delete fails. An empty array gives true
   * without any call.
   */
  public boolean deletePublications(String[] pPub_id)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
		boolean success = true;
      
    // One prepared statement is reused for every id, with only parameter 1 rebound on each pass.
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.DeletePublication(?)}");
    
    // keep executing till the array ends.
    for (int i = 0; i < pPub_id.length; i++)
      {
	// Parsing sits outside the try, so a non-numeric id such as "abc" throws NumberFormatException
	// out of the method and stops the loop. A failing delete only clears success, and the loop
	// continues.
	statement.setInt(1, (new Integer( pPub_id[i] )).intValue());
	try{
	  statement.execute();
	}catch(Exception e){
	  success = false;
	  System.out.println("Unable to delete the publication. Exception: " + e.getMessage());
	}
      }
    
    statement.close();
    return success;
  }
  
  /**
   * Pairs pPub_id[i] with pPub_sort_order[i]. The loop length comes from pPub_id, so the sort
   * array must be at least as long.
   */
  public boolean updatePublicationsSortOrder(String[] pPub_id, String[] pPub_sort_order)
    throws SQLException{
	    
    	if (this.conn.isClosed()) 
	      this.conn = ConnPoolBean.getConnection();
	      
	    boolean success = true;
	
	    CallableStatement statement = this.conn.prepareCall (	"{call dccps.rtipsadmin_pkg.UpdatePublicationSortOrder(?, ?)}");                                               
	    
	    for (int i = 0; i < pPub_id.length; i++)
	      {
		statement.setInt(1, (new Integer( pPub_id[i] )).intValue());
		// If pPub_sort_order is shorter, ArrayIndexOutOfBoundsException leaves the method.
		// Non-numeric entries throw NumberFormatException.
		statement.setInt(2, (new Integer( pPub_sort_order[i] )).intValue());
		try{
		  statement.execute();
		}catch(Exception e){
		  success = false;
		  System.out.println("Unable to update the publication sort order. Exception: " + e.getMessage());
		}
	      }
	    
	    statement.close();
	    return success;
  }
  
  /**
   * Reads one publication through OUT parameters 2 to 11. Failures are printed and rethrown after
   * the statement is closed.
   */
  public Publication getPublication( Integer pub_id )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    Publication pub = new Publication();
    CallableStatement statement = this.conn.prepareCall(
		"{call dccps.rtipsadmin_pkg.GetPublication(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    
    //set the input parameters
    statement.setInt( 1, pub_id.intValue() );
    
    //register the output parameters
    statement.registerOutParameter( 2, Types.INTEGER );
    statement.registerOutParameter( 3, Types.CHAR );
    statement.registerOutParameter( 4, Types.CHAR );
    statement.registerOutParameter( 5, Types.CHAR );
    statement.registerOutParameter( 6, Types.DATE );
    statement.registerOutParameter( 7, Types.CHAR );
    statement.registerOutParameter( 8, Types.DATE );
    statement.registerOutParameter( 9, Types.DOUBLE );
    statement.registerOutParameter( 10, Types.CHAR );
    statement.registerOutParameter( 11, Types.DATE );
    
    try{
      statement.execute();
      pub.setId( pub_id );
      pub.setCc_program_id( new Integer( statement.getInt( 2 ) ) );
      pub.setCitation( statement.getString( 3 ) );
      pub.setCitation_type( statement.getString( 4 ) );
      pub.setCreate_user_id( statement.getString( 5 ) );
      pub.setCreate_date( statement.getTimestamp( 6 ) );
      pub.setLast_change_user_id( statement.getString( 7 ) );
      pub.setLast_change_date( statement.getTimestamp( 8 ) );
      // getDouble returns 0.0 for NULL, so a publication with no pubmed id holds 0.0.
      // updatePublication then sends 0 rather than NULL.
      pub.setPubmed_id( new Double( statement.getDouble( 9 ) ) );
      pub.setLock_username( statement.getString( 10 ) );
      pub.setLock_time( statement.getTimestamp( 11 ) );
    } catch (Exception e) {
      System.out.println ("Unable to get the publication. EXCEPTION: " + e.getMessage());
      statement.close();
      throw e;
    }
    
    statement.close();
    return pub;
    
  }
  
  
  /**
   * Outputs shift up by one from getPublication because username is at position 2.
   */
  public Publication getPublicationForEdit( Integer pub_id, String username )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    Publication pub = new Publication();
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.GetPublicationForEdit(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
    
    statement.setInt( 1, pub_id.intValue() );
    statement.setString( 2, username );
    statement.registerOutParameter( 3, Types.INTEGER );
    statement.registerOutParameter( 4, Types.CHAR );
    statement.registerOutParameter( 5, Types.CHAR );
    statement.registerOutParameter( 6, Types.CHAR );
    statement.registerOutParameter( 7, Types.DATE );
    statement.registerOutParameter( 8, Types.CHAR );
    statement.registerOutParameter( 9, Types.DATE );
    statement.registerOutParameter( 10, Types.DOUBLE );
    statement.registerOutParameter( 11, Types.CHAR );
    statement.registerOutParameter( 12, Types.DATE );
    
    // set the retrieved values to the corres. fields in the pub bean
    // if exception then the record is locked, hence locked = true
	
	
    try{
      statement.execute();
      pub.setLocked( false );
      pub.setId( pub_id );
      pub.setCc_program_id( new Integer( statement.getInt( 3 ) ) );
      pub.setCitation( statement.getString( 4 ) );
      pub.setCitation_type( statement.getString( 5 ) );
      pub.setCreate_user_id( statement.getString( 6 ) );
      pub.setCreate_date( statement.getTimestamp( 7 ) );
      pub.setLast_change_user_id( statement.getString( 8 ) );
      pub.setLast_change_date( statement.getTimestamp( 9 ) );
      pub.setPubmed_id( new Double( statement.getDouble( 10 ) ) );
      pub.setLock_username( statement.getString( 11 ) );
      pub.setLock_time( statement.getTimestamp( 12 ) );
    } catch (Exception e){
      System.out.println ("Unable to get the publication for editing. EXCEPTION: " + e.getMessage());
      // The fallback reads without a username, so a failure for any reason yields a copy marked
      // locked.
      pub = this.getPublication( pub_id );
      pub.setLocked( true );
    }
    
    statement.close();
    return pub;
    
  }
  
  /**
   * Sends only id, citation, pubmed id and last-change user. The caller must have set the
   * last-change user on pub before calling.
   */
  public boolean updatePublication( Publication pub )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
	  boolean success = true;
      
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.UpdatePublication(?, ?, ?, ?)}"
    );
      
    try{
      // A null id throws inside the try and turns into a false result.
      statement.setInt( 1, pub.getId().intValue() );
      statement.setString( 2, pub.getCitation() );
      Double pubmedid = pub.getPubmed_id();
      if ( pubmedid == null ) {
	statement.setNull( 3, Types.DOUBLE );
      } else {
	statement.setDouble( 3, pubmedid.doubleValue() );
      }
      statement.setString( 4, pub.getLast_change_user_id() );
      statement.execute();
    } catch (Exception e){
      System.out.println ("Unable to update the publication. EXCEPTION: " + e.getMessage());
      success = false;
    }
    
    statement.close();
    return success;
  } 
  
  /**
   * Releases the lock taken by getPublicationForEdit. pub_id must be non-null.
   */
  public void releasePublicationLock( Integer pub_id )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
    CallableStatement statement = this.conn.prepareCall(
      "{call dccps.rtipsadmin_pkg.ReleasePublicationLock(?)}"
    );
    statement.setInt(1, pub_id.intValue() );
    statement.execute();
    statement.close();
  }	
  
  /**
   * Cursor of the program's display trail, which the caller must close.
   */
  public ResultSet getDisplayTrailForProgram( Integer prog_id )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.GetDisplayTrailForProgram(?, ?)}"
    );
    statement.setInt( 1, prog_id.intValue() );
    statement.registerOutParameter( 2,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor( 2 );
    statement.closeOnCompletion();
    
    return rs;
    
  }
  
  /**
   * Function call returning the sort order for a product file in a research area. A NULL result
   * reads as 0, and both ids must be non-null.
   */
  public int getProductFileSortOrder ( Integer productFileId, Integer researchAreaId )
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
    CallableStatement statement = this.conn.prepareCall (
      "{? = call dccps.rtipsadmin_pkg.GetProductFileSortOrder(?, ?)}"
    );
    statement.setInt( 2,productFileId.intValue() );
    statement.setInt( 3, researchAreaId.intValue() );
    statement.registerOutParameter( 1,java.sql.Types.INTEGER );
    statement.execute();
    
    int retval = statement.getInt( 1 );
    statement.close();
    
    
    return retval;
  }	
  
  /**
   * Walks three parallel string arrays by index. This method has no reopen check of its own; the
   * helpers it calls each perform one.
   */
  public boolean updateProductFilesSort(String[] pfIds, String[] raIds, String[] sortOrders)
    throws SQLException{
	    
		boolean success = true;
      
    // exists is declared outside the loop. If the existence check throws, the entry is skipped.
    boolean exists = false;
    int pfId, raId, so;
    
    for (int i = 0; i < pfIds.length; i++)
      {
	// Each string is parsed and unboxed into an int. A non-numeric value throws
	// NumberFormatException and ends the method, and a shorter raIds or sortOrders array throws
	// ArrayIndexOutOfBoundsException.
	pfId = (new Integer ( pfIds[i] ));
	raId = (new Integer ( raIds[i] ));
	so = (new Integer ( sortOrders[i] ));
	
	try
	  {
	    exists = productFileSortExists( pfId, raId);
	  }
	catch(Exception e){
	  System.out.println("There was some problem in productFileSortExists. Exception: " + e.getMessage());
	  continue;
	}
	
	// An existing pair is updated with any order, including 0. A missing pair is inserted only
	// when the order is nonzero. For example, pf 5, ra 2, order "0" with no row writes nothing and
	// leaves success unchanged.
	if ( exists )
	  {
	    try
	      {
		// success turns false once any update or insert reports failure, like the other batch
		// saves. A helper that throws leaves success unchanged.
		success &= updateProductFileSort( pfId, raId, so);
	      }
	    catch(Exception e)
	      {
		System.out.println("There was some problem updating the product sort order. Exception: " + e.getMessage());
	      }
	  }
	else if (so != 0)
	  {
	    try
	      {
		success &= insertProductFileSort( pfId, raId, so);
	      }
	    
	    
	    catch(Exception e)
	      {
		System.out.println("There was some problem inserting the product sort order. Exception: " + e.getMessage());
	      }
	  }
        }
      return success;
  }
  
  /**
   * Returns true only when the function returns "Y" for the file and research area pair.
   */
  public boolean productFileSortExists(int pfid, int raid)
    throws SQLException{
			
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
			
    // Registering the return slot before binding the inputs is fine; JDBC only needs all of them
    // set before execute.
    CallableStatement statement = this.conn.prepareCall ("{? = call dccps.rtipsadmin_pkg.ProductFileSortExists(?, ?)}");
    statement.registerOutParameter( 1,java.sql.Types.CHAR );
    statement.setInt(2, pfid);
    statement.setInt(3, raid);
    statement.execute();
    
    String retval = statement.getString( 1 );
    statement.close();
    
    if ( retval.equals("Y") )
      {
	return true;
      }
    else
      {
	return false;
      }		
  }
  
  /**
   * Returns false when the update fails. Failures to prepare or bind still throw.
   */
  public boolean updateProductFileSort(int pfid, int raid, int so)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
		boolean success = true;
    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.UpdateProductFileSort(?, ?, ?)}");
    statement.setInt(1, pfid);
    statement.setInt(2, raid);
    statement.setInt(3, so);
    
    try
      {
	statement.execute();
      }
    catch(Exception e)
      {
		success = false;
	System.out.println("Unable to update product sort order. Exception: " + e.getMessage());
      }
	  
    statement.close();
    return success;
  }
  
  /**
   * Returns false when the insert fails, such as when the procedure raises an error for the pair.
   */
  public boolean insertProductFileSort(int pfid, int raid, int so)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
		boolean success = true;

    CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.InsertProductFileSort(?, ?, ?)}");
    statement.setInt(1, pfid);
    statement.setInt(2, raid);
    statement.setInt(3, so);
    
    try
      {
	statement.execute();
      }
    catch(Exception e)
      {
	System.out.println("Unable to insert product sort order. Exception: " + e.getMessage());
    	success = false;
      }
	  
    statement.close();
    return success;
  }

  /**
   * Checks that every product file of the program has a sort order in every research area of the
   * program, and stops at the first pair without one.
   */
  public boolean productsSortOrderEntered(Integer programId)
    throws SQLException{
	    
		boolean allEntered = true;
		
		int progId = programId.intValue();
		
		ProgramResearchAreas pra = new ProgramResearchAreas();
		// The research areas come from a separate ProgramResearchAreas object, which has its own
		// close call below.
		ResultSet programResearchAreas = pra.getProgramResearchAreas(progId);
		// next() is evaluated before allEntered, so once a gap is found the outer cursor advances
		// one more row before the loop ends.
		while(programResearchAreas.next() && allEntered)
		{
			int researchAreaId = programResearchAreas.getInt("cc_research_area_id");
			// The product files are fetched again for each research area because each cursor is
			// read through and closed within one pass.
			ResultSet programProducts = this.getAllProductFilesForProgram(progId);
			while(programProducts.next() && allEntered)
			{
				int productFileId = programProducts.getInt("id");
				// check if this product/RA combo has a sort order
				if(!this.productFileSortExists(productFileId,researchAreaId)) 
				{
					allEntered = false;
				}
			}
			programProducts.close();
		}
		programResearchAreas.close();
		pra.close();
		
		// For 2 areas and 3 files this makes up to 6 existence checks. A program with no research
		// areas or no files gives true.
		return allEntered;
  
	}
	
	/**
	 * programId must be non-null. Returns the program's funding sources as a cursor for the caller
	 * to close.
	 */
	public ResultSet getFundingSourcesForProgram(Integer programId)
		throws SQLException {
			
			if (this.conn.isClosed()) 
				this.conn = ConnPoolBean.getConnection();
				
			CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.GetFundingSourcesForProgram(?,?)}");
			statement.setInt(1,programId.intValue());
			statement.registerOutParameter( 2,oracle.jdbc.OracleTypes.CURSOR);
			statement.execute();
			ResultSet rs = ((OracleCallableStatement)statement).getCursor( 2 );
			
			statement.closeOnCompletion();
			return rs;
	}
	
	/**
	 * Returns false if the procedure fails. Binding errors still throw.
	 */
	public boolean insertFundingSource(int programId, String organization, String grantNumber, int sortOrder)
		throws SQLException {
			
			if (this.conn.isClosed()) 
				this.conn = ConnPoolBean.getConnection();
			
			boolean success = true;

			CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.InsertFundingSourceForProgram(?, ?, ?, ?)}");
			statement.setInt(1, programId);
			statement.setString(2,organization);
			statement.setString(3, grantNumber);
			statement.setInt(4, sortOrder);

			try
			{
				statement.execute();
			}
			catch(Exception e)
			{
				System.out.println("Unable to insert funding source for program. \nEXCEPTION: " + e.getMessage());
				success = false;
			}
	  
			statement.close();


			
			return success;
			
	}
  
  /**
   * isDeleted is passed to the procedure as a string with the other fields. Only execute failures
   * are turned into false.
   */
  public boolean updateFundingSource(int fundingSourceId, String organization, String grantNumber, int sortOrder, String isDeleted)
		throws SQLException {
			
			if (this.conn.isClosed()) 
				this.conn = ConnPoolBean.getConnection();
			
			boolean success = true;

			CallableStatement statement = this.conn.prepareCall ("{call dccps.rtipsadmin_pkg.UpdateFundingSourceForProgram(?, ?, ?, ?, ?)}");
			statement.setInt(1, fundingSourceId);
			statement.setString(2,organization);
			statement.setString(3, grantNumber);
			statement.setInt(4, sortOrder);
			statement.setString(5, isDeleted);

			try
			{
				statement.execute();
			}
			catch(Exception e)
			{
				System.out.println("Unable to insert funding source for program. \nEXCEPTION: " + e.getMessage());
				success = false;
			}
	  
			statement.close();


			
			return success;
			
	}

  /**
   * Cursor of all prospective programs, which the caller must close.
   */
  public ResultSet getAllProspectivePrograms()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.GetAllProspectivePrograms(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }

  /**
   * Reads from a different database package than most methods here. Returns a cursor for the
   * caller to close.
   */
  public ResultSet getRegistrationSources()
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.products_output_pkg.GetRegistrationSources(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
  }

  /**
   * Same procedure as getRegistrationQuestionsAsVector, but the raw cursor is returned.
   */
  public ResultSet getRegistrationQuestions()
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.products_output_pkg.GetRegistrationQuestions(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;  
  }

  /**
   * Inserts a prospective program together with its contact in one call, then stores the non-blank
   * registration answers under the new id, which is returned.
   */
  public int addProspectiveProgram(ProspectiveProgram pp, Vector ra, ProspectiveContact pc)
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.AddProspectiveProgram(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"
    );
      
    // Program and contact fields are interleaved by the procedure's order. The fax and second
    // phone come after the create user at positions 13 to 15.
    statement.setString(1, pp.getName());
    Integer sourceId = pp.getSourceId();
    if ( sourceId == null ) {
      statement.setNull( 2, Types.INTEGER );
    } else {
      statement.setInt( 2, sourceId.intValue() );
    }
    statement.setString(3, pc.getName());
    statement.setString(4, pc.getTitle());
    statement.setString(5, pc.getPhone());
    statement.setString(6, pc.getEmail());
    statement.setString(7, pc.getOrganization());
    statement.setString(8, pc.getAddress());
    statement.setString(9, pc.getCity());
    statement.setString(10, pc.getState());
    statement.setString(11, pc.getZip());
    statement.setString(12, pp.getCreateUsername());
    statement.setString(13, pc.getFax());
    statement.setString(14, pc.getPhone2());
    statement.setString(15, pc.getFax2());
    statement.registerOutParameter( 16,Types.INTEGER );
    statement.execute();
      
    // The new prospective program id is read before any answer is written, because each answer row
    // needs it.
    int prosProgramId = statement.getInt(16);
    statement.close();
      
    // An exception from an answer insert propagates after the program call has already run.
    addRegistrationAnswers(ra, prosProgramId);
      
    return prosProgramId;
    
  }



  /**
   * Stores each answer whose answer or notes text is non-blank, stamping the answers with ppId
   * first. The vector must hold only RegistrationAnswer objects, or the cast throws.
   */
  private void addRegistrationAnswers(Vector regAns, int ppId)
    throws SQLException{
      
    for(int i=0; i < regAns.size(); i++){

      RegistrationAnswer raTemp = (RegistrationAnswer)regAns.get(i);
        
      // For example, answer "" with notes "see file" is kept, while answer null with notes "" is
      // skipped.
      if((raTemp.getAnswer() != null && !raTemp.getAnswer().equals("")) ||
	 (raTemp.getNotes() != null && !raTemp.getNotes().equals(""))){
	raTemp.setProspectiveProgramId(new Integer(ppId));
	addRegistrationAnswer(raTemp);
      }
    }
  }

  /**
   * Both ids must be non-null because they are unboxed. Procedure errors propagate to the caller.
   */
  private void addRegistrationAnswer(RegistrationAnswer ra)
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		  
    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.products_output_pkg.AddRegistrationAnswer(?, ?, ?, ?)}"
    );
    
    statement.setInt(1, ra.getProspectiveProgramId().intValue());
    statement.setInt(2, ra.getRegistrationQuestionId().intValue());
    statement.setString(3, ra.getAnswer());
    statement.setString(4, ra.getNotes());
    statement.execute();
    statement.close();
		
    
  }
  
    /**
     * Reads only the first row of the cursor into the bean. Integer fields read as 0 when their
     * column is NULL.
     */
    public ProspectiveProgram getProspectiveProgram(Integer pProgramId) throws SQLException {
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
		ProspectiveProgram prospectiveProgram = new ProspectiveProgram();
		CallableStatement statement = this.conn.prepareCall( "{call dccps.rtipsadmin_pkg.GetProspectiveProgram(?, ?)}" );
		statement.setInt( 1, pProgramId.intValue() );
		statement.registerOutParameter( 2, oracle.jdbc.OracleTypes.CURSOR );
		statement.execute();
  
		ResultSet rs = ( (OracleCallableStatement)statement ).getCursor( 2 );
		  
		// The result of next() is ignored. If the cursor is empty, the column reads below throw
		// SQLException.
		rs.next();
		
		prospectiveProgram.setId( new Integer( rs.getInt( "id" ) ) );
		prospectiveProgram.setName( rs.getString( "name" ) );
		prospectiveProgram.setContactId( new Integer( rs.getInt( "contact_id" ) ) );
		prospectiveProgram.setSourceId( new Integer( rs.getInt( "source_id" ) ) );
		prospectiveProgram.setStatusId( new Integer( rs.getInt( "status_id" ) ) );
		prospectiveProgram.setArticleCitation( rs.getString( "article_citation" ) );
		prospectiveProgram.setPublicationTitle( rs.getString( "publication_title" ) );
		prospectiveProgram.setInterventionComponents( rs.getString( "intervention_components" ) );
		prospectiveProgram.setTargetAudience( rs.getString( "target_audience" ) );		
		prospectiveProgram.setCreateUsername( rs.getString( "create_username" ) );
		prospectiveProgram.setCreateDate( rs.getTimestamp( "create_date" ) );
		prospectiveProgram.setLastChangeUsername( rs.getString( "last_change_username" ) );
		prospectiveProgram.setLastChangeDate( rs.getTimestamp( "last_change_date" ) );
		prospectiveProgram.setGrantNum( rs.getString( "grant_num" ) );
		prospectiveProgram.setFundedBy( rs.getString( "funded_by" ) );
				
		rs.close();
		statement.close();

	    return prospectiveProgram;
	}

  /**
   * Same first-row pattern as getProspectiveProgram. An empty cursor makes the reads throw
   * SQLException.
   */
  public ProspectiveContact getProspectiveContact(Integer pContactId) throws SQLException {
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
    ProspectiveContact prospectiveContact = new ProspectiveContact();
    CallableStatement statement = this.conn.prepareCall( "{call dccps.rtipsadmin_pkg.GetProspectiveContact(?, ?)}" );
    statement.setInt( 1, pContactId.intValue() );
    statement.registerOutParameter( 2, oracle.jdbc.OracleTypes.CURSOR );
    statement.execute();
  
    ResultSet rs = ( (OracleCallableStatement)statement ).getCursor( 2 );
    
    rs.next();
      
    prospectiveContact.setId( new Integer( rs.getInt( "id" ) ) );
    prospectiveContact.setName( rs.getString( "name" ) );
    prospectiveContact.setTitle( rs.getString( "title" ) );
    prospectiveContact.setPhone( rs.getString( "phone" ) );
    prospectiveContact.setEmail( rs.getString( "email" ) );
    prospectiveContact.setOrganization( rs.getString( "organization" ) );
    prospectiveContact.setAddress( rs.getString( "address" ) );
    prospectiveContact.setCity( rs.getString( "city" ) );
    prospectiveContact.setState( rs.getString( "state" ) );
    prospectiveContact.setZip( rs.getString( "zip" ) );
    prospectiveContact.setFax( rs.getString( "fax" ) );
    prospectiveContact.setPhone2( rs.getString( "phone2" ) );
    prospectiveContact.setFax2( rs.getString( "fax2" ) );    

    rs.close();
    statement.close();

    return prospectiveContact;
  }

	/**
	 * Returns the answer for one program and question. The bean is left blank when no row exists.
	 */
	public RegistrationAnswer getRegistrationAnswer(int progId, int quesId) throws SQLException{
		
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
		
		RegistrationAnswer registrationAnswer = new RegistrationAnswer();
		CallableStatement statement = this.conn.prepareCall( "{call dccps.rtipsadmin_pkg.GetRegistrationAnswer(?, ?, ?)}" );
		statement.setInt( 1, progId );
		statement.setInt( 2, quesId );
		statement.registerOutParameter( 3, oracle.jdbc.OracleTypes.CURSOR );
		
		statement.execute();

		ResultSet rs = ((OracleCallableStatement)statement).getCursor( 3 );
		
		rs.next();
		// the cursor may be empty; the answer is then left blank
		try {
			// With an empty cursor these reads throw, the catch discards the exception, and every
			// field stays unset.
			registrationAnswer.setProspectiveProgramId(new Integer( rs.getInt( "cc_pros_prog_id") ) );		
			registrationAnswer.setRegistrationQuestionId(new Integer( rs.getInt( "cc_reg_ques_id" ) ) );
			registrationAnswer.setAnswer( rs.getString( "answer" ) );
			registrationAnswer.setNotes( rs.getString( "notes" ) );
		} catch(Exception e) {}
				
		rs.close();
		statement.close();

		return registrationAnswer;

	}

  /**
   * Copies each question's id and text into RegistrationQuestion beans. An empty cursor gives an
   * empty Vector.
   */
  public Vector getRegistrationQuestionsAsVector() 
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();
      
    Vector rq = new Vector();

    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.products_output_pkg.GetRegistrationQuestions(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    // Flagged before reading, so closing rs below also lets the statement close.
    statement.closeOnCompletion();

    while(rs.next()){

      RegistrationQuestion rqTemp = new RegistrationQuestion();
      rqTemp.setId(new Integer(rs.getInt("id")));
      rqTemp.setQuestion(rs.getString("question"));
      rq.add(rqTemp);
    }
    rs.close();
    return rq;
  }

  /**
   * Updates the program and contact, then replaces all registration answers. Returns false if any
   * step inside the try fails.
   */
  public boolean updateProspectiveProgram(ProspectiveProgram pp, Vector ra, ProspectiveContact pc)
    throws SQLException{
      
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();

    boolean success = true;

    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.UpdateProspectiveProgram(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"
    );

    try{
						
			// The id is unboxed, so a null id throws NullPointerException inside the try and the
			// method returns false.
			int prosProgramId = pp.getId();
			
      statement.setString(1, pp.getName());
      Integer sourceId = pp.getSourceId();
      if ( sourceId == null ) {
				statement.setNull( 2, Types.INTEGER );
      } else {
				statement.setInt( 2, sourceId.intValue() );
      }
      statement.setString(3, pc.getName());
      statement.setString(4, pc.getTitle());
      statement.setString(5, pc.getPhone());
      statement.setString(6, pc.getEmail());
      statement.setString(7, pc.getOrganization());
      statement.setString(8, pc.getAddress());
      statement.setString(9, pc.getCity());
      statement.setString(10, pc.getState());
      statement.setString(11, pc.getZip());
      statement.setString(12, pp.getLastChangeUsername());
      statement.setString(13,pp.getInterventionComponents());
      statement.setString(14,pp.getTargetAudience());
			statement.setString(15,pp.getArticleCitation());
      statement.setString(16,pp.getPublicationTitle());
			// The id goes at position 17 rather than first, matching the procedure's parameter
			// order.
			statement.setInt(17,prosProgramId);
			
      Integer statusid = pp.getStatusId();
			
      if ( statusid == null ) {
				statement.setNull( 18, Types.INTEGER );
      } else {
				statement.setInt( 18, statusid.intValue() );
      }
      
      statement.setString(19, pc.getFax());
      statement.setString(20, pp.getGrantNum());
      statement.setString(21, pc.getPhone2() );
      statement.setString(22, pc.getFax2() );
      statement.setString(23, pp.getFundedBy() );
      // After the update, the stored answers are deleted and the non-blank ones from ra are
      // inserted again. An answer cleared in ra therefore disappears. If one of these steps
      // throws, the steps already run stay run and the result is false.
      statement.execute();
      
			// now delete registration answers...
			deleteRegistrationAnswers(prosProgramId);
			// then add them back into the table
			addRegistrationAnswers(ra, prosProgramId);
			
    } catch (Exception e){
      System.out.println ("Unable to update the prospective program. EXCEPTION: " + e.getMessage());
      success = false;
    }
    
    statement.close();

    return success;
  } 

  /**
   * Removes every registration answer of the prospective program. Used by updateProspectiveProgram
   * before re-adding answers.
   */
  public void deleteRegistrationAnswers(int prosProgId)
  	throws SQLException{

	    
    if (this.conn.isClosed()) 
      this.conn = ConnPoolBean.getConnection();
	
    CallableStatement statement = this.conn.prepareCall(
			"{call dccps.rtipsadmin_pkg.DeleteRegistrationAnswers(?)}"
    );
    statement.setInt(1, prosProgId);
    statement.execute();
    statement.close();    	
	}


  /**
   * Cursor of program counts by status, which the caller must close.
   */
  public ResultSet getProgramStatusCount()
    throws SQLException{
	    
		if (this.conn.isClosed()) 
			this.conn = ConnPoolBean.getConnection();

    CallableStatement statement = this.conn.prepareCall (
      "{call dccps.rtipsadmin_pkg.GetProgramStatusCount(?)}");
    statement.registerOutParameter( 1,oracle.jdbc.OracleTypes.CURSOR);
    statement.execute();
    
    ResultSet rs = ((OracleCallableStatement)statement).getCursor(1);
    
    statement.closeOnCompletion();
    
    return rs;
    
  }
	
	/**
	 * Returns null, not an empty Vector, when there is no feedback, so callers must check for
	 * null.
	 */
	public Vector getFeedback()
	 	throws SQLException {
			
			if ( this.conn.isClosed() )
				this.conn = ConnPoolBean.getConnection();
				
			CallableStatement statement = this.conn.prepareCall( "{call dccps.rtipsadmin_pkg.GetFeedback(?)}" );
			statement.registerOutParameter( 1, oracle.jdbc.OracleTypes.CURSOR );
			statement.execute();
			
			// getObject returns the cursor as a ResultSet here, which works the same as the
			// getCursor cast used elsewhere.
			ResultSet rs = (ResultSet)statement.getObject(1);
			Vector feedbackList = null;
			// The first next() both tests for rows and positions on the first one, which is why
			// the do-while reads before it advances.
			if ( rs.next() ) {
				feedbackList = new Vector();
				//Add the first result
				do{
					Feedback feedback = new Feedback();
					feedback.setId( new Integer( rs.getInt( "id" ) ) );
					feedback.setPhoneNumber( rs.getString( "phone_num" ) );
					feedback.setFeedbackText( rs.getString( "feedback_text" ) );
					feedback.setToBeSent( rs.getString( "to_be_sent" ) );
					feedback.setEmailAddress( rs.getString( "email_addr" ) );
					feedback.setSource( rs.getString( "source" ) );
					feedback.setDateEntered( rs.getTimestamp( "date_entered" ) );
					feedback.setDateEmailed( rs.getTimestamp( "date_emailed" ) );
						
					feedbackList.add(feedback);
				} while( rs.next() );
			}
					
			rs.close();
			rs = null;
			statement.close();
			statement = null;

			return feedbackList;
		}

  /**
   * The "0" pattern prints no decimals and no exponent. For example, 1.2345678E7 becomes
   * "12345678", and 2.5 becomes "2" under DecimalFormat's default half-even rounding.
   */
  public String getStringNotation( Double d ) {
    DecimalFormat df = new DecimalFormat("0");
    return df.format( d );
  }

}
