/*
 * Value object for one grant row. It holds the application id, full grant number, organization
 * code, serial number, title, an abstract flag, the principal investigator's name parts and the
 * organization name. The constructor stores each argument as given, and the getters return it
 * unchanged. Nothing is validated, so string fields may hold null.
 */
package gov.sollanex.grants;

// Grant record with its principal investigator and organization
public class Grant {

	private int _applId;                           //Grant Application Id
	private String _fullGrantNum;                  //Full Grant Number
	private String _adminPhsOrgCode;               //Administrative PHS Organization Code
	private int _serialNum;                        //Serial Number 
	private String _projectTitle;                  //Project Title
	/**
	 * Kept as a boolean. Whatever code or letter the data source uses must be converted to true or
	 * false before construction.
	 */
	private boolean _abstractExistsCode;           //Abstract exists code
    private String _piLastName;                    //PI Last Name
    private String _piFirstName;                   //PI First Name
    private String _piMiName;                      //PI Middle Initial
    private String _orgName;                       //Organization Name

    /**
     * Arguments come in the same order as the fields are declared. The two ints and the boolean
     * cannot be null, but each String may be.
     */
    public Grant(int applId,
                 String fullGrantNum,
                 String adminPhsOrgCode,
                 int serialNum,
            	 String projectTitle,
            	 boolean abstractExistsCode,
            	 String piLastName,
                 String piFirstName,
                 String piMiName,
                 String orgName) {
    	
        _applId = applId;
        _fullGrantNum = fullGrantNum;
        _adminPhsOrgCode = adminPhsOrgCode;
        _serialNum = serialNum;
        _projectTitle = projectTitle;
        _abstractExistsCode = abstractExistsCode;
        _piLastName = piLastName;
        _piFirstName = piFirstName;
        _piMiName = piMiName;
        _orgName = orgName;

    }

    public int getApplId() {
        return _applId;
    }

    public String getFullGrantNum() {
        return _fullGrantNum;
    }

    public String getAdminPhsOrgCode() {
        return _adminPhsOrgCode;
    }

    public int getSerialNum() {
        return _serialNum;
    }

    public String getProjectTitle() {
        return _projectTitle;
    }

    /**
     * Uses the get prefix rather than is, so callers read the flag through
     * getAbstractExistsCode().
     */
    public boolean getAbstractExistsCode() {
        return _abstractExistsCode;
    }

    public String getPiLastName() {
        return _piLastName;
    }

    public String getPiFirstName() {
        return _piFirstName;
    }

    public String getPiMiName() {
        return _piMiName;
    }

    public String getOrgName() {
        return _orgName;
    }
  
}
