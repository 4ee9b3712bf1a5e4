/*
 * Pairs an answer and its notes with the ids of a prospective program and a registration question;
 * the text getters substitute an empty string for null, but the id getters can return null.
 */
package gov.sollanex.rtips;

/**
 * Bean to represent an answer to a registration question.
 *
 */
public class RegistrationAnswer  {

	private String answer;
	private String notes;
	private Integer prospectiveProgramId;
	private Integer registrationQuestionId;

	public String getAnswer() {
		// An unset or null answer reads back as "", so callers can compare or concatenate without
		// a null check; the field itself still holds null.
		if (answer == null) {
			return "";
		}
		
		return answer;
	}

	public String getNotes() {
		if (notes == null) {
			return "";
		}
		
		return notes;
	}

	public Integer getProspectiveProgramId() {
		return this.prospectiveProgramId;
	}

	public Integer getRegistrationQuestionId() {
		return this.registrationQuestionId;
	}

	public void setAnswer(String anAnswer) {
		this.answer = anAnswer;
	}

	public void setNotes(String aNotes) {
		this.notes = aNotes;
	}

	/**
	 * @param aProspectiveProgramId the prospectiveProgramId to set
	 */
	public void setProspectiveProgramId(Integer aProspectiveProgramId) {
		this.prospectiveProgramId = aProspectiveProgramId;
	}

    /**
	 * @param aRegistrationQuestionId the registrationQuestionId to set
	 */
	public void setRegistrationQuestionId(Integer aRegistrationQuestionId) {
		this.registrationQuestionId = aRegistrationQuestionId;
	}
}
