/*
 * Carries one program record as a mutable bean: codes and numbers, the title and several
 * descriptive texts, a contact address and phone, pi name parts, focus, channel and status ids,
 * creation and last-change audit fields, and lock details. Each accessor stores or returns its
 * field unchanged, with no validation and no derived values, so the bean holds whatever its filler
 * puts in. Integer and Timestamp fields start as null rather than zero, so an unset id or date
 * shows as missing; only the locked flag is primitive, and it starts as false.
 */
package gov.sollanex.rtips;

import java.sql.Timestamp;

/**Program ( POJO ) class<P>
 * This class contains methods for fetching data for Program
 */

public class Program 
{
    /**
     * Kept as a string code; nothing here checks its format or length.
     */
    private String admin_phs_org_code;
    private String aspen_pub_id;
    private String audience;
    private String cdc_program;
    /**
     * Only one address line is held; the contact fields are separate strings with no format
     * checks, so a phone, state or zip is stored exactly as typed, including any leading zeros in
     * the zip.
     */
    private String contact_addr_line_1;
    private String contact_city;
    private String contact_email ;
    private String contact_name;
    private String contact_organization;
    private String contact_phone;
    private String contact_state;
    private String contact_zip;
    private String description;
    /**
     * display and evaluation_completed are strings rather than booleans, so whatever flag values
     * the data uses pass through untouched, and null is possible.
     */
    private String display;
    private String evaluation_completed;
    /**
     * grant_num is kept whole as a string, while serial_num is a separate Integer; nothing here
     * derives one from the other or checks that they agree.
     */
    private String grant_num;
    private String lock_username;
    private String need;
    private String ordering_info;
    private String ordering_url;
    /**
     * The pi name is split into first, last and mi parts, the same split that
     * UtilityBean.formatName takes as its last, first and mi arguments, though in a different
     * order.
     */
    private String pi_first_name;
    private String pi_last_name;
    private String pi_mi_name;
    private String purpose;
    private String required_resources;
    private String settings;
    /**
     * short_description and description are independent strings; nothing shortens one into the
     * other or limits its length.
     */
    private String short_description;
    private String study_desc;
    private String timeline;
    private String title;
    /**
     * create_date and last_change_date pair with create_user_id and last_change_user_id below; the
     * bean sets none of them itself, so audit values appear only when the filler sets them.
     */
    private Timestamp create_date;
    private Timestamp last_change_date;
    private Timestamp lock_time;
    /**
     * Integer rather than int, so a record that has no id yet can carry null; auto-unboxing a null
     * id into an int throws NullPointerException.
     */
    private Integer id;
    /**
     * These ids are plain Integers; the bean does not resolve them to names or check them.
     */
    private Integer behavioral_focus_id;
    private Integer delivery_channel_id;
    private Integer outcomes_published;
    private Integer population_focus_id;
    private Integer samhsa_model_prog_id;
    private Integer serial_num;
    private Integer status_id;
    /**
     * The user ids are strings, unlike the numeric ids above.
     */
    private String create_user_id;
    private String last_change_user_id;

    /**
     * Independent of lock_username and lock_time: setLocked touches only this flag, so the code
     * that fills the bean must keep them in step.
     */
    private boolean locked;
    
    /**
     * Read through isLocked, so bean introspection sees a read-write boolean property named
     * locked.
     */
    public void setLocked(boolean locked) { this.locked = locked; };
    public boolean isLocked() { return this.locked; };
    
    /**
     * Getter and setter names keep the fields' underscores, so bean introspection sees properties
     * such as admin_phs_org_code and contact_addr_line_1.
     */
    public String getAdmin_phs_org_code() { return admin_phs_org_code; };
    public String getAspen_pub_id() { return aspen_pub_id; };
    public String getAudience() { return audience; };
    public Integer getBehavioral_focus_id() { return behavioral_focus_id; };
    public String getCdc_program() { return cdc_program; };
    public String getContact_addr_line_1() { return contact_addr_line_1; };
    public String getContact_city() { return contact_city; };
    public String getContact_email() { return contact_email; };
    public String getContact_name() { return contact_name; };
    public String getContact_organization() { return contact_organization; };
    public String getContact_phone() { return contact_phone; };
    public String getContact_state() { return contact_state; };
    public String getContact_zip() { return contact_zip; };
    public Timestamp getCreate_date() { return create_date; };
    public String getCreate_user_id() { return create_user_id; };
    public Integer getDelivery_channel_id() { return delivery_channel_id; };
    public String getDescription() { return description; };
    public String getDisplay() { return display; };
    public String getEvaluation_completed() { return evaluation_completed; };
    public String getGrant_num() { return grant_num; };
    public Integer getId() { return id; };
    public Timestamp getLast_change_date() { return last_change_date; };
    public String getLast_change_user_id() { return last_change_user_id; };
    public Timestamp getLock_time() { return lock_time; };
    public String getLock_username() { return lock_username; };
    public String getNeed() { return need;};
    public String getOrdering_info() { return ordering_info; };
    public String getOrdering_url() { return ordering_url; };
    public Integer getOutcomes_published() { return outcomes_published; };
    public String getPi_first_name() { return pi_first_name; };
    public String getPi_last_name() { return pi_last_name; };
    public String getPi_mi_name() { return pi_mi_name; };
    public Integer getPopulation_focus_id() { return population_focus_id; };
    public String getPurpose() { return purpose; };
    public String getRequired_resources() { return required_resources; };
    public Integer getSamhsa_model_prog_id() { return samhsa_model_prog_id; };
    public Integer getSerial_num() { return serial_num; };
    public String getSettings() { return settings; };
    public String getShort_description() { return short_description; };
    public Integer getStatus_id() { return status_id; };
    public String getStudy_desc() { return study_desc; };
    public String getTimeline() { return timeline; };
    public String getTitle() { return title; };
            
