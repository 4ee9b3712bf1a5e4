/*
 * Holds the abstract of one grant: the full grant number, project title, principal investigator
 * name parts and abstract text. The constructor sets every field once, and the getters return each
 * one unchanged, with no null or format checks.
 */
package gov.sollanex.grants;

public class AbstractInfo {

    private String full_grant_num;             // Abstract Full Grant Number
    private String project_title;              // Abstract Project Title
    private String last_name;                  // Abstract PI Last Name
    private String first_name;                 // Abstract PI First Name
    private String mi_name;                    // Abstract PI Middle Initial
    private String abstract_text;              // Abstract Text

    /**
     * The argument order differs from the field order. The three name parts come before the
     * project title, so a caller passing arguments in field order would swap the title with the
     * name values.
     */
    public AbstractInfo(String p_full_grant_num,
                        String p_last_name,
                        String p_first_name,
                        String p_mi_name,
                        String p_project_title,
                        String p_abstract_text ) {

         full_grant_num = p_full_grant_num;
         project_title = p_project_title;
         last_name = p_last_name;
         first_name = p_first_name;
         mi_name = p_mi_name;
         abstract_text = p_abstract_text;

    }

    public String getfull_grant_num() {
        return full_grant_num;
    }
    public String getlast_name() {
        return last_name;
    }
    public String getfirst_name() {
        return first_name;
    }
    public String getmi_name() {
        return mi_name;
    }
    public String getproject_title() {
        return project_title;
    }
    public String getabstract_text() {
        return abstract_text;
    }

}
