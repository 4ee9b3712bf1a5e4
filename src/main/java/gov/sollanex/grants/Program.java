/*
 * Carries one program's numeric id, name and abbreviation as a mutable bean, filled either by the
 * three-argument constructor or by the setters, with each getter returning the stored field.
 */
package gov.sollanex.grants;

// A program of a division: id, name and abbreviation
public class Program {
    private int Id;
    private String Name;
    private String Abbreviation;

    /**
     * Leaves Id at 0 and Name and Abbreviation null, so a caller can build one before knowing any
     * values.
     */
    public Program() {
    }

    public Program(int p_id, String p_name, String p_abbreviation) {
        Id = p_id;
        Name = p_name;
        Abbreviation = p_abbreviation;
    }

    public int getId() {
        return Id;
    }

    public void setId(int p_id) {
        Id = p_id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String p_name) {
        Name = p_name;
    }

    public String getAbbreviation() {
        return Abbreviation;
    }

    public void setAbbreviation(String p_abbreviation) {
        Abbreviation = p_abbreviation;
    }
}
