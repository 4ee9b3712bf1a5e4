/*
 * Holds a division's numeric id, name and abbreviation; having no setters, all three stay as the
 * constructor set them.
 */
package gov.sollanex.grants;

// A division, as GetDivisionInfo gives it
public class Division {
    private int Id;
    private String Name;
    private String Abbreviation;

    public Division(int p_id, String p_name, String p_abbreviation) {
        Id = p_id;
        Name = p_name;
        Abbreviation = p_abbreviation;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAbbreviation() {
        return Abbreviation;
    }
}
