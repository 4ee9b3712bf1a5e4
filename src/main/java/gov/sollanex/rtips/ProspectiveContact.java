/*
 * Holds one prospective contact's name, title, organization, phone, fax, email and postal address
 * as a plain bean. Every String getter turns a field that is unset or set to null into "", so
 * callers can print or concatenate the values without null checks. getId instead returns the
 * Integer exactly as stored, which is null until setId is called. Setters store whatever they are
 * given, null included.
 */
package gov.sollanex.rtips;

public class ProspectiveContact {
  /**
   * The only field whose getter can return null.
   */
  private Integer id;
  private String name;
  private String title;
  private String phone;
  private String phone2;
  private String email;
  private String organization;
  private String address;
  private String city;
  private String state;
  private String zip;
  private String fax;
  private String fax2;

  /**
   * Same null-to-empty rule as every other String getter, so an address never set reads as "".
   */
  public String getAddress() {
    if (address == null)
      return "";
    return this.address;
  }

  public String getCity() {
    if (city == null)
      return "";
    return this.city;
  }

  public String getEmail() {
    if (email == null)
      return "";
    return this.email;
  }

  public String getFax() {
    if (fax == null)
      return "";
    return this.fax;
  }

  public String getFax2() {
    if (fax2 == null)
      return "";
    return this.fax2;
  }

  /**
   * Unlike the String getters there is no fallback, so callers must handle a null id.
   */
  public Integer getId() {
    return this.id;
  }

  public String getName() {
    if (name == null)
      return "";
    return this.name;
  }

  public String getOrganization() {
    if (organization == null)
      return "";
    return this.organization;
  }

  public String getPhone() {
    if (phone == null)
      return "";
    return this.phone;
  }

  public String getPhone2() {
    if (phone2 == null)
      return "";
    return this.phone2;
  }

  public String getState() {
    if (state == null)
      return "";
    return this.state;
  }

  public String getTitle() {
    if (title == null)
      return "";
    return this.title;
  }

  public String getZip() {
    if (zip == null)
      return "";
    return this.zip;
  }

  /**
   * No trimming or validation is done; a null stored here reads back as "" through getAddress.
   */
  public void setAddress(String value) {
    this.address = value;
  }

  public void setCity(String value) {
    this.city = value;
  }

  public void setEmail(String value) {
    this.email = value;
  }

  public void setFax(String value) {
    this.fax = value;
  }

  public void setFax2(String value) {
    this.fax2 = value;
  }

  /**
   * Passing null clears the id, and getId will then return null.
   */
  public void setId(Integer value) {
    this.id = value;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setOrganization(String value) {
    this.organization = value;
  }

  public void setPhone(String value) {
    this.phone = value;
  }

  public void setPhone2(String value) {
    this.phone2 = value;
  }

  public void setState(String value) {
    this.state = value;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setZip(String value) {
    this.zip = value;
  }
}
