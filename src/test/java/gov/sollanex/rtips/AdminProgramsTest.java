/*
 * Tests the Admin program-administration API against the database that DbTestSupport prepares.
 * initPool runs once per class, and each test gets a fresh Admin from open() that close() releases
 * afterwards. Tests create their own programs through newProgram, seed other rows directly with
 * DbTestSupport.exec, then read everything back through Admin's query methods. Rows from earlier
 * runs and other tests stay in the shared tables, so count checks compare before and after values
 * or search a listing for the new id rather than expecting exact totals. Seed inserts use "on
 * conflict do nothing" so that reruns still pass.
 */
package gov.sollanex.rtips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import gov.sollanex.DbTestSupport;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Program administration through Admin on the stand-in (rtipsadmin_pkg). */
public class AdminProgramsTest {

  /**
   * The order matters: addEvents inserts KINDS[i] i+1 times and counts() returns the getters in
   * this same order, so index i lines up in both; for example "download", at index 5, gets 6
   * events.
   */
  private static final String[] KINDS = { "summary_view", "supplier_redirect", "select_for_order",
      "completed_order", "product_file", "download", "preview" };

  /**
   * A new instance per test, opened in open() and closed in close().
   */
  private Admin admin;

  @BeforeClass
  public static void initPool() throws SQLException {
    // Must run before any Admin is built or any exec call is made, since both draw on the pool.
    DbTestSupport.initPool();
  }

  @Before
  public void open() throws SQLException {
    admin = new Admin();
  }

  @After
  public void close() throws SQLException {
    admin.close();
  }

  /**
   * Uses fixed PI names, status id 4001 and the same creating user for every program; checking for
   * a positive id stops a test early if the insert failed.
   */
  private int newProgram(String title) throws SQLException {
    int id = admin.addProgram(title, "Pilast", "Pifirst", "Q", "4001", "ann4");
    assertTrue(id > 0);
    return id;
  }

  /**
   * Media type 4002, file name name + ".pdf", average 7.5 and sequence 1 are the values
   * productFilesAddReadUpdateAndList expects to read back.
   */
  private ProductFile newFile(String name) {
    ProductFile pf = new ProductFile();
    pf.setName(name);
    pf.setMedia_type_id(4002);
    pf.setFile_name(name + ".pdf");
    pf.setAverage(new BigDecimal("7.5"));
    pf.setSeq_num(1);
    return pf;
  }

  /**
   * The PubMed id is held as a double; publicationsAddSortUpdateAndDelete checks that
   * getStringNotation renders it with no decimal part.
   */
  private Publication newPub(String citation) {
    Publication pub = new Publication();
    pub.setCitation(citation);
    pub.setPubmed_id(12345678.0);
    return pub;
  }

  /** The values of column col over the cursor's rows; the cursor is closed. */
  private static List<String> column(ResultSet rs, String col) throws SQLException {
    List<String> values = new ArrayList<String>();
    // Values are read as strings, so callers compare ids through String.valueOf.
    while (rs.next())
      values.add(rs.getString(col));
    rs.close();
    return values;
  }

  /** Events of kind KINDS[i] i+1 times on a March day of 1994, for the program. */
  private static void addEvents(int programId) throws SQLException {
    // unnest with ordinality pairs each kind k with its 1-based position n, and generate_series(1,
    // n) repeats that row n times: the first kind gets 1 row and the seventh gets 7, 28 in total,
    // all at one timestamp inside the March range. The kinds go in as a PostgreSQL array literal,
    // built by joining KINDS with commas inside braces.
    DbTestSupport.exec("insert into usage_events (program_id, kind, event_date) "
        + "select ?, k, timestamp '1994-03-15 10:00' from unnest(?::text[]) with ordinality t(k, n), "
        + "generate_series(1, n::int)", programId, "{" + String.join(",", KINDS) + "}");
  }

