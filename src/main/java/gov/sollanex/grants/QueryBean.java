/*
 * Calls procedures and functions in Oracle packages through one connection that the object keeps
 * for its whole life. The constructor takes a pooled connection and close() hands it back. Every
 * query method first checks whether that connection reports closed and fetches a new one if so, so
 * an instance still works after close(). Results come back in one of three shapes: scalar out
 * parameters copied into small value objects or strings, a REF CURSOR returned as an open
 * ResultSet for the caller to close, or a cursor read in full into a list. Several methods check
 * string codes with MdsParameterValidator first and throw ParameterException, before any database
 * call, when a check fails.
 */
package gov.sollanex.grants;

import gov.sollanex.exception.ParameterException;
import gov.sollanex.util.ConnPoolBean;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

public class QueryBean {

    /**
     * Shared by all query methods and replaced in place whenever it reports closed, so successive
     * calls may run on different connections.
     */
    private Connection conn;

    /**
     * The connection is acquired at construction, so a QueryBean holds one from the moment it
     * exists.
     */
    public QueryBean() throws SQLException {
        conn = ConnPoolBean.getConnection();
    }

    /**
     * Passes the current connection to ConnPoolBean.closeConnection. A later query call reopens
     * one if the connection then reports closed.
     */
    public void close() throws SQLException {
        ConnPoolBean.closeConnection(conn);
    }

