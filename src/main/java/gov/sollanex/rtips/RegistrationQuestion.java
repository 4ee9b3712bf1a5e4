package gov.sollanex.rtips;

/**
 * Bean to represent a registration question.
 *
 */
public class RegistrationQuestion  {
	
	private Integer id;
	private String question;
	
	public Integer getId() {
		return this.id;
	}

	public String getQuestion() {
		// Null is reported as "", so a missing question and an empty one cannot be told apart.
		if (question == null) {
			return "";
		}
		
		return this.question;
	}

    /**
	 * @param aId the id to set
	 */
	public void setId(Integer aId) {
		this.id = aId;
	}

    /**
	 * @param aQuestion the question to set
	 */
	public void setQuestion(String aQuestion) {
		this.question = aQuestion;
	}
}
