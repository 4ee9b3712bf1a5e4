/*
 * Runs stored procedures in the dccps.MDSWeb_pkg database package over one pooled connection held
 * by each bean instance. Every public query first checks its inputs with MdsParameterValidator and
 * throws ParameterException before touching the database. Before each call it takes a fresh pooled
 * connection if the held one reports closed. The totals methods return an open Oracle cursor that
 * the caller must read and close. The lookup methods copy rows into a Vector, and getStateFipsCode
 * reads one string; all of these close their statement before returning.
 */
package gov.sollanex.grants;

import gov.sollanex.exception.ParameterException;
import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

public class MapQueryBean {

	/**
	 * Shared by every query on this bean. It is replaced, not reused, when isClosed() reports true
	 * at the start of a query.
	 */
	private Connection conn;
	
	/**
	 * Takes a connection from the pool at construction; a SQLException from the pool propagates to
	 * the caller.
	 */
	public MapQueryBean() throws SQLException
	{
		conn = ConnPoolBean.getConnection();
	}

	/**
	 * Hands the connection back to the pool when the garbage collector finalizes the bean.
	 */
	@Override
	public void finalize() throws SQLException
	{
        ConnPoolBean.closeConnection(conn);
	}	
	
	/**
	 * Hands the connection back to the pool. A later query on the same bean gets a new one if conn
	 * then reports closed.
	 */
	public void close() throws SQLException
	{
        ConnPoolBean.closeConnection(conn);
	}
	