  /**
   * Returned in KINDS order so the arrays can be compared index by index.
   */
  private static int[] counts(TotalStats ts) {
    return new int[] { ts.getSummaryViewCount(), ts.getSupplierRedirectCount(), ts.getSelectForOrderCount(),
        ts.getCompletedOrderCount(), ts.getProductFileCount(), ts.getDownloadCount(), ts.getPreviewCount() };
  }

  /**
   * The stats tests query the whole month of March, from MAR1 through MAR31.
   */
  private static final Date MAR1 = Date.valueOf("1994-03-01");
  private static final Date MAR31 = Date.valueOf("1994-03-31");

  @Test
  public void statsCountEachKindPerProgramAndInTotal() throws SQLException {
    // Totals are taken before the program exists, because other programs may already have March
    // events; the later check adds the expected counts to these values.
    int[] before = counts(admin.getTotalStats(MAR1, MAR31));
    int p = newProgram("Stats program 4");
    addEvents(p);

    // One more event for each KINDS index, matching what addEvents inserts.
    int[] expected = { 1, 2, 3, 4, 5, 6, 7 };
    assertArrayEquals(expected, counts(admin.getStatsForProgram(MAR1, MAR31, p)));
    int[] after = counts(admin.getTotalStats(MAR1, MAR31));
    // The kind name serves as the failure message, so a mismatch names the count that is off.
    for (int i = 0; i < 7; i++)
      assertEquals(KINDS[i], before[i] + expected[i], after[i]);

    // The listing holds one row per program and may include others, so the loop looks for this id:
    // completed_order is index 3, giving 4 events, and preview is index 6, giving 7.
    ResultSet rs = admin.getProgramStats(MAR1, MAR31);
    boolean found = false;
    while (rs.next())
      if (rs.getInt("id") == p) {
        found = true;
        assertEquals("Stats program 4", rs.getString("title"));
        assertEquals(4, rs.getInt("completed_order_count"));
        assertEquals(7, rs.getInt("preview_count"));
      }
    rs.close();
    assertTrue(found);
  }

  @Test
  public void statsCountOnlyEventsInsideTheDateRange() throws SQLException {
    int p = newProgram("Range program 4");
    // One download per row, placed on both edges of the range; the inline notes say which side of
    // the range each falls on.
    String sql = "insert into usage_events (program_id, kind, event_date) values (?, 'download', ?::timestamp)";
    DbTestSupport.exec(sql, p, "1994-03-01 00:00");  // first moment of the range
    DbTestSupport.exec(sql, p, "1994-03-31 23:59");  // the whole end day counts
    DbTestSupport.exec(sql, p, "1994-02-28 23:59");  // before
    DbTestSupport.exec(sql, p, "1994-04-01 00:00");  // after
    // Two of the four events lie in March; a one-day range on the last day counts only the late
    // event, giving 1; a later range counts none.
    assertEquals(2, admin.getStatsForProgram(MAR1, MAR31, p).getDownloadCount());
    assertEquals(1, admin.getStatsForProgram(MAR31, MAR31, p).getDownloadCount());
    assertEquals(0, admin.getStatsForProgram(Date.valueOf("1994-05-01"), Date.valueOf("1994-12-31"), p)
        .getDownloadCount());
  }

  @Test
  public void isUserInRole() throws SQLException {
    // The role is seeded directly; both a role the user does not hold and a user with no roles
    // must come back false.
    DbTestSupport.exec("insert into user_roles values ('ann4', 'admin4') on conflict do nothing");
    assertTrue(admin.isUserInRole("ann4", "admin4"));
    assertFalse(admin.isUserInRole("ann4", "editor4"));
    assertFalse(admin.isUserInRole("bob4", "admin4"));
  }

  /**
   * Returns the program_count of status 4001, or -1 when getProgramStatusCount has no row for it;
   * the cursor is read to the end and closed.
   */
  private int programsOfStatus4001() throws SQLException {
    ResultSet rs = admin.getProgramStatusCount();
    int n = -1;
    while (rs.next())
      if (rs.getInt("status_id") == 4001)
        n = rs.getInt("program_count");
    rs.close();
    return n;
  }

