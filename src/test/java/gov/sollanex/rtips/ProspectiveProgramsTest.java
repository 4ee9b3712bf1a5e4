/*
 * Tests funding sources, prospective programs with their contacts and registration answers,
 * feedback, and comments through Admin and Comments. rows() seeds a registration source and three
 * questions with 5xxx ids and creates one program, held in programId, which the funding and
 * comment tests share. Each test gets its own Admin from open(), closed in close(); Comments
 * instances are closed in finally blocks. Added rows are not removed, except that the feedback
 * test empties its table first.
 */
package gov.sollanex.rtips;

import static org.junit.Assert.*;

import gov.sollanex.DbTestSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Funding sources, prospective programs, feedback and comments. */
public class ProspectiveProgramsTest {

  /**
   * Set once in rows() and shared by the tests that need an existing program.
   */
  private static int programId;
  private Admin admin;

  @BeforeClass
  public static void rows() throws Exception {
    DbTestSupport.initPool();
    DbTestSupport.exec("insert into registration_sources values (5001, 'Web search')");
    DbTestSupport.exec("insert into registration_questions values (5001, 'Q one'), (5002, 'Q two'), (5003, 'Q three')");
    // Static setup runs before open(), so it uses its own Admin and closes it.
    Admin admin = new Admin();
    programId = admin.addProgram("Funded program 5", "Last", "First", null, "1", "user5");
    admin.close();
  }

  @Before
  public void open() throws Exception {
    admin = new Admin();
  }

  @After
  public void close() throws Exception {
    admin.close();
  }

  /**
   * The answer carries no program id; addProspectiveProgram ties it to the new program.
   */
  private static RegistrationAnswer answer(int questionId, String answer, String notes) {
    RegistrationAnswer ra = new RegistrationAnswer();
    ra.setRegistrationQuestionId(questionId);
    ra.setAnswer(answer);
    ra.setNotes(notes);
    return ra;
  }

  private static List<String> column(ResultSet rs, String col) throws Exception {
    List<String> l = new ArrayList<String>();
    while (rs.next())
      l.add(rs.getString(col));
    rs.close();
    return l;
  }

  @Test
  public void fundingSourcesAreListedInSortOrderAndDeletedOnesLeave() throws Exception {
    // Sort orders 2, 1, 3 make the listing come back second, first, third.
    assertTrue(admin.insertFundingSource(programId, "NCI", "CA-5001", 2));
    assertTrue(admin.insertFundingSource(programId, "NIDA", "DA-5002", 1));
    assertTrue(admin.insertFundingSource(programId, "AHRQ", "HS-5003", 3));

    ResultSet rs = admin.getFundingSourcesForProgram(programId);
    List<Integer> ids = new ArrayList<Integer>();
    List<String> orgs = new ArrayList<String>();
    while (rs.next()) {
      ids.add(rs.getInt("id"));
      orgs.add(rs.getString("organization") + " " + rs.getString("grant_number"));
    }
    rs.close();
    assertEquals(java.util.Arrays.asList("NIDA DA-5002", "NCI CA-5001", "AHRQ HS-5003"), orgs);

    // ids.get(0) is the first listed row. It keeps flag "N" and moves to sort 4, while the second
    // row is flagged "Y" and drops out of the listing, leaving the sort-3 row first.
    assertTrue(admin.updateFundingSource(ids.get(0), "NIDA", "DA-5999", 4, "N"));
    assertTrue(admin.updateFundingSource(ids.get(1), "NCI", "CA-5001", 2, "Y"));
    assertEquals(java.util.Arrays.asList("HS-5003", "DA-5999"),
        column(admin.getFundingSourcesForProgram(programId), "grant_number"));
  }

