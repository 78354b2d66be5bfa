package dalnono.addressbook.regex;

import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;

/**
 * Finds a property or a label by the word that names it in a filter or an export pattern (its
 * getDefaultRegex()), whatever its case.
 */
public class RegularExpressions {

	/**
	 * Null when no property has that word.
	 */
	public static ContactProperty getProperty(String upperCaseWord) {
		for (ContactProperty prop : ContactProperty.values())
			if (prop.getDefaultRegex().equalsIgnoreCase(upperCaseWord))
				return prop;
		return null;
	}

	public static boolean existsMultiValueLabel(String upperCaseWord) {
		return getMultiValueLabel(upperCaseWord) != null;
	}

	/**
	 * Null when no label has that word.
	 */
	public static MultiValue.MultiValueLabel getMultiValueLabel(String upperCaseWord) {
		for (MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values())
			if (label.getDefaultRegex().equalsIgnoreCase(upperCaseWord))
				return label;
		return null;
	}
}
