package gov.sollanex.rtips;

import java.sql.Timestamp;

/**
 * Bean to represent a prospective program.
 */
public class ProspectiveProgram  {

	/**
	 * Every field starts null, and no setter validates, trims or copies, so null and empty strings
	 * are stored as given.
	 */
	private String articleCitation;
	/**
	 * Integer rather than int, so an unset id, contact, source or status reads as null rather than
	 * 0.
	 */
	private Integer id;
	private Integer contactId;
	/**
	 * Timestamp is mutable and passes through getter and setter as the same instance, so changing
	 * a returned date changes this bean.
	 */
	private Timestamp createDate;
	private String createUsername;
	private String fundedBy;
	private String grantNum;
	private String interventionComponents;
    /**
     * Paired with lastChangeUsername; setting one never updates the other or the create pair.
     */
    private Timestamp lastChangeDate;
    private String lastChangeUsername;
    private String name;
    private String publicationTitle;
    private Integer sourceId;
    private Integer statusId;
    private String targetAudience;
	
    /**
     * @return  the articleCitation
     */
	public String getArticleCitation() {
		// Returns null when never set, unlike the getters in RegistrationAnswer, which return an
		// empty string.
		return this.articleCitation;
	}

    /**
     * @return  the contactId
     */
	public Integer getContactId() {
		return this.contactId;
	}

    /**
     * @return  the createDate
     */
	public Timestamp getCreateDate() {
		return this.createDate;
	}

    /**
     * @return  the createUsername
     */
	public String getCreateUsername() {
		return this.createUsername;
	}

    /**
     * @return  the fundedBy
     */
	public String getFundedBy() {
		return this.fundedBy;
	}

    /**
     * @return  the grantNum
     */
	public String getGrantNum() {
		return this.grantNum;
	}

    /**
     * @return  the id
     */
	public Integer getId() {
		// Null until assigned; callers that need a stored program must check for null before
		// unboxing.
		return this.id;
	}

    /**
     * @return  the interventionComponents
     */
	public String getInterventionComponents() {
		return this.interventionComponents;
	}

    /**
     * @return  the lastChangeDate
     */
	public Timestamp getLastChangeDate() {
		return this.lastChangeDate;
	}

    /**
     * @return  the lastChangeUsername
     */
	public String getLastChangeUsername() {
		return this.lastChangeUsername;
	}

    /**
     * @return  the name
     */
	public String getName() {
		return this.name;
	}

    /**
     * @return  the publicationTitle
     */
	public String getPublicationTitle() {
		return this.publicationTitle;
	}

    /**
     * @return  the sourceId
     */
	public Integer getSourceId() {
		return this.sourceId;
	}

    /**
     * @return  the statusId
     */
	public Integer getStatusId() {
		return this.statusId;
	}

    /**
     * @return  the targetAudience
     */
	public String getTargetAudience() {
		return this.targetAudience;
	}

    /**
	 * @param aArticleCitation the articleCitation to set
	 */
	public void setArticleCitation(String aArticleCitation) {
		// Stores the reference directly; passing null clears the value.
		this.articleCitation = aArticleCitation;
	}

    /**
	 * @param aContactId the contactId to set
	 */
	public void setContactId(Integer aContactId) {
		this.contactId = aContactId;
	}

    /**
	 * @param aCreateDate the createDate to set
	 */
	public void setCreateDate(Timestamp aCreateDate) {
		this.createDate = aCreateDate;
	}

    /**
	 * @param aCreateUsername the createUsername to set
	 */
	public void setCreateUsername(String aCreateUsername) {
		this.createUsername = aCreateUsername;
	}

    /**
	 * @param aFundedBy the fundedBy to set
	 */
	public void setFundedBy(String aFundedBy) {
		this.fundedBy = aFundedBy;
	}

    /**
	 * @param aGrantNum the grantNum to set
	 */
	public void setGrantNum(String aGrantNum) {
		this.grantNum = aGrantNum;
	}

    /**
	 * @param aId the id to set
	 */
	public void setId(Integer aId) {
		this.id = aId;
	}

    /**
	 * @param aInterventionComponents the interventionComponents to set
	 */
	public void setInterventionComponents(String aInterventionComponents) {
		this.interventionComponents = aInterventionComponents;
	}

    /**
	 * @param aLastChangeDate the lastChangeDate to set
	 */
	public void setLastChangeDate(Timestamp aLastChangeDate) {
		this.lastChangeDate = aLastChangeDate;
	}

    /**
	 * @param aLastChangeUsername the lastChangeUsername to set
	 */
	public void setLastChangeUsername(String aLastChangeUsername) {
		this.lastChangeUsername = aLastChangeUsername;
	}

    /**
	 * @param aName the name to set
	 */
	public void setName(String aName) {
		this.name = aName;
	}

    /**
	 * @param aPublicationTitle the publicationTitle to set
	 */
	public void setPublicationTitle(String aPublicationTitle) {
		this.publicationTitle = aPublicationTitle;
	}

    /**
	 * @param aSourceId the sourceId to set
	 */
	public void setSourceId(Integer aSourceId) {
		this.sourceId = aSourceId;
	}

    /**
	 * @param aStatusId the statusId to set
	 */
	public void setStatusId(Integer aStatusId) {
		this.statusId = aStatusId;
	}

    /**
	 * @param aTargetAudience the targetAudience to set
	 */
	public void setTargetAudience(String aTargetAudience) {
		this.targetAudience = aTargetAudience;
	}
}
