/*
 * Holds one publication record as plain mutable state: each field is set and read through its own
 * accessor pair, with no validation, defaults or derived values, so whatever a caller stores is
 * returned unchanged. The three lock values (locked, lock_username, lock_time) are separate fields
 * that nothing here keeps in step.
 */
package gov.sollanex.rtips;

import java.sql.Timestamp;

/**
 * Bean to represent a publication of a program.
 */
public class Publication {
	private Integer id;

	/**
	 * Links the publication to its program by id; like every object field here it stays null until
	 * set.
	 */
	private Integer cc_program_id;

	private Integer sort_order;

	/**
	 * Held as a Double rather than an integer type, so callers reading it as a whole number must
	 * convert it themselves.
	 */
	private Double pubmed_id;

	private String citation;

	private String citation_type;

	private String create_user_id;

	private String last_change_user_id;

	private String lock_username;

	private Timestamp create_date;

	private Timestamp last_change_date;

	private Timestamp lock_time;

	/**
	 * A primitive, so a new object starts unlocked (false) while lock_username and lock_time start
	 * null; setLocked does not touch those two fields.
	 */
	private boolean locked;
	
	public void setLocked(boolean aLocked) {
		locked = aLocked;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public Integer getId() {
		return id;
	}

	public Integer getCc_program_id() {
		return cc_program_id;
	}

	public Double getPubmed_id() {
		return pubmed_id;
	}

	public Integer getSort_order() {
		return sort_order;
	}

	public String getCitation() {
		return citation;
	}

	public String getCitation_type() {
		return citation_type;
	}

	public String getCreate_user_id() {
		return create_user_id;
	}

	public String getLast_change_user_id() {
		return last_change_user_id;
	}

	public String getLock_username() {
		return lock_username;
	}

	public Timestamp getLock_time() {
		return lock_time;
	}

	public Timestamp getLast_change_date() {
		return last_change_date;
	}

	public Timestamp getCreate_date() {
		return create_date;
	}

	public void setId(Integer newId) {
		id = newId;
	}

	public void setPubmed_id(Double newPubmed_id) {
		pubmed_id = newPubmed_id;
	}

	public void setCc_program_id(Integer newCc_program_id) {
		cc_program_id = newCc_program_id;
	}

	public void setSort_order(Integer newSort_order) {
		sort_order = newSort_order;
	}

	public void setCitation(String newCitation) {
		citation = newCitation;
	}

	public void setCitation_type(String newCitation_type) {
		citation_type = newCitation_type;
	}

	public void setCreate_user_id(String newCreate_user_id) {
		create_user_id = newCreate_user_id;
	}

	public void setLast_change_user_id(String newLast_change_user_id) {
		last_change_user_id = newLast_change_user_id;
	}

	public void setLock_username(String newLock_username) {
		lock_username = newLock_username;
	}

	public void setLock_time(Timestamp newLock_time) {
		lock_time = newLock_time;
	}

	public void setCreate_date(Timestamp newCreate_date) {
		create_date = newCreate_date;
	}

	public void setLast_change_date(Timestamp newlast_change_date) {
		last_change_date = newlast_change_date;
	}
}
