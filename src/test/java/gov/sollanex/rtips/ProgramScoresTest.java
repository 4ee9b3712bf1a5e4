/*
 * Tests program codes, research areas, product-file sort orders and program scores through
 * ProgramCodes, ProgramResearchAreas, Admin and ProgramScores. rows() seeds lookup rows with fixed
 * 6xxx ids once per class, using plain inserts, so it needs tables that don't yet hold those ids.
 * Tests build programs and files with a short-lived Admin, then use the other helper classes, each
 * closed when the test is done. Some tests use program or file ids such as 6090, 6091 and 6092
 * that no program row backs, and they expect inserts under those ids to succeed.
 */
package gov.sollanex.rtips;

import static gov.sollanex.DbTestSupport.exec;
import static org.junit.Assert.*;

import gov.sollanex.DbTestSupport;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Program codes, research areas, product file sort orders, program scores. */
public class ProgramScoresTest {

  @BeforeClass
  public static void rows() throws Exception {
    // The pool must exist before the exec calls below.
    DbTestSupport.initPool();
    exec("insert into program_code_categories values (6001, 'Setting 6')");
    // Two codes in category 6001; the test expects them back by name, Clinic before School.
    exec("insert into program_codes values (6001, 6001, 'School'), (6002, 6001, 'Clinic')");
    exec("insert into cc_research_areas values (6001, 'Tobacco 6'), (6002, 'Diet 6')");
    // Measures 6001 and 6002 are the parents; programScores adds a sub-measure under 6001 and
    // expects it to be listed between the two.
    exec("insert into measures values (6001, 'Reach 6', 'People reached', null, null), (6002, 'Effect 6', null, null, null)");
    // NA reason 6001 is the one the score tests store.
    exec("insert into rate_na_reasons values (6001, 'No data 6')");
  }

  /** Reads one column of every row, then closes the cursor. */
  private static List<String> col(ResultSet rs, String name) throws Exception {
    List<String> out = new ArrayList<String>();
    while (rs.next())
      out.add(rs.getString(name));
    rs.close();
    return out;
  }

  /**
   * Unlike other tests' helpers, this one does not check the returned id.
   */
  private static int newProgram(Admin admin, String title) throws Exception {
    return admin.addProgram(title, "Doe", "Jane", "Q", "1", "tester6");
  }

  /**
   * Only the name and media type are set; the file id comes back as an int.
   */
  private static int newProductFile(Admin admin, int programId, String name) throws Exception {
    ProductFile pf = new ProductFile();
    pf.setName(name);
    pf.setMedia_type_id(new Integer(1));
    return admin.addProductFile(programId, pf).getId().intValue();
  }

  @Test
  public void programCodes() throws Exception {
    Admin admin = new Admin();
    int pid = newProgram(admin, "Codes 6");
    // The Admin is needed only to create the program, so it is closed before ProgramCodes is used.
    admin.close();
    ProgramCodes pc = new ProgramCodes();
    assertTrue(col(pc.getProgramCodeCategories(), "name").contains("Setting 6"));
    assertEquals(Arrays.asList("Clinic", "School"), col(pc.getProgramCodeList(6001), "name"));
    // Both codes are new for this program, so the insert reports true.
    assertTrue(pc.insertProgramCodes(pid, new String[] {"6001", "6002"}, "tester6"));
    assertTrue(pc.codeForProgramExists(pid, 6002));
    // A code the program already holds makes the call return false rather than throw.
    assertFalse("a code already held fails", pc.insertProgramCodes(pid, new String[] {"6001"}, "tester6"));
    // deleteProgramCodes clears every code of the program, as both checks below show.
    pc.deleteProgramCodes(pid);
    assertFalse(pc.codeForProgramExists(pid, 6001));
    assertFalse(pc.codeForProgramExists(pid, 6002));
    pc.close();
  }

  @Test
  public void nonNumericProgramCodeThrows() throws Exception {
    ProgramCodes pc = new ProgramCodes();
    try {
      // "abc" fails to parse in the middle of the array. The checks below show that codes are
      // inserted one at a time, in order: 6001 was kept before the exception, and 6002 was never
      // reached.
      pc.insertProgramCodes(6090, new String[] {"6001", "abc", "6002"}, "tester6");
      fail("a non-numeric code must throw");
    } catch (NumberFormatException expected) {
    }
    assertTrue(pc.codeForProgramExists(6090, 6001));
    assertFalse(pc.codeForProgramExists(6090, 6002));
    pc.close();
  }

