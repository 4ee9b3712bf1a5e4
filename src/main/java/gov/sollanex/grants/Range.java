/*
 * Supplies fixed hex color strings for two five-step shading scales, one for counts and one for
 * dollar amounts, plus a separate gray. Step zero of both scales is the same gray, and steps one
 * to four deepen from pale to strong red for counts and blue for dollars.
 */
package gov.sollanex.grants;

public class Range {

    public String getNumberZeroColor() {
        return "#bdbdbd";
    }

    public String getNumberOneColor() {
        return "#ffefef";
    }

    public String getNumberTwoColor() {
        return "#ffcfcf";
    }
    
    public String getNumberThreeColor() {
        return "#ff9f9f";
    }
    
    public String getNumberFourColor() {
        return "#ff6666";
    }
    
    public String getDollarZeroColor() {
        return "#bdbdbd";
    }
    
    public String getDollarOneColor() {
        return "#e3e3ff";
    }
    
    public String getDollarTwoColor() {
        return "#b6b6ff";    
    }
    
    public String getDollarThreeColor() {
        return "#9a9aff";
    }
    
    public String getDollarFourColor() {
        return "#6060f5";
    }
    
    public String getGrayColor() {
        return "#dbdbdb";
    }
}
