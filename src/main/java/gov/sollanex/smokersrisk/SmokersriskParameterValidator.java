/*
 * Checks request parameters against character-class patterns: type and gender must be letters
 * only, age digits only, each through the inherited validatePattern. Every check prints a start
 * line and its result to standard output and returns that result as a boolean.
 */
package gov.sollanex.smokersrisk;

import gov.sollanex.validator.ParameterValidator;

public class SmokersriskParameterValidator extends ParameterValidator
{
        /**
         * Both patterns are anchored at start and end and use *, so they reject mixed input such
         * as "12a", yet as expressions they also match an empty string.
         */
        String intPattern = "^[0-9]*$";
        String alphabetPattern = "^[A-Za-z]*$";
        
        
        public boolean validateType(String type) {
                System.out.println("Validating type parameter - ");
                boolean validated = false;									
        		if (validatePattern(type,this.alphabetPattern)){
        			validated = true;
        		}
        		System.out.println("Validating type parameter - " + validated);
        		return validated;
        }        

        public boolean validateAge(String age) {
                System.out.println("Validating age parameter - ");
                boolean validated = false;									
        		if (validatePattern(age,this.intPattern)){
        			validated = true;
        		}
        		System.out.println("Validating age parameter - " + validated);
        		return validated;
        }

        public boolean validateGender(String gender) {
                System.out.println("Validating gender parameter - ");
                boolean validated = false;									
        		if (validatePattern(gender,this.alphabetPattern)){
        			validated = true;
        		}
        		System.out.println("Validating gender parameter - " + validated);
        		return validated;
        }


}