  @Test
  public void researchAreas() throws Exception {
    Admin admin = new Admin();
    int pid = newProgram(admin, "Areas 6");
    admin.close();
    ProgramResearchAreas pra = new ProgramResearchAreas();
    assertTrue(col(pra.getResearchAreas(), "name").containsAll(Arrays.asList("Tobacco 6", "Diet 6")));
    // getResearchArea returns only the row for the given id.
    assertEquals(Arrays.asList("Diet 6"), col(pra.getResearchArea(6002), "name"));

    assertTrue(pra.insertProgramResearchArea(pid, new String[] {"6001", "6002"}, "tester6"));
    assertTrue(pra.researchAreaForProgramExists(pid, 6001));
    // The expected order, Diet 6 before Tobacco 6, is the reverse of the id order.
    assertEquals(Arrays.asList("6002", "6001"), col(pra.getProgramResearchAreas(pid), "cc_research_area_id"));
    pra.deleteProgramResearchAreas(pid);
    assertFalse(pra.researchAreaForProgramExists(pid, 6001));
    assertTrue(col(pra.getProgramResearchAreas(pid), "cc_research_area_id").isEmpty());

    // The prospective-program variant is keyed separately; id 6001 here has no seeded prospective
    // program.
    int pros = 6001;
    assertTrue(pra.insertProsProgramResearchArea(pros, new String[] {"6002"}, "tester6"));
    assertTrue(pra.researchAreaForProsProgramExists(pros, 6002));
    assertFalse(pra.researchAreaForProsProgramExists(pros, 6001));
    pra.deleteProsProgramResearchAreas(pros);
    assertFalse(pra.researchAreaForProsProgramExists(pros, 6002));
    pra.close();
  }

  /** productsSortOrderEntered stays false until every pair has an order. */
  @Test
  public void productFileSortOrders() throws Exception {
    Admin admin = new Admin();
    int pid = newProgram(admin, "Sort 6");
    int pf1 = newProductFile(admin, pid, "Guide 6");
    int pf2 = newProductFile(admin, pid, "Poster 6");
    ProgramResearchAreas pra = new ProgramResearchAreas();
    // Two files times two areas make four file/area pairs; productsSortOrderEntered stays false
    // until all four have an order.
    pra.insertProgramResearchArea(pid, new String[] {"6001", "6002"}, "tester6");
    pra.close();
    assertFalse(admin.productsSortOrderEntered(new Integer(pid)));

    assertFalse(admin.productFileSortExists(pf1, 6001));
    // Inserts order 3 for pf1 in area 6001, then updates it to 2.
    assertTrue(admin.insertProductFileSort(pf1, 6001, 3));
    assertTrue(admin.productFileSortExists(pf1, 6001));
    assertTrue(admin.updateProductFileSort(pf1, 6001, 2));
    assertEquals(2, admin.getProductFileSortOrder(new Integer(pf1), new Integer(6001)));
    // A pair with no sort row reads back as 0.
    assertEquals(0, admin.getProductFileSortOrder(new Integer(pf2), new Integer(6001)));

    String p1 = "" + pf1, p2 = "" + pf2;
    // Parallel arrays give (pf1, 6001, 1), (pf2, 6001, 2) and (pf1, 6002, 1): the existing pair is
    // updated and the two new pairs are inserted.
    assertTrue(admin.updateProductFilesSort(new String[] {p1, p2, p1}, new String[] {"6001", "6001", "6002"},
        new String[] {"1", "2", "1"}));
    assertEquals(1, admin.getProductFileSortOrder(new Integer(pf1), new Integer(6001)));
    // Three of the four pairs have an order now.
    assertFalse("pf2 has no order in research area 6002", admin.productsSortOrderEntered(new Integer(pid)));
    // Adding the fourth pair, pf2 in area 6002, completes the set.
    assertTrue(admin.updateProductFilesSort(new String[] {p2}, new String[] {"6002"}, new String[] {"2"}));
    assertTrue(admin.productsSortOrderEntered(new Integer(pid)));
    admin.close();
  }

  @Test
  public void sortOrderBatchWithFailingRowReportsFalse() throws Exception {
    Admin admin = new Admin();
    // Research area 6999 does not exist, so the middle row's insert fails; the last one succeeds.
    assertFalse(admin.updateProductFilesSort(new String[] {"6091", "6091", "6091"},
        new String[] {"6001", "6999", "6002"}, new String[] {"4", "5", "6"}));
    // The batch reports false overall, yet the rows on both sides of the failure were stored: 4 in
    // area 6001 and 6 in area 6002.
    assertEquals(4, admin.getProductFileSortOrder(new Integer(6091), new Integer(6001)));
    assertEquals(6, admin.getProductFileSortOrder(new Integer(6091), new Integer(6002)));
    admin.close();
  }