    public void setAdmin_phs_org_code(String admin_phs_org_code) { this.admin_phs_org_code = admin_phs_org_code; };
    public void setAspen_pub_id(String aspen_pub_id) { this.aspen_pub_id = aspen_pub_id; };
    public void setAudience(String audience) { this.audience = audience; };
    public void setBehavioral_focus_id (Integer behavioral_focus_id) { this.behavioral_focus_id = behavioral_focus_id; };
    public void setCdc_program(String cdc_program) { this.cdc_program = cdc_program; };
    public void setContact_addr_line_1(String contact_addr_line_1) { this.contact_addr_line_1 = contact_addr_line_1; };
    public void setContact_city(String contact_city) { this.contact_city = contact_city; };
    public void setContact_email(String contact_email) { this.contact_email = contact_email; };
    public void setContact_name(String contact_name) { this.contact_name = contact_name; };
    public void setContact_organization(String contact_organization) { this.contact_organization = contact_organization; };
    public void setContact_phone(String contact_phone) { this.contact_phone = contact_phone; };
    public void setContact_state(String contact_state) { this.contact_state = contact_state; };
    public void setContact_zip(String contact_zip) { this.contact_zip = contact_zip; };
    public void setCreate_date(Timestamp create_date) { this.create_date = create_date; };
    public void setCreate_user_id(String create_user_id) { this.create_user_id = create_user_id; };
    public void setDelivery_channel_id(Integer delivery_channel_id) { this.delivery_channel_id = delivery_channel_id; };
    public void setDescription(String description) { this.description = description; };
    public void setDisplay(String display) { this.display = display; };
    public void setEvaluation_completed(String evaluation_completed) { this.evaluation_completed = evaluation_completed; };
    public void setGrant_num(String grant_num) { this.grant_num = grant_num; };
    public void setId(Integer id) { this.id = id; };
    public void setLast_change_date(Timestamp last_change_date) { this.last_change_date = last_change_date;};
    public void setLast_change_user_id(String last_change_user_id) { this.last_change_user_id = last_change_user_id; };
    public void setLock_time(Timestamp lock_time) { this.lock_time = lock_time; };
    public void setLock_username(String lock_username) { this.lock_username = lock_username; };
    public void setNeed(String need) { this.need = need; };
    public void setOrdering_info(String ordering_info) { this.ordering_info = ordering_info; };
    public void setOrdering_url(String ordering_url) { this.ordering_url = ordering_url; };
    public void setOutcomes_published(Integer outcomes_published) { this.outcomes_published = outcomes_published; };
    public void setPi_first_name(String pi_first_name) { this.pi_first_name = pi_first_name; };
    public void setPi_last_name(String pi_last_name) { this.pi_last_name = pi_last_name; };
    public void setPi_mi_name(String pi_mi_name) { this.pi_mi_name = pi_mi_name; };
    public void setPopulation_focus_id(Integer population_focus_id) { this.population_focus_id = population_focus_id; };
    public void setPurpose(String purpose) { this.purpose = purpose; };
    public void setRequired_resources(String required_resources) { this.required_resources = required_resources; };
    public void setSamhsa_model_prog_id(Integer samhsa_model_prog_id) { this.samhsa_model_prog_id = samhsa_model_prog_id; };
    public void setSerial_num(Integer serial_num) { this.serial_num = serial_num; };
    public void setSettings(String settings) { this.settings = settings; };
    public void setShort_description(String short_description) { this.short_description = short_description; };
    public void setStatus_id(Integer status_id) { this.status_id = status_id; };
    public void setStudy_desc(String study_desc) { this.study_desc = study_desc; };
    public void setTimeline(String timeline) { this.timeline = timeline; };
    public void setTitle(String title) { this.title = title; };

}
