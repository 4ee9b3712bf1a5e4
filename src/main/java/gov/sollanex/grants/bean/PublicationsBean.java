/*
 * Holds one publication record tied to a grant application as a plain mutable bean, with one
 * private field per value and a getter and setter for each. Nothing is validated or derived: every
 * setter stores its argument as given, including null, and every getter returns the stored value.
 * The long fields start at 0 and the object fields at null, so an unset number cannot be told
 * apart from a real zero.
 */
package gov.sollanex.grants.bean;

import java.util.Date;

public class PublicationsBean 
{
  /**
   * Read and written through getPMID and setPMID; by the JavaBeans naming rule the property name
   * stays PMID because its first two letters are capitals, and the same holds for FY, PHSCode and
   * MIName below.
   */
  private long pmid;
  private String title;
  private long applid;
  /**
   * Kept whole here, next to the separate appltypecode, activitycode, phscode, serialnum and fy
   * fields; nothing in this class builds one from the others or checks that they agree.
   */
  private String fullgrantnum;  
  private String appltypecode;
  private String activitycode;
  private String phscode;
  private long serialnum;
  private long fy;
  private String projecttitle;
  private String abstractexists;
  private String lastname;
  private String firstname;
  private String miname;
  private String orgname;
  /**
   * The getters and setters pass the same Date object in and out without copying, so a caller that
   * mutates a returned date also changes the bean's value.
   */
  private java.util.Date projstart;
  private java.util.Date projend;

  /** Default constructor.
  * 
  */    
  public PublicationsBean() {
  }
  
    public long getPMID() {
        return pmid;
    }

    public void setPMID(long pmid) {
        this.pmid = pmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getApplid() {
        return applid;
    }

    public void setApplid(long applid) {
        this.applid = applid;
    }

    public String getFullGrantNum() {
        return fullgrantnum;
    }

    public void setFullGrantNum(String fullgrantnum) {
        this.fullgrantnum = fullgrantnum;
    }

    public String getApplTypeCode() {
        return appltypecode;
    }

    public void setApplTypeCode(String appltypecode) {
        this.appltypecode = appltypecode;
    }
    
    public String getActivityCode() {
        return activitycode;
    }
    
    public void setActivityCode(String activitycode) {
        this.activitycode = activitycode;
    }
    
    public String getPHSCode() {
        return phscode;
    }

    public void setPHSCode(String phscode) {
        this.phscode = phscode;
    }
    
    public long getSerialNum() {
        return serialnum;
    }

    public void setSerialNum(long serialnum) {
        this.serialnum = serialnum;
    }
    
    public long getFY() {
        return fy;
    }

    public void setFY(long fy) {
        this.fy = fy;
    }
    
    public String getProjectTitle() {
        return projecttitle;
    }

    public void setProjectTitle(String projecttitle) {
        this.projecttitle = projecttitle;
    }
    
    public String getAbstractExists() {
        return abstractexists;
    }
    
    public void setAbstractExists(String abstractexists) {
        this.abstractexists = abstractexists;
    }
    
    public String getLastName() {
        return lastname;
    }
    
    public void setLastName(String lastname) {
        this.lastname = lastname;
    }
    
    public String getFirstName() {
        return firstname;
    }
    
    public void setFirstName(String firstname) {
        this.firstname = firstname;
    }
    
    public String getMIName() {
        return miname;
    }
    
    public void setMIName(String miname) {
        this.miname = miname;
    }
    
    public String getOrgName() {
        return orgname;
    }
    
    public void setOrgName(String orgname) {
        this.orgname = orgname;
    }
    
    public Date getProjStart() {
        return projstart;
    }
    
    public void setProjStart(Date projstart) {
        this.projstart = projstart;
    }
    
    public Date getProjEnd() {
        return projend;
    }
    
    public void setProjEnd(Date projend) {
        this.projend = projend;
    }
  
}