  @Test
  public void addReadUpdateAndListPrograms() throws SQLException {
    // The status row must exist before counting, or the before value would be -1 and not a real
    // count.
    DbTestSupport.exec("insert into statuses values (4001, 'Active4') on conflict do nothing");
    int before = programsOfStatus4001();
    int p = newProgram("Program 4");
    // A new program gets status 4001 from newProgram, so that count rises by exactly one.
    assertEquals(before + 1, programsOfStatus4001());
    assertTrue(column(admin.getAllPrograms(), "id").contains(String.valueOf(p)));
    Program prog = admin.getProgram(p);
    assertEquals("Program 4", prog.getTitle());
    assertEquals("Pilast", prog.getPi_last_name());
    assertEquals("Q", prog.getPi_mi_name());
    assertEquals(Integer.valueOf(4001), prog.getStatus_id());
    assertEquals("ann4", prog.getCreate_user_id());
    assertNotNull(prog.getCreate_date());

    // These fields are not set by addProgram. The read-back checks that they were stored, that a
    // change date was set, and that untouched fields such as the PI last name kept their values.
    prog.setDisplay("Y");
    prog.setContact_zip("20850");
    prog.setGrant_num("R01CA004004");
    prog.setOutcomes_published(1);
    prog.setLast_change_user_id("bob4");
    assertTrue(admin.updateProgram(prog));
    Program read = admin.getProgram(p);
    assertEquals("Y", read.getDisplay());
    assertEquals("20850", read.getContact_zip());
    assertEquals("R01CA004004", read.getGrant_num());
    assertEquals(Integer.valueOf(1), read.getOutcomes_published());
    assertEquals("bob4", read.getLast_change_user_id());
    assertNotNull(read.getLast_change_date());
    assertEquals("Pilast", read.getPi_last_name());
  }

  @Test
  public void updateProgramTrailsDisplayChangesAndAddsProductForAspenId() throws SQLException {
    // Sets display to Y, renames with the same display, then sets it to N. The trail must hold
    // exactly two rows, one per display change and oldest first, each with the user who made the
    // change.
    int p = newProgram("Trail program 4");
    Program prog = admin.getProgram(p);
    prog.setLast_change_user_id("ann4");
    prog.setDisplay("Y");
    assertTrue(admin.updateProgram(prog));
    prog.setTitle("Trail program 4 renamed");
    assertTrue(admin.updateProgram(prog));  // same display: no trail row
    prog.setDisplay("N");
    prog.setLast_change_user_id("bob4");
    // Without an Aspen id there is no product yet; setting one on the next update must create it.
    assertFalse(admin.productForProgramExists(p));
    prog.setAspen_pub_id("ASP4");
    assertTrue(admin.updateProgram(prog));
    assertTrue(admin.productForProgramExists(p));

    // Exactly two rows are expected, Y by the first user and then N by the second.
    ResultSet rs = admin.getDisplayTrailForProgram(p);
    assertTrue(rs.next());
    assertEquals("Y", rs.getString("display"));
    assertEquals("ann4", rs.getString("last_change_user_id"));
    assertTrue(rs.next());
    assertEquals("N", rs.getString("display"));
    assertEquals("bob4", rs.getString("last_change_user_id"));
    assertNotNull(rs.getTimestamp("last_change_date"));
    assertFalse(rs.next());
    rs.close();
  }

