package gov.sollanex.validator;

import java.util.regex.Pattern;

/**
 * Checks on request parameters. Each returns false for a null value.
 */
public class ParameterValidator {

	/**
	 * The pattern must match the whole value.
	 */
	public boolean validatePattern(String value, String pattern) {
		return value != null && Pattern.matches(pattern, value);
	}

	public boolean validateRequired(String value) {
		return value != null && value.length() > 0;
	}

	/**
	 * True when the value parses as an int.
	 */
	public boolean validateInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Both limits are inclusive.
	 */
	public boolean validateLength(String value, int minLength, int maxLength) {
		return value != null && value.length() >= minLength && value.length() <= maxLength;
	}
}
