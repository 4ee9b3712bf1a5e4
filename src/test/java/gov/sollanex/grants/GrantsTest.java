/*
 * Runs QueryBean, MapQueryBean and Publications against a database seeded once in rows(): two
 * divisions, two programs, one branch, one state with one county, two countries, two
 * organizations, four grants and three publications, all with ids in the 3000s. The pool is opened
 * through DbTestSupport before the inserts, and each test gets fresh beans from open() and closes
 * them in close(). Helpers flatten totals cursors into ordered maps, build expected maps for
 * string comparison, and assert that bad parameters raise ParameterException. The assertions
 * follow the seed arithmetic, so changing a seed row changes many expected values.
 */
package gov.sollanex.grants;

import static gov.sollanex.DbTestSupport.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.sollanex.DbTestSupport;
import gov.sollanex.exception.ParameterException;
import gov.sollanex.grants.bean.PublicationsBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** QueryBean, MapQueryBean and Publications on rows put into the stand-in. */
public class GrantsTest {

    private QueryBean q;
    private MapQueryBean m;

    @BeforeClass
    public static void rows() throws Exception {
        DbTestSupport.initPool();
        // Division 3002 gets no programs and no grants, which the tests use to check empty
        // results.
        exec("insert into mds_divisions values (3001, 'Div Three', 'D3'), (3002, 'Empty Div', 'DE')");
        exec("insert into mds_programs values (3010, 3001, 'Prog Ten', 'P10'), (3011, 3001, 'Prog Eleven', 'P11')");
        exec("insert into mds_branches values (3100, 3010, 'Branch Hundred', 'B100')");
        exec("insert into mds_states values ('QX', 'Quuxland', '93')");
        exec("insert into mds_counties values ('93', '031', 'Quux County')");
        exec("insert into mds_countries values ('QY', 'Whyland'), ('QZ', 'Zedland')");
        // Org Two has no state, county or district, only the country QZ, so its grant appears in
        // country totals but not in state totals.
        exec("insert into mds_ext_orgs values (3001, 'Org One', 'QX', '031', 7, 'QY'),"
            + " (3002, 'Org Two', null, null, null, 'QZ')");
        // Binds, in order, appl id, full grant number, type code, activity code, serial number,
        // fiscal year, title, abstract, PI last, first and middle name, status code, dollars,
        // program, branch, organization and intranet-only flag; every grant shares the project
        // dates and division 3001.
        String g = "insert into mds_grants values (?, ?, ?, ?, 'CA', ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + " date '2029-07-01', date '2033-06-30', 3001, ?, ?, ?, ?)";
        // The main fy 2030 row, worth 1000.
        exec(g, 3001, "5R01CA003001-02", "5", "R01", 3001, 2030, "Alpha", "Alpha abstract",
            "Smith", "John", "Q", "A", 1000, 3010, 3100, 3001, false);
        // an intranet-only supplement of the same grant
        exec(g, 3002, "3R01CA003001-02S1", "3", "R01", 3001, 2030, "Alpha supplement", null,
            "Smith", "John", "Q", "A", 200, 3010, 3100, 3001, true);
        // The empty abstract makes this grant's abstract-exists flag false later.
        exec(g, 3003, "1U01CA003003-01", "1", "U01", 3003, 2030, "Gamma", "",
            "Doe", "Jane", null, "P", 500, 3011, null, 3002, false);
        // The same serial number in the earlier fiscal year, worth 300.
        exec(g, 3004, "5R01CA003001-01", "5", "R01", 3001, 2029, "Alpha", "Alpha abstract",
            "Smith", "John", "Q", "A", 300, 3010, 3100, 3001, false);
        // PMIDs are inserted out of order so the publications test can check that results come
        // back with 30011 first.
        exec("insert into mds_publications values (30012, 'Paper two', 'CA', 3001),"
            + " (30011, 'Paper one', 'CA', 3001), (30013, 'Other grant', 'CA', 3003)");
    }

    @Before
    public void open() throws SQLException {
        q = new QueryBean();
        m = new MapQueryBean();
    }

    @After
    public void close() throws SQLException {
        q.close();
        m.close();
    }

    /** Rows of a totals cursor as key -> "count/dollars", in cursor order. */
    private static Map<String, String> totals(ResultSet rs, String key) throws SQLException {
        Map<String, String> r = new LinkedHashMap<>();
        while (rs.next()) {
            r.put(rs.getString(key), rs.getInt("grant_count") + "/" + rs.getInt("dollars"));
        }
        rs.close();
        return r;
    }

    /**
     * Arguments alternate key and value; a LinkedHashMap keeps insertion order, so its toString
     * matches what totals(...).toString() gives for the same rows in the same order.
     */
    private static String list(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r.toString();
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which the catch does not take, so a call that runs without
     * refusal fails the test.
     */
    private static void refused(Call c) throws Exception {
        try {
            c.run();
            fail("no ParameterException");
        } catch (ParameterException expected) {
            // the validator refused before any database work
        }
    }

    /**
     * Reduces the search result to appl ids in the order the bean returns them.
     */
    private List<Integer> grantIds(int fy, String activity, String status, int org, String state,
            String county, String congress, String intranet, String div, String prog, String branch,
            String country) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Object o : q.getGrantList(fy, activity, status, org, state, county, congress, intranet,
                div, prog, branch, country)) {
            ids.add(((Grant) o).getApplId());
        }
        return ids;
    }

    @Test
    public void fiscalYearHistory() throws Exception {
        // fy 2029 holds only the 300 row; fy 2030 holds 1000 + 200 + 500 = 1700 over three grants;
        // fy 2031 has no grants yet still appears as 0/0, so every year of the range gets a row.
        assertEquals(list("2029", "1/300", "2030", "3/1700", "2031", "0/0"),
            totals(q.getFYHistory("3001", 2029, 2031), "fy").toString());
        // Program 3011 owns only the 500 grant.
        assertEquals(list("2030", "1/500"), totals(q.getProgFYHistory(3011, 2030, 2030), "fy").toString());
        refused(() -> q.getFYHistory("12a", 2029, 2031));
    }

    @Test
    public void grantCountAndDollars() throws Exception {
        // Division totals include the intranet-only supplement: 1000 + 200 + 500 = 1700.
        FundingInfo d = q.getDivisionGrantTotal(3001, 2030);
        assertEquals(3, d.getGrantCount());
        assertEquals(1700, d.getDollars());
        FundingInfo p = q.getProgramGrantTotal(3010, 2030);
        // Program 3010 owns 1000 + 200 = 1200.
        assertEquals(2, p.getGrantCount());
        assertEquals(1200, p.getDollars());
        FundingInfo none = q.getProgramGrantTotal(3010, 2031);
        // A year with no grants gives zeros instead of a null result.
        assertEquals(0, none.getGrantCount());
        assertEquals(0, none.getDollars());
    }

    @Test
    public void totals() throws Exception {
        Map<String, String> progs = totals(q.getProgramTotals(2030), "id");
        assertEquals("2/1200", progs.get("3010"));
        assertEquals("1/500", progs.get("3011"));
        // the bean takes (program, fy) and binds fy first
        assertEquals(list("3100", "2/1200"), totals(q.getBranchTotals(3010, 2030), "id").toString());
        Map<String, String> mech = totals(q.getMechanismTotals(2030), "activity_code");
        // R01 sums the 1000 and 200 rows; U01 is the single 500 row.
        assertEquals("2/1200", mech.get("R01"));
        assertEquals("1/500", mech.get("U01"));
        // This call takes fy first and program second.
        assertEquals(list("U01", "1/500"),
            totals(q.getProgramMechanismTotals(2030, 3011), "activity_code").toString());
    }

    @Test
    public void divisionProgramBranchInfo() throws Exception {
        Division d = q.getDivisionInfo(3001);
        assertEquals("Div Three", d.getName());
        assertEquals("D3", d.getAbbreviation());
        Program p = q.getProgramInfo(3010);
        assertEquals(3010, p.getId());
        assertEquals("Prog Ten", p.getName());
        assertEquals("B100", q.getBranchInfo(3100).getAbbreviation());
        // An unknown program id yields an object with a null name rather than a null Program.
        assertNull(q.getProgramInfo(3999).getName());
    }

    @Test
    public void names() throws Exception {
        assertEquals("Org One", q.getExternalOrgName(3001));
        assertNull(q.getExternalOrgName(3999));
        // A lower-case state code still finds the state.
        assertEquals("Quuxland", q.getStateName("qx"));
        assertEquals("Zedland", q.getCountryName("QZ"));
        // The county key is the two-digit state FIPS code followed by the three-digit county code:
        // "93" + "031".
        assertEquals("Quux County", q.getCountyName("93031"));
        refused(() -> q.getStateName("MDX"));
        refused(() -> q.getCountryName("Q1"));
        refused(() -> q.getCountyName("93a31"));
    }

    @Test
    public void abstractInfo() throws Exception {
        AbstractInfo a = q.getAbstract(3001);
        assertEquals("5R01CA003001-02", a.getfull_grant_num());
        assertEquals("Smith", a.getlast_name());
        assertEquals("Alpha", a.getproject_title());
        assertEquals("Alpha abstract", a.getabstract_text());
    }

    @Test
    public void grantSearch() throws Exception {
        // A null activity is accepted like "", and intranet "Y" lets the supplement in, giving
        // three grants.
        ArrayList all = q.getGrantList(2030, null, "", 0, "", "", "", "Y", "3001", "", "", "");
        assertEquals(3, all.size());
        // The primary grant comes back last of the three.
        Grant a = (Grant) all.get(2);
        assertEquals(3001, a.getApplId());
        assertEquals("5R01CA003001-02", a.getFullGrantNum());
        assertEquals("CA", a.getAdminPhsOrgCode());
        assertEquals("Alpha", a.getProjectTitle());
        assertTrue(a.getAbstractExistsCode());
        assertEquals("Smith", a.getPiLastName());
        assertEquals("Q", a.getPiMiName());
        assertEquals("Org One", a.getOrgName());
        // The first result is grant 3003, whose empty abstract counts as no abstract.
        assertFalse(((Grant) all.get(0)).getAbstractExistsCode());
    }

    @Test
    public void filtersSetOrEmpty() throws Exception {
        // "" leaves a filter out; the public site (intranet "" or "N") does not see intranet-only rows
        assertEquals("[3003, 3001]", grantIds(2030, "", "", 0, "", "", "", "", "3001", "", "", "").toString());
        assertEquals("[3003, 3001]", grantIds(2030, "", "", 0, "", "", "", "N", "3001", "", "", "").toString());
        // fy 0 drops the year filter and adds the earlier year's 3004, while the supplement stays
        // hidden.
        assertEquals("[3003, 3004, 3001]", grantIds(0, "", "", 0, "", "", "", "", "3001", "", "", "").toString());
        assertEquals("[3003]", grantIds(2030, "U01", "", 0, "", "", "", "Y", "3001", "", "", "").toString());
        assertEquals("[3003]", grantIds(2030, "", "P", 0, "", "", "", "Y", "3001", "", "", "").toString());
        assertEquals("[3003]", grantIds(2030, "", "", 3002, "", "", "", "Y", "3001", "", "", "").toString());
        assertEquals("[3003]", grantIds(2030, "", "", 0, "", "", "", "Y", "3001", "3011", "", "").toString());
        // Country QZ matches only Org Two's grant.
        assertEquals("[3003]", grantIds(2030, "", "", 0, "", "", "", "Y", "3001", "", "", "QZ").toString());
        // Lower-case state and intranet values match Org One's two fy 2030 grants.
        assertEquals("[3002, 3001]", grantIds(2030, "", "", 0, "qx", "", "", "Y", "3001", "", "", "").toString());
        assertEquals("[3002, 3001]", grantIds(2030, "", "", 0, "", "93031", "", "y", "3001", "", "", "").toString());
        // State, district and branch together on the public site leave only 3001: 3002 is
        // intranet-only and 3004 is from another year.
        assertEquals("[3001]", grantIds(2030, "", "", 0, "QX", "", "7", "", "3001", "", "3100", "").toString());
        // A division with no grants gives an empty list, not null.
        assertEquals("[]", grantIds(2030, "", "", 0, "", "", "", "Y", "3002", "", "", "").toString());
        refused(() -> q.getGrantList(2030, "", "", 0, "", "", "", "", "12a", "", "", ""));
        refused(() -> q.getGrantList(2030, "R0", "", 0, "", "", "", "", "3001", "", "", ""));
        refused(() -> q.getGrantList(2030, "", "A1", 0, "", "", "", "", "3001", "", "", ""));
        refused(() -> q.getGrantList(2030, "", "", 0, "MDX", "", "", "", "3001", "", "", ""));
        refused(() -> q.getGrantList(2030, "", "", 0, "", "", "123", "", "3001", "", "", ""));
        refused(() -> q.getGrantList(2030, "", "", 0, "", "", "", "X", "3001", "", "", ""));
        refused(() -> q.getGrantList(2030, "", "", 0, "", "", "", "", "3001", "p1", "", ""));
    }

    @Test
    public void rolledUpDollars() throws Exception {
        // Totals follow serial number and fiscal year rather than the exact grant number: "Y" adds
        // the supplement (1000 + 200 = 1200), "N" keeps 1000, fy 2029 picks the -01 row's 300, and
        // fy 2031 gives 0 rather than null.
        assertEquals(Integer.valueOf(1200), q.getGrantRolledUpDollars("5R01CA003001-02", 3001, 2030, "Y"));
        assertEquals(Integer.valueOf(1000), q.getGrantRolledUpDollars("5R01CA003001-02", 3001, 2030, "N"));
        assertEquals(Integer.valueOf(300), q.getGrantRolledUpDollars("5R01CA003001-02", 3001, 2029, ""));
        assertEquals(Integer.valueOf(0), q.getGrantRolledUpDollars("5R01CA003001-02", 3001, 2031, "Y"));
        refused(() -> q.getGrantRolledUpDollars("5R01 CA003001", 3001, 2030, "Y"));
    }

    @Test
    public void mapTotals() throws Exception {
        // With intranet "" only the 1000 grant counts; 3003's organization has no state.
        assertEquals(list("QX", "1/1000"), totals(m.getStateTotals(2030, "3001", "", "", ""), "code").toString());
        // With "Y" plus program 3010 and branch 3100, the supplement joins for 2/1200.
        assertEquals(list("QX", "2/1200"), totals(m.getStateTotals(2030, "3001", "3010", "3100", "Y"), "code").toString());
        // Program 3011's only grant belongs to stateless Org Two, so no rows come back.
        assertEquals("{}", totals(m.getStateTotals(2030, "3001", "3011", "", "Y"), "code").toString());
        ResultSet c = m.getCountyTotals(2030, "3001", "", "", "QX", "Y");
        assertTrue(c.next());
        assertEquals("93031", c.getString("code"));
        assertEquals("Quux County", c.getString("name"));
        // The county sums 1000 + 200 because intranet is "Y".
        assertEquals(1200, c.getInt("dollars"));
        c.close();
        assertEquals(list("Org One", "2/1200"),
            totals(m.getOrgTotalsForState(2030, "3001", "", "", "qx", "y"), "name").toString());
        assertEquals(list("7", "1/1000"),
            totals(m.getCongressionalDistrictTotals(2030, "3001", "", "", "QX", "N"), "code").toString());
        assertEquals(list("Whyland", "2/1200", "Zedland", "1/500"),
            totals(m.getCountryTotals(2030, "3001", "", "", "Y"), "name").toString());
        assertEquals(list("3002", "1/500"),
            totals(m.getOrgTotalsForCountry(2030, "3001", "", "", "QZ", ""), "code").toString());
        refused(() -> m.getStateTotals(2030, "12a", "", "", ""));
        refused(() -> m.getCountryTotals(2030, "3001", "", "b1", ""));
        refused(() -> m.getCountyTotals(2030, "3001", "", "", "MDX", ""));
        refused(() -> m.getOrgTotalsForState(2030, "3001", "", "", "QX", "YN"));
        refused(() -> m.getCongressionalDistrictTotals(2030, "3001", "x", "", "QX", ""));
        refused(() -> m.getOrgTotalsForCountry(2030, "3001", "", "", "Q", ""));
    }

    @Test
    public void stateFipsCode() throws Exception {
        assertEquals("93", m.getStateFipsCode("QX"));
        refused(() -> m.getStateFipsCode("Q9"));
    }

    @Test
    public void programsAndBranches() throws Exception {
        // Division 3001 has two programs, and the second is 3011.
        Vector progs = m.getProgramsForDivision("3001");
        assertEquals(2, progs.size());
        Program p = (Program) progs.get(1);
        assertEquals(3011, p.getId());
        assertEquals("Prog Eleven", p.getName());
        assertEquals("P11", p.getAbbreviation());
        Vector branches = m.getBranchesForProgram("3010");
        assertEquals(1, branches.size());
        assertEquals("Branch Hundred", ((Branch) branches.get(0)).getName());
        // With no children the bean returns null instead of an empty Vector, unlike getGrantList.
        assertNull(m.getProgramsForDivision("3002"));
        assertNull(m.getBranchesForProgram("3011"));
        refused(() -> m.getProgramsForDivision("3x"));
        refused(() -> m.getBranchesForProgram("3x"));
    }

    @Test
    public void publications() throws Exception {
        Publications pubs = new Publications();
        Vector v = pubs.getGrantPublications("CA", 3001);
        // Only the two CA publications of serial 3001 match; 30011 comes first although it was
        // inserted second.
        assertEquals(2, v.size());
        assertEquals(30011, ((PublicationsBean) v.get(0)).getPMID());
        assertEquals("Paper one", ((PublicationsBean) v.get(0)).getTitle());
        // A serial with no publications gives null.
        assertNull(pubs.getGrantPublications("CA", 3999));
    }

    @Test
    public void pagedGrantList() throws Exception {
        Publications pubs = new Publications();
        // Matches all four seeded grants.
        String where = "serial_num between 3000 and 3999";
        // The arguments act as a 1-based start row and a row count over grants ordered by appl id:
        // start 2, count 2 gives 3002 and 3003.
        Vector page = pubs.getGrantInfo(where, 2, 2);
        assertEquals(2, page.size());
        PublicationsBean b = (PublicationsBean) page.get(0);
        assertEquals(3002, b.getApplid());
        assertEquals("3R01CA003001-02S1", b.getFullGrantNum());
        assertEquals("3", b.getApplTypeCode());
        assertEquals(3001, b.getSerialNum());
        assertEquals(2030, b.getFY());
        // A null abstract is reported as "N".
        assertEquals("N", b.getAbstractExists());
        assertEquals("Org One", b.getOrgName());
        assertEquals(java.sql.Date.valueOf("2029-07-01"), b.getProjStart());
        assertEquals(java.sql.Date.valueOf("2033-06-30"), b.getProjEnd());
        assertEquals(3003, ((PublicationsBean) page.get(1)).getApplid());
        assertEquals(4, pubs.getGrantInfo(where, 1, 10).size());
        // Start 4 with count 10 leaves only the fourth row; start 5 runs past the end and gives
        // null rather than an empty Vector.
        assertEquals(1, pubs.getGrantInfo(where, 4, 10).size());
        assertNull(pubs.getGrantInfo(where, 5, 10));
        // A filter matching no grants also gives null.
        assertNull(pubs.getGrantInfo("serial_num = 3999", 1, 10));
    }
}