  // A second user gets a read-only copy flagged locked until the first releases.
  @Test
  public void secondUserGetsLockedCopyUntilRelease() throws SQLException {
    int p = newProgram("Locked program 4");
    // A second Admin represents another session; it is closed in finally so its connection is
    // released even when an assertion fails.
    Admin bob = new Admin();
    try {
      // The first caller gets an unlocked copy that records it as the lock holder, with a lock
      // time.
      Program mine = admin.getProgramForEdit(p, "ann4");
      assertFalse(mine.isLocked());
      assertEquals("ann4", mine.getLock_username());
      assertNotNull(mine.getLock_time());
      assertFalse(admin.getProgramForEdit(p, "ann4").isLocked());  // the holder may read again
      // The other user still gets the data but flagged locked, with the first user still reported
      // as the holder.
      Program theirs = bob.getProgramForEdit(p, "bob4");
      assertTrue(theirs.isLocked());
      assertEquals("Locked program 4", theirs.getTitle());
      assertEquals("ann4", theirs.getLock_username());
      // After the release the second user reads an unlocked copy and becomes the holder, which
      // getProgram then shows.
      admin.releaseProgramLock(p);
      assertFalse(bob.getProgramForEdit(p, "bob4").isLocked());
      assertEquals("bob4", admin.getProgram(p).getLock_username());

      // Product files follow the same hold, refuse and release pattern.
      int f = admin.addProductFile(p, newFile("locked4")).getId();
      assertFalse(admin.getProductFileForEdit(f, "ann4").isLocked());
      ProductFile pf = bob.getProductFileForEdit(f, "bob4");
      assertTrue(pf.isLocked());
      assertEquals("locked4", pf.getName());
      admin.releaseProductFileLock(f);
      assertFalse(bob.getProductFileForEdit(f, "bob4").isLocked());

      // Publications do too; the last check reads the new holder's name rather than the locked
      // flag.
      int pub = admin.addPublication(p, newPub("Locked citation 4"), "ann4").getId();
      assertFalse(admin.getPublicationForEdit(pub, "ann4").isLocked());
      Publication lockedPub = bob.getPublicationForEdit(pub, "bob4");
      assertTrue(lockedPub.isLocked());
      assertEquals("Locked citation 4", lockedPub.getCitation());
      admin.releasePublicationLock(pub);
      assertEquals("bob4", bob.getPublicationForEdit(pub, "bob4").getLock_username());
    } finally {
      bob.close();
    }
  }

  // Unknown ids fail as Oracle's SELECT INTO does, and the failure reaches the caller.
  @Test
  public void unknownIdsAreNotRead() {
    // -1 matches no row, so each read must throw SQLException rather than return an empty or null
    // object.
    assertThrows(SQLException.class, () -> admin.getProgram(-1));
    assertThrows(SQLException.class, () -> admin.getProgramForEdit(-1, "ann4"));
    assertThrows(SQLException.class, () -> admin.getProductFileForEdit(-1, "ann4"));
    assertThrows(SQLException.class, () -> admin.getPublicationForEdit(-1, "ann4"));
  }

  // A file added to a program without a product creates the product.
  @Test
  public void productFilesAddReadUpdateAndList() throws SQLException {
    int p = newProgram("Files program 4");
    // The program has no product until the first addProductFile creates one.
    assertFalse(admin.productForProgramExists(p));
    ProductFile added = admin.addProductFile(p, newFile("guide4"));
    assertTrue(admin.productForProgramExists(p));
    assertNotNull(added.getId());
    assertEquals("guide4", added.getName());
    assertEquals("guide4.pdf", added.getFile_name());
    assertEquals(Integer.valueOf(4002), added.getMedia_type_id());
    // BigDecimal.equals counts scale, so this requires the stored 7.5 to come back with two
    // decimals, as 7.50.
    assertEquals(new BigDecimal("7.50"), added.getAverage());
    // Maps the added file's id back to its program.
    assertEquals(p, admin.programForProduct(added.getId()));

    ProductFile second = newFile("poster4");
    second.setSeq_num(2);
    // Adding a file to a program that already has a product must not create a second product.
    int f2 = admin.addProductFile(p, second).getId();  // the product exists now: no second one
    // The listing is expected in add order, with sequence numbers 1 then 2.
    assertEquals(Arrays.asList(String.valueOf(added.getId()), String.valueOf(f2)),
        column(admin.getAllProductFilesForProgram(p), "id"));

    added.setDescription("A guide");
    added.setSmog("8");
    added.setAverage(new BigDecimal("6.25"));
    // The changing user is passed separately. The read-back checks the edited fields and that the
    // name was kept.
    assertTrue(admin.updateProductFile(added, "bob4"));
    ProductFile read = admin.getProductFile(added.getId());
    assertEquals("A guide", read.getDescription());
    assertEquals("8", read.getSmog());
    assertEquals(new BigDecimal("6.25"), read.getAverage());
    assertEquals("guide4", read.getName());
  }