  @Test
  public void programScores() throws Exception {
    Admin admin = new Admin();
    int pid = newProgram(admin, "Scores 6");
    admin.close();
    ProgramScores ps = new ProgramScores();
    // Adds a sub-measure under parent measure 6001 for this program.
    assertTrue(ps.insertSubMeasure(pid, "Sub 6", "Part of reach", 6001));
    List<String> subs = col(ps.getSubMeasuresForProgram(new Integer(pid)), "id");
    assertEquals(1, subs.size());
    List<String> measures = col(ps.getMeasures(new Integer(pid)), "id");
    int at = measures.indexOf("6001");
    // getMeasures lists the sub-measure directly after its parent 6001 and before 6002.
    assertEquals(Arrays.asList("6001", subs.get(0), "6002"), measures.subList(at, at + 3));
    List<String> parents = col(ps.getParentMeasures(), "id");
    assertTrue(parents.containsAll(Arrays.asList("6001", "6002")));
    // getParentMeasures leaves the sub-measure out.
    assertFalse(parents.contains(subs.get(0)));
    assertTrue(col(ps.getNAReasons(), "reason").contains("No data 6"));
    assertTrue(ps.displayYes("12"));
    assertFalse(ps.displayYes("13"));

    // Arguments: program, user, measure "6001", rate "3.5", display "Y", NA reason "0", comments,
    // research area "6001". The NA reason "0" is stored as null.
    assertTrue(ps.insertProgramScore(pid, "tester6", "6001", "3.5", "Y", "0", "good", "6001"));
    assertTrue(ps.programMeasureExists(pid, 6001, 6001));
    ResultSet rs = ps.getProgramMeasureRating(pid, 6001, 6001);
    assertTrue(rs.next());
    assertEquals(3.5, rs.getDouble("rate"), 0.0);
    assertNull(rs.getString("na_reason_id"));
    assertEquals("Y", rs.getString("display_flag"));
    assertEquals("good", rs.getString("comments"));
    rs.close();
    // A blank rate is stored as null, and NA reason 6001 is stored as given.
    assertTrue(ps.updateProgramScore(pid, "tester6", "6001", "", "N", "6001", "no data", "6001"));
    rs = ps.getProgramMeasureRating(pid, 6001, 6001);
    assertTrue(rs.next());
    assertNull(rs.getString("rate"));
    assertEquals(6001, rs.getInt("na_reason_id"));
    assertEquals("no data", rs.getString("comments"));
    rs.close();
    assertTrue(ps.deleteProgramMeasure(pid, 6001, 6001));
    assertFalse(ps.programMeasureExists(pid, 6001, 6001));
    ps.close();
  }

  @Test
  public void scoreBatchInsertsUpdatesAndDeletes() throws Exception {
    int pid = 6092;
    ProgramScores ps = new ProgramScores();
    // Two scores for research area 6001 that the batch below then changes.
    assertTrue(ps.insertProgramScore(pid, "tester6", "6001", "2", "Y", "0", "", "6001"));
    assertTrue(ps.insertProgramScore(pid, "tester6", "6002", "3", "Y", "0", "", "6001"));
    // Row 1 updates, row 2 (blank rate, no NA reason) deletes, row 3 inserts a new pair.
    assertTrue(ps.updateProgramScores(pid, "tester6", new String[] {"6001", "6002", "6001"},
        new String[] {"4", "", ""}, new String[] {"N", "Y", "Y"}, new String[] {"0", "0", "6001"},
        new String[] {"better", "", "none"}, new String[] {"6001", "6001", "6002"}));
    // Row 1 updated the rate to 4 and display to N.
    ResultSet rs = ps.getProgramMeasureRating(pid, 6001, 6001);
    assertTrue(rs.next());
    assertEquals(4.0, rs.getDouble("rate"), 0.0);
    assertEquals("N", rs.getString("display_flag"));
    rs.close();
    // Row 2 had a blank rate and NA reason "0", so the pair was removed.
    assertFalse(ps.programMeasureExists(pid, 6002, 6001));
    // Row 3 added measure 6001 in area 6002 with an NA reason and comments.
    rs = ps.getProgramMeasureRating(pid, 6001, 6002);
    assertTrue(rs.next());
    assertEquals(6001, rs.getInt("na_reason_id"));
    assertEquals("none", rs.getString("comments"));
    rs.close();
    // A rate that is no number fails its row, even after a row that succeeded.
    assertFalse(ps.updateProgramScores(pid, "tester6", new String[] {"6001", "6002"},
        new String[] {"5", "a"}, new String[] {"Y", "Y"}, new String[] {"0", "0"},
        new String[] {"", ""}, new String[] {"6001", "6001"}));
    ps.close();
  }
}
