package gov.sollanex.grants;

import java.util.Calendar;

public class UtilityBean extends Object
{
  /** Creates new instance of UtilityBean 
   */
  public UtilityBean() { }
  
  /** Return the correct fiscal year
   * @return int
   */
  public int getCurrentFY() 
  {
    // Fiscal years start in October, so October to December count toward the next calendar year. A
    // November date in year Y gives FY Y+1, and a September date gives Y. Calendar.getInstance
    // uses the JVM's default time zone, so the result can change at midnight there on the first of
    // October.
    Calendar rightNow = Calendar.getInstance();
    int currentFY = rightNow.get(Calendar.YEAR);
    //Month indexed from 0 to 11.
    if (rightNow.get(Calendar.MONTH) >= Calendar.OCTOBER)
    {
      currentFY += 1;
    }
    
    return (currentFY);
  }
  
  /** Formats a name as "Last, First M." 
   * @return String
   * @param lname String
   * @param fname String
   * @param mi String
   */
  public String formatName(String lname, String fname, String mi) 
  {
    // Returns "N/A" when the last name is null or empty or the first name is null. An empty first
    // name still passes and yields "Last,&nbsp;".
    String ret = "N/A";
    int miLength = 0;

    if (lname != null && !lname.equals("") && fname != null) {
      // The separator is an HTML non-breaking space, so the result is meant for HTML output. A
      // first name of exactly one character is treated as an initial and gets a period, e.g.
      // ("Doe", "J", "Q") gives "Doe,&nbsp;J.&nbsp;Q.".
      ret = lname + ",&nbsp;" + fname;
      if (fname.length() == 1) {
        ret += ".";
      }

      if (mi != null) {
        miLength = mi.length();
        // A null or empty middle name adds nothing. A longer one is appended as given, with no
        // period.
        if (miLength > 0) {
          ret += "&nbsp;" + mi;
          if (1 == miLength) {

            ret += ".";
          }
        }
      }
    }

    return (ret);
  }
  
    /** Convert a string to integer, with failsafe
   * 
   * @param num 
   * @return 
   */
  public int getPageNum(String num)
  {
    // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
    // both give page 1.
    int pageNum = 1;
    try {
      pageNum = Integer.parseInt(num);    
    }
    catch (NumberFormatException e) {
      pageNum = 1;
    }
    
    // Zero and negative numbers also map to 1, so the result is always at least 1.
    if (pageNum <= 0) {
      pageNum = 1;
    }
    return (pageNum);
  }
  
    /** Writes summary format buttons
   * 
   * @param selectedType
   * @return 
   */
    public String writeImageFormatButtons(String selectedType) {
        StringBuffer ret;

        // Buttons appear in the order appended, all in one radio group "imagetype". If
        // selectedType matches none of the values, or is null, no button is checked.
        ret = new StringBuffer("\n<form action=\"javascript:void()\">\n");
        ret.append(writeImageFormatButton("STRICT", "View Best Available Image", "Best Available", selectedType));
        ret.append(writeImageFormatButton("FLASH", "View FLASH Image", "Flash", selectedType));
        ret.append(writeImageFormatButton("JPEG", "View JPEG Image", "JPEG", selectedType));
        ret.append(writeImageFormatButton("TEXTDESC", "View Text Version", "[D]", selectedType));
        ret.append("</form>\n");

        return (ret.toString());
    }

    private String writeImageFormatButton(String imageType, String title, String name, String selectedType) {
        StringBuffer ret;

        ret = new StringBuffer("<input type=\"radio\" name=\"imagetype\" value=\"" + imageType + "\" title=\"" + title + "\" onclick=\"SetChartType('" + imageType + "')\"");
        // The call is made on the literal type, so a null selectedType gives false rather than an
        // exception.
        if (imageType.equals(selectedType)) {
            ret.append(" checked");
        }
        ret.append("> " + name + "&nbsp;&nbsp\n");

        return (ret.toString());
    }

     /** Writes summary map type buttons
     * 
     * @param selectedType
     * @return 
     */
    public String writeMapTypeButtons(String selectedType) {
        StringBuffer ret;

        // These buttons call the same SetChartType handler as the image format buttons, but they
        // form a separate radio group "maptype".
        ret = new StringBuffer("\n<form action=\"javascript:void()\">\n");
        ret.append(writeMapTypeButton("COUNTY", "County", selectedType));
        ret.append(writeMapTypeButton("CONGRESS", "Congressional District", selectedType));
        ret.append(writeMapTypeButton("ORGS", "Organizations", selectedType));
        ret.append("</form>\n");

        return (ret.toString());
    }

    private String writeMapTypeButton(String mapType, String name, String selectedType) {
        StringBuffer ret;

        ret = new StringBuffer("<input type=\"radio\" name=\"maptype\" value=\"" + mapType + "\" title=\"" + name + "\" onclick=\"SetChartType('" + mapType + "')\"");
        if (mapType.equals(selectedType)) {
            ret.append(" checked");
        }
        ret.append("> " + name + "&nbsp;&nbsp\n");

        return (ret.toString());
    }

     /** Writes a map range shape setting
     * 
     * @param rangeName
     * @param minimum
     * @param maximum
     * @param colorName
     * @return 
     */
    public String writeRange(String rangeName, String minimum, String maximum, String colorName) {
        StringBuffer ret;

        // The arguments go into single-quoted attributes exactly as given, so they must not
        // contain a single quote.
        ret = new StringBuffer("<Range Name='" + rangeName +
                "' Minimum='" + minimum + "' Maximum='" + maximum + "'>" +
                "<RangeShapeSettings  Type='Rectangle' Width='8' Height='8'>" +
                "<MapProperties OverrideFillColor='True' OverrideShapeSettings='True'/>");

        // Only the exact string "0.0" for both bounds gets the hatched pattern fill. "0" or "0.00"
        // do not match. A null minimum throws NullPointerException.
        if (minimum.equals(maximum) && minimum.equals("0.0")) {
            ret.append("<Properties FillColor='" + colorName + "' FillType='Pattern' PatternType='ThickDiagonalTopToBottom'/>");
        } else {
            ret.append("<Properties FillColor='" + colorName + "'/>");
        }

        ret.append("</RangeShapeSettings></Range>");

        return (ret.toString());
    }

    
    public String writeCountryRange(String rangeName, String minimum, String maximum, String colorName) {
        StringBuffer ret;

        ret = new StringBuffer("");

        // Unlike writeRange, the zero range gets a plain fill and is kept out of the legend with
        // AddToLegend='False'. Other ranges produce the same markup as writeRange's non-zero case.
        if (minimum.equals(maximum) && minimum.equals("0.0")) {
            ret.append("<Range Name='" + rangeName +
                "' Minimum='" + minimum + "' Maximum='" + maximum + "' AddToLegend='False'>" +
                "<RangeShapeSettings  Type='Rectangle' Width='8' Height='8'>" +
                "<MapProperties OverrideFillColor='True' OverrideShapeSettings='True'/>");
            ret.append("<Properties FillColor='" + colorName + "'/>");
        } else {
            ret.append("<Range Name='" + rangeName +
                "' Minimum='" + minimum + "' Maximum='" + maximum + "'>" +
                "<RangeShapeSettings  Type='Rectangle' Width='8' Height='8'>" +
                "<MapProperties OverrideFillColor='True' OverrideShapeSettings='True'/>");
            ret.append("<Properties FillColor='" + colorName + "'/>");
        }

        ret.append("</RangeShapeSettings></Range>");

        return (ret.toString());
    }
}