  @Test
  public void prospectiveProgramIsAddedWithContactAndAnswers() throws Exception {
    assertEquals("Web search", listed(admin.getRegistrationSources(), 5001, "name"));
    assertEquals("Q two", listed(admin.getRegistrationQuestions(), 5002, "question"));
    // A raw Vector of RegistrationQuestion, hence the casts.
    Vector questions = admin.getRegistrationQuestionsAsVector();
    List<String> texts = new ArrayList<String>();
    for (Object o : questions)
      texts.add(((RegistrationQuestion) o).getQuestion());
    assertTrue(texts.containsAll(java.util.Arrays.asList("Q one", "Q two", "Q three")));

    ProspectiveProgram pp = new ProspectiveProgram();
    pp.setName("Quit line 5");
    pp.setSourceId(5001);
    pp.setCreateUsername("creator5");
    // The helper also sets a fixed second fax number, checked below through getFax2.
    ProspectiveContact pc = contact("Ann Lee", "Health Dept", "555-0101");
    Vector answers = new Vector();
    answers.add(answer(5001, "Yes", "since 2001"));
    // A blank answer with blank notes is not stored; the next one, with a blank answer but notes,
    // is stored.
    answers.add(answer(5002, "", ""));
    answers.add(answer(5003, "", "notes only"));
    int id = admin.addProspectiveProgram(pp, answers, pc);

    ProspectiveProgram read = admin.getProspectiveProgram(id);
    assertEquals("Quit line 5", read.getName());
    assertEquals(Integer.valueOf(5001), read.getSourceId());
    assertEquals("creator5", read.getCreateUsername());
    assertNotNull(read.getCreateDate());
    // A new prospective program has a create date but no last-change date.
    assertNull(read.getLastChangeDate());

    ProspectiveContact c = admin.getProspectiveContact(read.getContactId());
    assertEquals("Ann Lee", c.getName());
    assertEquals("Health Dept", c.getOrganization());
    assertEquals("555-0101", c.getPhone());
    assertEquals("555-0199", c.getFax2());
    // An unset title reads back as an empty string, not null.
    assertEquals("", c.getTitle());

    RegistrationAnswer a = admin.getRegistrationAnswer(id, 5001);
    assertEquals("Yes", a.getAnswer());
    assertEquals("since 2001", a.getNotes());
    assertEquals("notes only", admin.getRegistrationAnswer(id, 5003).getNotes());
    // the blank answer was not stored: a blank RegistrationAnswer comes back
    RegistrationAnswer blank = admin.getRegistrationAnswer(id, 5002);
    // A null program id marks the answer as not found.
    assertNull(blank.getProspectiveProgramId());
    assertEquals("", blank.getAnswer());

    assertEquals("Quit line 5", listed(admin.getAllProspectivePrograms(), id, "name"));
  }

  @Test
  public void updateReplacesProgramContactAndAnswers() throws Exception {
    ProspectiveProgram pp = new ProspectiveProgram();
    pp.setName("Walk club 5");
    pp.setCreateUsername("creator5");
    Vector answers = new Vector();
    // Answers for questions 5001 and 5002 exist before the update.
    answers.add(answer(5001, "old", null));
    answers.add(answer(5002, "kept?", null));
    int id = admin.addProspectiveProgram(pp, answers, contact("Bo Ray", "Old Org", null));

    ProspectiveProgram edit = admin.getProspectiveProgram(id);
    edit.setName("Walk club 5b");
    edit.setStatusId(3);
    edit.setTargetAudience("adults");
    edit.setInterventionComponents("walks");
    edit.setArticleCitation("cite");
    edit.setPublicationTitle("title");
    edit.setGrantNum("CA-5555");
    edit.setFundedBy("NCI");
    edit.setLastChangeUsername("editor5");
    ProspectiveContact c = admin.getProspectiveContact(edit.getContactId());
    c.setOrganization("New Org");
    c.setFax("555-0102");
    Vector newAnswers = new Vector();
    newAnswers.add(answer(5001, "new", null));
    newAnswers.add(answer(5003, "third", "n3"));
    // The update passes answers only for 5001 and 5003; the checks below show 5002's answer gone,
    // so the answer set is replaced, not merged.
    assertTrue(admin.updateProspectiveProgram(edit, newAnswers, c));

    ProspectiveProgram read = admin.getProspectiveProgram(id);
    assertEquals("Walk club 5b", read.getName());
    assertEquals(Integer.valueOf(3), read.getStatusId());
    assertEquals("adults", read.getTargetAudience());
    assertEquals("walks", read.getInterventionComponents());
    assertEquals("cite", read.getArticleCitation());
    assertEquals("title", read.getPublicationTitle());
    assertEquals("CA-5555", read.getGrantNum());
    assertEquals("NCI", read.getFundedBy());
    assertEquals("editor5", read.getLastChangeUsername());
    assertNotNull(read.getLastChangeDate());
    // The create username survives the update.
    assertEquals("creator5", read.getCreateUsername());
    ProspectiveContact rc = admin.getProspectiveContact(read.getContactId());
    assertEquals("New Org", rc.getOrganization());
    assertEquals("555-0102", rc.getFax());
    assertEquals("Bo Ray", rc.getName());

    assertEquals("new", admin.getRegistrationAnswer(id, 5001).getAnswer());
    assertEquals("", admin.getRegistrationAnswer(id, 5002).getAnswer());
    assertEquals("n3", admin.getRegistrationAnswer(id, 5003).getNotes());

    // Removes all of the program's answers; a missing answer comes back with a null question id.
    admin.deleteRegistrationAnswers(id);
    assertNull(admin.getRegistrationAnswer(id, 5001).getRegistrationQuestionId());

    // an unknown program is not updated
    edit.setId(999999);
    assertFalse(admin.updateProspectiveProgram(edit, new Vector(), c));
  }

