/*
 * Field-specific checks for the grant query parameters, each built by combining the inherited
 * validateRequired, validatePattern, validateInt and validateLength calls. Every method prints a
 * line to standard output before and after checking, and returns a boolean instead of throwing.
 * The caller decides whether to raise ParameterException.
 */
package gov.sollanex.grants;

import gov.sollanex.validator.ParameterValidator;

public class MdsParameterValidator extends ParameterValidator {
	
	/**
	 * Because of the * quantifier, each pattern except ynPattern also matches an empty string.
	 * Emptiness is rejected only where a method adds validateRequired or a minimum length.
	 */
	String intPattern = "^[0-9]*$";
	String congressionalDistrictPattern = "^[0-9]*$";
	String countyPattern = "^[0-9]*$";
	/**
	 * Matches exactly one of Y, N, y or n.
	 */
	String ynPattern = "^[YNyn]$";
	String fipsPattern = "^[A-Za-z]*$";
	/**
	 * In Java regex the nested [-] joins the class, so letters, digits and hyphen are allowed, in
	 * any count including zero.
	 */
	String grantNumberPattern = "^[A-Za-z0-9[-]]*$";
	String activityCodePattern = "^[A-Za-z0-9]*$";
	String statusCodePattern = "^[A-Za-z]*$";
	
	
	/**
	 * Required, all digits, and must pass validateInt. For example, "7" passes, while "7a" fails
	 * the pattern.
	 */
	public boolean validateDivisionId(String divisionId) {				
		System.out.println("Validating divisionId parameter - ");						
		boolean validated = false;
		if (validateRequired(divisionId)) {			
			if ((validatePattern(divisionId, intPattern)) && (validateInt(divisionId))) {
			   validated = true;
			}
		}				
		System.out.println("Validating divisionId parameter - " + validated);		
		return validated;
	}
	
	/**
	 * Unlike divisionId, there is no validateRequired call. Callers skip this check for empty
	 * values, except getBranchesForProgram.
	 */
	public boolean validateProgramId(String programId) {
		System.out.println("Validating programId parameter - ");
		boolean validated = false;		
		if ((validatePattern(programId, intPattern)) && (validateInt(programId))) {
		   validated = true;
		}						
		System.out.println("Validating programId parameter - " + validated);		
		return validated;
	}	
	
	public boolean validateBranchId(String branchId) {
		System.out.println("Validating branchId parameter - ");
		boolean validated = false;		
		if ((validatePattern(branchId, intPattern)) && (validateInt(branchId))) {
		   validated = true;
		}						
		System.out.println("Validating branchId parameter - " + validated);		
		return validated;
	}		

	/**
	 * Both pattern and length must hold. "y" passes, while "YES" fails both the one-character
	 * pattern and the 1-to-1 length.
	 */
	public boolean validateFromIntranet(String fromIntranet) {			
		System.out.println("Validating fromIntranet parameter - ");		
		boolean validated = false;
		int minLength = 1;
		int maxLength = 1;		
		if ((validatePattern(fromIntranet, ynPattern)) && (validateLength(fromIntranet, minLength, maxLength))) {
		   validated = true;
		}						
		System.out.println("Validating fromIntranet parameter - " + validated);		
		return validated;
	}
	
	/**
	 * Required, letters only, and exactly two characters. "MD" passes; "M1" fails the pattern, and
	 * "MDX" fails the length.
	 */
	public boolean validateStateAbbreviation(String stateAbbr) {
		System.out.println("Validating stateAbbr parameter - ");		
		boolean validated = false;
		int minLength = 2;
		int maxLength = 2;	
		
		if (validateRequired(stateAbbr)) {
			if ((validatePattern(stateAbbr, fipsPattern)) && (validateLength(stateAbbr, minLength, maxLength))) {
			   validated = true;
			}
		}
		System.out.println("Validating stateAbbr parameter - " + validated);		
		return validated;
	}
	
	/**
	 * Applies the same letters-only, two-character rule as state abbreviations, sharing
	 * fipsPattern.
	 */
	public boolean validateCountryAbbreviation(String countryAbbr) {		
		System.out.println("Validating countryAbbr parameter - ");
		boolean validated = false;
		int minLength = 2;
		int maxLength = 2;
		if (validateRequired(countryAbbr)) {			
			if ((validatePattern(countryAbbr, fipsPattern)) && (validateLength(countryAbbr, minLength, maxLength))) {
			   validated = true;
			}
		}
		System.out.println("Validating countryAbbr parameter - " + validated);
		return validated;
	}

	/**
	 * Required, 5 to 22 characters of letters, digits or hyphens. A 4-character value fails on
	 * length alone.
	 */
	public boolean validateFullGrantNumber(String fullGrantNum) {		
		System.out.println("Validating fullGrantNum parameter - ");
		boolean validated = false;
		int minLength = 5;
		int maxLength = 22;
		if (validateRequired(fullGrantNum)) {			
			if ((validatePattern(fullGrantNum, grantNumberPattern)) && (validateLength(fullGrantNum, minLength, maxLength))) {
			   validated = true;
			}
		}
		System.out.println("Validating fullGrantNum parameter - " + validated);
		return validated;		
	}
	
	/**
	 * One to five digits with no required check. An empty string fails the minimum length of 1,
	 * and "00123" passes.
	 */
	public boolean validateCountyFipsCode(String countyFipsCode) {		
		System.out.println("Validating countyFipsCode parameter - ");
		boolean validated = false;
		int minLength = 1;
		int maxLength = 5; 
		if ((validatePattern(countyFipsCode, countyPattern)) && (validateLength(countyFipsCode, minLength, maxLength))) {
		        validated = true;
		}
		System.out.println("Validating countyFipsCode parameter - " + validated);		
		return validated;				
	}
	
	/**
	 * One or two digits, so values from "0" to "99" pass, including a leading zero such as "05".
	 */
	public boolean validateCongressionalDistrict(String congress) {
		System.out.println("Validating congress parameter - ");
		boolean validated = false;
		int minLength = 1;
		int maxLength = 2;
		if ((validatePattern(congress, congressionalDistrictPattern)) && (validateLength(congress, minLength, maxLength))) {
		   validated = true;
		}								
		System.out.println("Validating congress parameter - " + validated);		
		return validated;				
	}
	
	/**
	 * Exactly three letters or digits.
	 */
	public boolean validateActivityCode(String activityCode) {
		System.out.println("Validating activityCode parameter - ");		
		boolean validated = false;
		int minLength = 3;
		int maxLength = 3;		
		
		if ((validatePattern(activityCode, activityCodePattern)) && (validateLength(activityCode, minLength, maxLength))) {
		     validated = true;
		}						
		System.out.println("Validating activityCode parameter - " + validated);		
		return validated;					
	}
	
	/**
	 * Checks only the letters pattern, with no length or required check, so an empty string
	 * passes.
	 */
	public boolean validateStatusCode(String statusCode) {
		System.out.println("Validating statusCode parameter - ");
		boolean validated = false;		
		if (validatePattern(statusCode, statusCodePattern) ) {		     
		     validated = true;
		}						
		System.out.println("Validating statusCode parameter - " + validated);		
		return validated;		
	}	
}