  @Test
  public void lookupListsCarryTheirRows() throws SQLException {
    // Each lookup table gets row 4010, named after the table plus "4". Since the insert has no
    // column list, it relies on each table having exactly an id and a name column.
    String[] tables = { "delivery_channels", "population_focuses", "behavioral_focuses", "statuses",
        "media_types", "since_evaluations", "sources" };
    for (String t : tables)
      DbTestSupport.exec("insert into " + t + " values (4010, ?) on conflict do nothing", t + "4");
    assertListed(admin.getDeliveryChannels(), "delivery_channels4");
    assertListed(admin.getPopulationFocuses(), "population_focuses4");
    assertListed(admin.getBehavioralFocuses(), "behavioral_focuses4");
    assertListed(admin.getStatuses(), "statuses4");
    assertListed(admin.getMediaTypes(), "media_types4");
    assertListed(admin.getSinceEvaluations(), "since_evaluations4");
    assertListed(admin.getSources(), "sources4");
  }

  /**
   * found is ORed so the scan runs to the end before the cursor is closed; the expected name
   * serves as the failure message.
   */
  private static void assertListed(ResultSet rs, String name) throws SQLException {
    boolean found = false;
    while (rs.next())
      found |= rs.getInt("id") == 4010 && name.equals(rs.getString("name"));
    rs.close();
    assertTrue(name, found);
  }

  @Test
  public void publicationsAddSortUpdateAndDelete() throws SQLException {
    // Two publications are listed in add order, first then second.
    int p = newProgram("Publications program 4");
    Publication first = admin.addPublication(p, newPub("First citation 4"), "ann4");
    Publication second = admin.addPublication(p, newPub("Second citation 4"), "ann4");
    assertEquals(Integer.valueOf(p), first.getCc_program_id());
    assertEquals("ann4", first.getCreate_user_id());
    assertEquals(12345678.0, first.getPubmed_id(), 0);
    // The PubMed id 12345678.0 must render as "12345678", with no decimal part.
    assertEquals("12345678", admin.getStringNotation(first.getPubmed_id()));
    String a = String.valueOf(first.getId()), b = String.valueOf(second.getId());
    assertEquals(Arrays.asList(a, b), column(admin.getAllPublicationsForProgram(p), "id"));

    // The arrays are parallel, so id a gets order 2 and b gets order 1, and the listing flips to
    // b, a.
    assertTrue(admin.updatePublicationsSortOrder(new String[] { a, b }, new String[] { "2", "1" }));
    assertEquals(Arrays.asList(b, a), column(admin.getAllPublicationsForProgram(p), "id"));

    first.setCitation("First citation 4, revised");
    // A PubMed id cleared to null reads back as 0.0.
    first.setPubmed_id(null);
    first.setLast_change_user_id("bob4");
    assertTrue(admin.updatePublication(first));
    Publication read = admin.getPublication(first.getId());
    assertEquals("First citation 4, revised", read.getCitation());
    assertEquals(0.0, read.getPubmed_id(), 0);
    assertEquals("bob4", read.getLast_change_user_id());
    assertNotNull(read.getLast_change_date());

    // Deleting by id leaves only the first publication.
    assertTrue(admin.deletePublications(new String[] { b }));
    assertEquals(Arrays.asList(a), column(admin.getAllPublicationsForProgram(p), "id"));
  }
}
