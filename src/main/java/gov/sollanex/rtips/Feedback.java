/*
 * Carries one feedback entry: its id, contact phone and email, text, source, a to-be-sent flag
 * kept as a string, and timestamps for entry and emailing. Each field has a one-line getter and
 * setter that store and return values unchanged; the id is an Integer, so it can be null before
 * one is assigned.
 */
package gov.sollanex.rtips;

import java.sql.Timestamp;

/**This class is the POJO for the Feedback table
 */
public class Feedback
{    
    private Integer id;
    private String  phoneNumber;
    private String  feedbackText;
    private String  toBeSent;
    private String  emailAddress;
    private String  source;
    private Timestamp  dateEntered;
    /**
     * Read back through getDteEmailed and written through setDateEmailed, so bean introspection
     * sees a read-only dteEmailed and a write-only dateEmailed, and code calling the getter by
     * name must use getDteEmailed.
     */
    private Timestamp  dateEmailed;
    
    public Integer   getId() { return id;};
    public String   getPhoneNumber() { return phoneNumber; };
    public String   getFeedbackText() { return feedbackText; };
    public String   getToBeSent() { return toBeSent; };
    public String   getEmailAddress() { return emailAddress; };
    public String   getSource() { return source; };
    public Timestamp   getDateEntered() { return dateEntered; };
    public Timestamp   getDteEmailed() { return dateEmailed; };
    
    public void setId(Integer id) { this.id = id; };
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; };
    public void setFeedbackText(String feedbackText) { this.feedbackText = feedbackText; };
    public void setToBeSent(String toBeSent) { this.toBeSent = toBeSent; };
    public void setEmailAddress(String emailAddr) { this.emailAddress= emailAddr; };
    public void setSource(String source) { this.source = source; };
    public void setDateEntered(Timestamp dateEntered) { this.dateEntered = dateEntered; };
    public void setDateEmailed(Timestamp dateEmailed) { this.dateEmailed = dateEmailed; };

}