    /**
     * Returns the open cursor from GetFYHistory. The caller owns this ResultSet and must close it,
     * which also closes the statement because of closeOnCompletion.
     */
    public ResultSet getFYHistory(String divisionId, int startFY, int endFY)
        throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateDivisionId(divisionId)) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall(
                "{call dccps.MDSWeb_pkg."
                    + "GetFYHistory(?, ?, ?, ?)}");
            // The division id arrives as a string and is parsed to an int only after validation
            // has passed.
            stmt.setInt(1, new Integer(divisionId).intValue());
            stmt.setInt(2, startFY);
            stmt.setInt(3, endFY);
            stmt.registerOutParameter(4, OracleTypes.CURSOR);
            stmt.execute();
            ResultSet rs
                = ((OracleCallableStatement) stmt).getCursor(4);
            // closeOnCompletion makes the statement close itself once the returned result set is
            // closed. Closing the statement here instead would close the cursor before the caller
            // could read it.
            stmt.closeOnCompletion();
            return rs;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }


    /**
     * The program version of getFYHistory, with no validator step because the id is already an
     * int. The caller owns the returned cursor in the same way.
     */
    public ResultSet getProgFYHistory(int progId, int startFY, int endFY)
        throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetProgFYHistory(?, ?, ?, ?)}");
        stmt.setInt(1, progId);
        stmt.setInt(2, startFY);
        stmt.setInt(3, endFY);
        stmt.registerOutParameter(4, OracleTypes.CURSOR);
        stmt.execute();
        ResultSet rs
            = ((OracleCallableStatement) stmt).getCursor(4);
        stmt.closeOnCompletion();
        return rs;
    }

    /**
     * Copies the two integer out parameters into a FundingInfo. The statement can be closed right
     * away because nothing stays open once the values are copied. A SQL NULL out value reads as 0
     * through getInt.
     */
    public FundingInfo getDivisionGrantTotal(int division_id, int fy)
        throws SQLException{

    if (conn.isClosed()) {
        conn = ConnPoolBean.getConnection();
    }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetDivisionGrantTotal (?, ?, ?, ?)}");
        stmt.setInt(1, division_id);
        stmt.setInt(2, fy);
        stmt.registerOutParameter(3, java.sql.Types.INTEGER);
        stmt.registerOutParameter(4, java.sql.Types.INTEGER);
        stmt.execute();
        FundingInfo fi
            = new FundingInfo(stmt.getInt(3), stmt.getInt(4));
        stmt.close();
        return fi;
    }

    /**
     * Same steps as getDivisionGrantTotal, keyed by program id instead of division id.
     */
    public FundingInfo getProgramGrantTotal(int programId, int fy)
        throws SQLException{

    if (conn.isClosed()) {
        conn = ConnPoolBean.getConnection();
    }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetProgramGrantTotal (?, ?, ?, ?)}");
        stmt.setInt(1, programId);
        stmt.setInt(2, fy);
        stmt.registerOutParameter(3, java.sql.Types.INTEGER);
        stmt.registerOutParameter(4, java.sql.Types.INTEGER);
        stmt.execute();
        FundingInfo fi
            = new FundingInfo(stmt.getInt(3), stmt.getInt(4));
        stmt.close();
        return fi;
    }

    /**
     * Returns the cursor of program totals for one fiscal year. Closing it also releases its
     * statement.
     */
    public ResultSet getProgramTotals(int fy)
        throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetProgramTotals(?, ?)}");
        stmt.setInt(1, fy);
        stmt.registerOutParameter(2, OracleTypes.CURSOR);
        stmt.execute();
        ResultSet rst
            = ((OracleCallableStatement) stmt).getCursor(2);
        stmt.closeOnCompletion();
        return rst;
    }

    /**
     * Builds a Division from the id passed in plus the two VARCHAR out parameters. It declares
     * ParameterException but runs no validation.
     */
    public Division getDivisionInfo(int divisionId)
        throws SQLException, ParameterException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
            CallableStatement stmt = conn.prepareCall(
                "{call dccps.MDSWeb_pkg."
                    + "GetDivisionInfo(?, ?, ?)}");
            stmt.setInt(1, divisionId);
            stmt.registerOutParameter(2, Types.VARCHAR);
            stmt.registerOutParameter(3, Types.VARCHAR);
            stmt.execute();
            Division d
                = new Division(divisionId,
                               stmt.getString(2),
                               stmt.getString(3));
            stmt.close();
            return d;
    }


    /**
     * Same pattern as getDivisionInfo: the id goes in, and two string out values fill the Program.
     */
    public Program getProgramInfo(int progId) throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetProgInfo(?, ?, ?)}");
        stmt.setInt(1, progId);
        stmt.registerOutParameter(2, Types.VARCHAR);
        stmt.registerOutParameter(3, Types.VARCHAR);
        stmt.execute();
        Program p
            = new Program(progId,
                           stmt.getString(2),
                           stmt.getString(3));
        stmt.close();
        return p;
    }

    /**
     * Same pattern again, filling a Branch from the id and two string out values.
     */
    public Branch getBranchInfo(int branchId) throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall(
            "{call dccps.MDSWeb_pkg."
                + "GetBranchInfo(?, ?, ?)}");
        stmt.setInt(1, branchId);
        stmt.registerOutParameter(2, Types.VARCHAR);
        stmt.registerOutParameter(3, Types.VARCHAR);
        stmt.execute();
        Branch b
                = new Branch(branchId,
                           stmt.getString(2),
                           stmt.getString(3));
        stmt.close();
        return b;
    }

    /**
     * Uses the stored-function form {? = call ...}, where the return value is parameter 1, so the
     * function's own argument is bound at index 2.
     */
    public String getExternalOrgName(int extOrgId)
            throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall(
                "{? = call dccps.MDSWeb_pkg.GetExternalOrgName(?)}");
        stmt.registerOutParameter(1, Types.VARCHAR);
        stmt.setInt(2, extOrgId);
        stmt.execute();
        String s = stmt.getString(1);
        stmt.close();
        return s;
    }

    /**
     * The abbreviation must pass validateStateAbbreviation before GetStateName runs. Otherwise
     * ParameterException is thrown and no connection is touched.
     */
    public String getStateName(String postOfficeAbbr)
        throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateStateAbbreviation(postOfficeAbbr)) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall(
                    "{? = call dccps.MDSWeb_pkg.GetStateName(?)}");
            stmt.registerOutParameter(1, Types.VARCHAR);
            stmt.setString(2, postOfficeAbbr);
            stmt.execute();
            String stateName = stmt.getString(1);
            stmt.close();
            return stateName;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }

    /**
     * Same function-call pattern as getStateName, guarded by the country abbreviation check.
     */
    public String getCountryName(String cordaCountryCode)
        throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateCountryAbbreviation(cordaCountryCode)) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall(
                "{? = call dccps.MDSWeb_pkg."
                    + "GetCountryName(?)}");
            stmt.registerOutParameter(1, Types.VARCHAR);
            stmt.setString(2, cordaCountryCode);
            stmt.execute();
            String countryName = stmt.getString(1);
            stmt.close();
            return countryName;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }

    /**
     * Splits a validated county FIPS code into its state and county parts and passes them as the
     * two arguments of the GetCountyName function.
     */
    public String getCountyName(String countyFipsCode)
            throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateCountyFipsCode(countyFipsCode)) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall(
                    "{? = call dccps.MDSWeb_pkg." +
                        "GetCountyName(?, ?)}");
            stmt.registerOutParameter(1, Types.VARCHAR);
            // state part and county part of the FIPS code
            stmt.setString(2, countyFipsCode.substring(0,2));
            // Example: "12345" binds "12" as the state part and "345" as the county part. The
            // input must have at least five characters, or substring throws.
            stmt.setString(3, countyFipsCode.substring(2,5));
            stmt.execute();
            String s = stmt.getString(1);
            stmt.close();
            return s;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }


    /**
     * Note the bind order: fy goes to parameter 1 and program_id to parameter 2, the reverse of
     * this method's argument order.
     */
    public ResultSet getBranchTotals(int program_id, int fy)
    		throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
            CallableStatement stmt = conn.prepareCall(
                "{call dccps.MDSWeb_pkg."
                    + "GetBranchTotals (?, ?, ?)}");
            stmt.setInt(1, fy);
            stmt.setInt(2, program_id);
            stmt.registerOutParameter(3, OracleTypes.CURSOR);
            stmt.execute();
            ResultSet rst
              = ((OracleCallableStatement) stmt).getCursor(3);

            stmt.closeOnCompletion();
        return rst;
    }


    /**
     * Returns the cursor of per-mechanism totals for one fiscal year. The caller closes it, which
     * also closes the statement.
     */
    public ResultSet getMechanismTotals(int fy)
    		throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
            CallableStatement stmt = conn.prepareCall(
                "{call dccps.MDSWeb_pkg."
                    + "GetMechanismTotals(?, ?)}");
            stmt.setInt(1, fy);
            stmt.registerOutParameter(2, OracleTypes.CURSOR);
            stmt.execute();
            ResultSet rst
              = ((OracleCallableStatement) stmt).getCursor(2);

            stmt.closeOnCompletion();
        return rst;
    }

    /**
     * Here the bind order matches the argument order, with fy first and progId second, and the
     * cursor comes back in parameter 3.
     */
    public ResultSet getProgramMechanismTotals(int fy, int progId)
        throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
        CallableStatement stmt = conn.prepareCall("{call dccps.MDSWeb_pkg." +
            "GetProgramMechanismTotals(?, ?, ?)}");
        stmt.setInt(1, fy);
        stmt.setInt(2, progId);
        stmt.registerOutParameter(3, OracleTypes.CURSOR);
        stmt.execute();
        ResultSet rst
          = ((OracleCallableStatement) stmt).getCursor(3);

        stmt.closeOnCompletion();
        return rst;
    }


    /**
     * Binds the application id and reads five VARCHAR out values plus the abstract text, returned
     * as a CLOB, into one AbstractInfo.
     */
    public AbstractInfo getAbstract(int applid)
    		throws SQLException {

        if (conn.isClosed()) {
            conn = ConnPoolBean.getConnection();
        }
            CallableStatement stmt = conn.prepareCall(
                    "{call dccps.pmaweb_pkg." +
                        "GetAbstract(?, ?, ?, ?, ?, ?, ?)}");

            stmt.setInt(1, applid);
            stmt.registerOutParameter(2, Types.VARCHAR);
            stmt.registerOutParameter(3, Types.VARCHAR);
            stmt.registerOutParameter(4, Types.VARCHAR);
            stmt.registerOutParameter(5, Types.VARCHAR);
            stmt.registerOutParameter(6, Types.VARCHAR);
            stmt.registerOutParameter(7, OracleTypes.CLOB);
            stmt.execute();

            Clob clobabstract = stmt.getClob(7);
            long l = clobabstract.length();
            // CLOB positions start at 1, so getSubString(1, length) copies the whole abstract into
            // a String. The long length is narrowed to int for this call.
            String clobString = clobabstract.getSubString(1, (int)l);

            AbstractInfo ai
                    = new AbstractInfo(stmt.getString(2),
                                       stmt.getString(3),
                                       stmt.getString(4),
                                       stmt.getString(5),
                                       stmt.getString(6),
                                       clobString);

            stmt.close();
        return ai;
    }



    /**
     * Checks every filter, calls GetGrantListFull and copies the whole cursor into a list of Grant
     * objects. Unlike the cursor-returning methods, it closes the cursor and statement before
     * returning. An empty string means a filter is unused and skips its check, while divisionId is
     * always checked. Only activityCode may be null, because every other string filter has
     * length() called on it.
     */
    public ArrayList getGrantList(
            int fy, String activityCode, String statusCode,
            int extOrgId, String state, String county, String congress,
            String fromIntranet, String divisionId, String programId, String branchId, String country)
    		throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateDivisionId(divisionId)
            && (programId.length() == 0
                || mpv.validateProgramId(programId))
            && (branchId.length() == 0
                || mpv.validateBranchId(branchId))
            && (fromIntranet.length() == 0
                || mpv.validateFromIntranet(fromIntranet))
            && (country.length() == 0
                || mpv.validateCountryAbbreviation(country))
            && (county.length() == 0
                || mpv.validateCountyFipsCode(county))
            && (congress.length() == 0
                || mpv.validateCongressionalDistrict(congress))
            && (activityCode == null || activityCode.length() == 0
                || mpv.validateActivityCode(activityCode))
            && (statusCode.length() == 0
                || mpv.validateStatusCode(statusCode))
            && (state.length() == 0
                || mpv.validateStateAbbreviation(state))
       ) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall("{call dccps."
                    + "MDSWeb_pkg.GetGrantListFull(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)}");
            // p_fin_year
            if (0 == fy) {
                // A zero fy is sent as SQL NULL rather than 0. Any other value is bound as given.
                stmt.setNull(1, java.sql.Types.INTEGER);
            } else {
                stmt.setInt(1, fy);
            }
            // p_activity_code
            stmt.setString(2, activityCode);
            // p_project_status
            stmt.setString(3, statusCode);
            // p_community_code
            stmt.setString(4, null);
            // p_other_org_id
            if (0 == extOrgId) {
                // Same rule: an extOrgId of 0 is bound as SQL NULL.
                stmt.setNull(5, java.sql.Types.INTEGER);
            } else {
                stmt.setInt(5, extOrgId);
            }
            // p_postal_abbreviation
            stmt.setString(6, state);
            // p_county
            stmt.setString(7, county);
            // p_cd_district_number
            stmt.setString(8, congress);
            // p_intranet_flag
            stmt.setString(9, fromIntranet);
            // p_division
            stmt.setString(10, divisionId);
            // p_program
            stmt.setString(11, programId);
            // p_branch
            stmt.setString(12, branchId);
            //p_countrycode
            stmt.setString(13, country);

            stmt.registerOutParameter(14, OracleTypes.CURSOR);
            stmt.execute();
            ResultSet rst
                = ((OracleCallableStatement) stmt).getCursor(14);
            // The initial capacity of 100 only sizes the backing array. The list grows for larger
            // results.
            ArrayList al = new ArrayList(100);
            while (rst.next()) {
                // abstract_exists_code becomes a boolean by comparison with "Y", so any other
                // value gives false.
                al.add(new Grant(rst.getInt("appl_id"),
                                 rst.getString("full_grant_num"),
                                 rst.getString("admin_phs_org_code"),
                                 rst.getInt("serial_num"),
                                 rst.getString("project_title"),
                                 rst.getString("abstract_exists_code")
                                     .equals("Y"),
                                 rst.getString("last_name"),
                                 rst.getString("first_name"),
                                 rst.getString("mi_name"),
                                 rst.getString("org_name")
                                 ));
            }
            rst.close();
            stmt.close();
            return al;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }

    /**
     * Checks the full grant number, calls the GetGrantRolledUpDollars function and wraps its
     * result in an Integer. fromIntranet is passed through without a check.
     */
    public Integer getGrantRolledUpDollars(
        String fullGrantNum,
        int serialNum,
        int fy,
        String fromIntranet)
        throws SQLException, ParameterException {

        MdsParameterValidator mpv = new MdsParameterValidator();
        if (mpv.validateFullGrantNumber(fullGrantNum)) {
            if (conn.isClosed()) {
                conn = ConnPoolBean.getConnection();
            }
            CallableStatement stmt = conn.prepareCall(
                "{? = call dccps.MDSWeb_pkg."
                    + "GetGrantRolledUpDollars(?, ?, ?, ?)}");
            stmt.registerOutParameter(1, Types.VARCHAR);
            stmt.setString(2, fullGrantNum);
            stmt.setInt(3, serialNum);
            stmt.setInt(4, fy);
            stmt.setString(5, fromIntranet);
            stmt.execute();
            Integer rolledUp = new Integer(stmt.getInt(1));
            stmt.close();
            return rolledUp;
        } else {
            throw new ParameterException("Invalid Parameter");
        }
    }

}