  @Test
  public void feedbackIsNullWhenNoneThenListed() throws Exception {
    // Emptying the table first makes getFeedback's null-on-empty result and the one-row count
    // checkable.
    DbTestSupport.exec("delete from feedback");
    assertNull(admin.getFeedback());

    DbTestSupport.exec("insert into feedback (id, phone_num, feedback_text, to_be_sent, email_addr, source,"
        + " date_entered) values (5001, '555-0150', 'Great site', 'Y', 'a@b.gov', 'web', timestamp '2020-01-02 03:04:05')");
    Vector list = admin.getFeedback();
    assertEquals(1, list.size());
    Feedback f = (Feedback) list.get(0);
    assertEquals(Integer.valueOf(5001), f.getId());
    assertEquals("555-0150", f.getPhoneNumber());
    assertEquals("Great site", f.getFeedbackText());
    assertEquals("Y", f.getToBeSent());
    assertEquals("a@b.gov", f.getEmailAddress());
    assertEquals("web", f.getSource());
    // The timestamp must come back exactly; the emailed date was never inserted, so it is null.
    assertEquals(java.sql.Timestamp.valueOf("2020-01-02 03:04:05"), f.getDateEntered());
    assertNull(f.getDteEmailed());
  }

  @Test
  public void commentsOnProgramsAndProspectiveProgramsAreListedInDateOrder() throws Exception {
    ProspectiveProgram pp = new ProspectiveProgram();
    pp.setName("Commented 5");
    // A prospective program may have no answers and an empty contact.
    int prosId = admin.addProspectiveProgram(pp, new Vector(), new ProspectiveContact());

    Comments comments = new Comments();
    try {
      // The program's comments are listed in insert order, with the username stored next to each
      // text.
      assertTrue(comments.insertComment(programId, "first", "ann5"));
      assertTrue(comments.insertComment(programId, "second", "bo5"));
      assertTrue(comments.insertProspectiveComment(prosId, "pros note", "cy5"));

      ResultSet rs = comments.getCommentsForProgram(programId);
      List<String> seen = new ArrayList<String>();
      while (rs.next()) {
        assertNotNull(rs.getTimestamp("comment_date"));
        seen.add(rs.getString("comment_desc") + "/" + rs.getString("username"));
      }
      rs.close();
      assertEquals(java.util.Arrays.asList("first/ann5", "second/bo5"), seen);
      assertEquals(java.util.Arrays.asList("pros note"),
          column(comments.getCommentsForProspectiveProgram(prosId), "comment_desc"));
    } finally {
      comments.close();
    }
  }

  @Test
  public void unknownIdsAreRefused() throws Exception {
    // An unknown program makes insertFundingSource and insertComment return false, while the
    // prospective reads below throw SQLException.
    assertFalse(admin.insertFundingSource(-1, "NCI", "CA-5009", 1));
    Comments comments = new Comments();
    try {
      assertFalse(comments.insertComment(-1, "orphan", "ann5"));
    } finally {
      comments.close();
    }
    try {
      admin.getProspectiveProgram(-1);
      fail("a missing prospective program must throw");
    } catch (SQLException expected) {
    }
    try {
      admin.getProspectiveContact(-1);
      fail("a missing contact must throw");
    } catch (SQLException expected) {
    }
  }

  /**
   * Every contact gets the same second fax number; phone may be null.
   */
  private static ProspectiveContact contact(String name, String org, String phone) {
    ProspectiveContact pc = new ProspectiveContact();
    pc.setName(name);
    pc.setOrganization(org);
    pc.setPhone(phone);
    pc.setFax2("555-0199");
    return pc;
  }

  /** The value of col in the row whose id is id, or null. */
  private static String listed(ResultSet rs, int id, String col) throws Exception {
    String found = null;
    while (rs.next())
      if (rs.getInt("id") == id)
        found = rs.getString(col);
    rs.close();
    return found;
  }
}