	/**
	 * Returns the state-level totals cursor. divisionId is required. Empty programId, branchId or
	 * fromIntranet skip their checks, but none of the three may be null, because length() is
	 * called on each.
	 */
	public ResultSet getStateTotals(int FY, String divisionId, String programId,
			String branchId, String fromIntranet) throws SQLException, ParameterException {
		
		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		// The conditions are ORed left to right and stop at the first failure. For example,
		// division "12" with empty program and branch and fromIntranet "Y" passes, but program
		// "a1" fails the digit pattern and throws.
		if ((!mpv.validateDivisionId(divisionId))  ||
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) ||		    
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) ||		    											
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) { 
			
		   throw new ParameterException("Invalid Parameter"); 					
		}
		// end of input parameters validation
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();

		// The six placeholders are, in order: fiscal year, division, program, branch,
		// fromIntranet, and the OUT cursor.
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetStateTotals(?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, fromIntranet);
		// The procedure returns its rows through an OUT parameter of Oracle's CURSOR type. The
		// driver-specific getCursor reads that parameter as a ResultSet.
		stmt.registerOutParameter(6, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(6);
		// The statement stays open while the caller reads the cursor and closes itself once that
		// result set is closed. Closing the result set is therefore the caller's job.
		stmt.closeOnCompletion();
		return rs;
	}

	/**
	 * Same as getStateTotals, but a two-letter state abbreviation is required and goes in slot 5,
	 * which pushes fromIntranet to 6 and the cursor to 7.
	 */
	public ResultSet getCountyTotals(int FY, String divisionId,
			String programId, String branchId, String stateAbbr,
			String fromIntranet) throws SQLException, ParameterException {

		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		// stateAbbr has no empty-string bypass: it must pass validateStateAbbreviation, so "" or
		// "M" throws ParameterException.
		if ((!mpv.validateDivisionId(divisionId))   ||	
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) ||
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) ||		    											
			(!mpv.validateStateAbbreviation(stateAbbr)) ||					
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) { 		
			
			   throw new ParameterException("Invalid Parameter");			
		}
		// end of input parameters validation		
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();

		// Seven placeholders: year, division, program, branch, state, fromIntranet and the OUT
		// cursor.
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetCountyTotals(?, ?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, stateAbbr);
		stmt.setString(6, fromIntranet);
		stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(7);
		stmt.closeOnCompletion();
		return rs;
	}

	/**
	 * Returns organization totals within one state. Inputs, checks and slot layout match
	 * getCountyTotals; only the procedure differs.
	 */
	public ResultSet getOrgTotalsForState(int FY, String divisionId,
			String programId, String branchId, String stateAbbr,
			String fromIntranet) throws SQLException, ParameterException {

		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		// The same five-part check as getCountyTotals; all of it runs before any connection work.
		if ((!mpv.validateDivisionId(divisionId))   ||
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) ||
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) ||	   									
			(!mpv.validateStateAbbreviation(stateAbbr)) ||	
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) { 							
			
			   throw new ParameterException("Invalid Parameter");			
		}	
		// end of input parameters validation				
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();

		// The cursor is again in slot 7, so getCursor below must use index 7 to match.
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetOrgTotalsForState(?, ?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, stateAbbr);
		stmt.setString(6, fromIntranet);
		stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(7);
		stmt.closeOnCompletion();
		return rs;
	}

	/**
	 * Returns congressional-district totals for one state, with the same parameters and checks as
	 * getCountyTotals.
	 */
	public ResultSet getCongressionalDistrictTotals(int FY,
			String divisionId, String programId, String branchId,
			String stateAbbr, String fromIntranet) throws SQLException, ParameterException {

	    // validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateDivisionId(divisionId))   ||	    
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) ||
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) ||				
			(!mpv.validateStateAbbreviation(stateAbbr)) ||								   
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) { 									
			
			   throw new ParameterException("Invalid Parameter");			
		}
		// end of input parameters validation						
		
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();
			
		// The seven-slot layout is identical to the county and organization calls; changing the
		// procedure signature means changing every setter index here.
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetCongressionalDistrictTotals(?, ?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, stateAbbr);
		stmt.setString(6, fromIntranet);
		stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(7);
		stmt.closeOnCompletion();
		return rs;
	}

	/**
	 * Looks up a state's FIPS code from a two-letter abbreviation. An invalid abbreviation throws
	 * ParameterException before the database is called.
	 */
	public String getStateFipsCode(String stateAbbrev) throws SQLException, ParameterException {

		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateStateAbbreviation(stateAbbrev)))
		{
			throw new ParameterException("Invalid Parameter");
		}
		// end of parameter validation		

		if (conn.isClosed()) conn = ConnPoolBean.getConnection();
			
		// Function-call syntax: slot 1 is the return value and slot 2 the input, which is why the
		// abbreviation is bound at index 2.
		CallableStatement stmt = conn
				.prepareCall("{? = call dccps.MDSWeb_pkg.GetStateFipsCode(?)}");
		stmt.setString(2, stateAbbrev);
		// The return slot is registered as CHAR and read with getString.
		stmt.registerOutParameter(1, java.sql.Types.CHAR);
		stmt.execute();
		String s = stmt.getString(1);
		// The result is already a plain String, so the statement is closed at once, unlike the
		// cursor-returning methods.
		stmt.close();
		return s;
	}

	/**
	 * Returns a Vector of Program objects for a division, or null rather than an empty Vector when
	 * the cursor has no rows. Callers must check for null.
	 */
	public Vector getProgramsForDivision(String divisionId) throws SQLException, ParameterException
	{
		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateDivisionId(divisionId)))
		{
			throw new ParameterException("Invalid Parameter");
		}
		// end of parameter validation				
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();
			
		Vector programs = null;
		
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetProgramsForDivision(?, ?)}");
		stmt.setString(1, divisionId);
		
		stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rst = ((OracleCallableStatement) stmt).getCursor(2);
		// The first next() decides whether any rows exist. The Vector is created only then, and
		// do/while keeps that first row instead of skipping it.
		if(rst.next()) {
			programs = new Vector();
			do {
				Program p = new Program();
				// Reads the columns id, program_name and abbreviation by name; the procedure's
				// cursor must expose those labels.
				p.setId(rst.getInt("id"));
				p.setName(rst.getString("program_name"));
			    p.setAbbreviation(rst.getString("abbreviation"));
				programs.add(p);
			}
			while(rst.next());
		}
		// Both the cursor and the statement are closed here because every row has been copied into
		// Program objects.
		rst.close();
		rst = null;
		stmt.close();
		stmt = null;
		return programs;
	}	

	/**
	 * Returns a Vector of Branch objects for a program, or null when none exist. Unlike the totals
	 * methods, programId has no empty-string bypass here and is always passed to
	 * validateProgramId.
	 */
	public Vector getBranchesForProgram (String programId) throws SQLException, ParameterException
	{
		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateProgramId(programId)))
		{
			throw new ParameterException("Invalid Parameter");
		}
		// end of parameter validation				
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();
			
		Vector branches = null;
		
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetBranchesForProgram(?, ?)}");
		stmt.setString(1, programId);
		stmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rst = ((OracleCallableStatement) stmt).getCursor(2);
		// Same first-row test as getProgramsForDivision, so an empty cursor leaves branches null.
		if(rst.next()) {
			branches = new Vector();
			do {
				Branch b = new Branch();
				b.setId(rst.getInt("id"));
				// Column names here are id, branch_name and abbreviation.
				b.setName(rst.getString("branch_name"));
			    b.setAbbreviation(rst.getString("abbreviation"));
			    branches.add(b);
			}
			while(rst.next());
		}
		// Everything is copied out, so the result set and statement close before the Vector is
		// returned.
		rst.close();
		rst = null;
		stmt.close();
		stmt = null;
		return branches;
	}		

	/**
	 * Country-level totals. Parameters, checks and the six-slot layout match getStateTotals, with
	 * the cursor in slot 6.
	 */
	public ResultSet getCountryTotals (int FY, String divisionId, String programId,
			String branchId, String fromIntranet) throws SQLException, ParameterException
	{
		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateDivisionId(divisionId))   ||
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) ||		    	
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) ||		    								
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) { 							    
			  
			   throw new ParameterException("Invalid Parameter");			
		}
		// end of input parameters validation		
		
		if (conn.isClosed()) conn = ConnPoolBean.getConnection();

		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetCountryTotals(?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, fromIntranet);
		stmt.registerOutParameter(6, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(6);
		stmt.closeOnCompletion();
		return rs;
	}
	
	/**
	 * Organization totals for one country. countryAbbr must pass validateCountryAbbreviation:
	 * required, letters only, exactly two characters.
	 */
	public ResultSet getOrgTotalsForCountry(int FY, String divisionId,
			String programId, String branchId, String countryAbbr,
			String fromIntranet) throws SQLException, ParameterException {

		// validate input parameters
		MdsParameterValidator mpv = new MdsParameterValidator();
		if ((!mpv.validateDivisionId(divisionId)) ||
		    ((programId.length() > 0) ? (!mpv.validateProgramId(programId)) : (false)) || 		    		    
		    ((branchId.length() > 0) ? (!mpv.validateBranchId(branchId)) : (false)) || 		    		    
			(!mpv.validateCountryAbbreviation(countryAbbr)) || 
		    ((fromIntranet.length() > 0) ? (!mpv.validateFromIntranet(fromIntranet)) : (false))) {		    			
			
			throw new ParameterException("Invalid Parameter");
		}
		// end of input parameters validation				

		if (conn.isClosed())
			conn = ConnPoolBean.getConnection();

		// Slot 5 carries the country abbreviation where the state methods pass a state; the cursor
		// is again in slot 7.
		CallableStatement stmt = conn
				.prepareCall("{call dccps.MDSWeb_pkg.GetOrgTotalsForCountry(?, ?, ?, ?, ?, ?, ?)}");
		stmt.setInt(1, FY);
		stmt.setString(2, divisionId);
		stmt.setString(3, programId);
		stmt.setString(4, branchId);
		stmt.setString(5, countryAbbr);
		stmt.setString(6, fromIntranet);
		stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.CURSOR);
		stmt.execute();
		ResultSet rs = ((OracleCallableStatement) stmt).getCursor(7);
		stmt.closeOnCompletion();
		return rs;
	}	
}
