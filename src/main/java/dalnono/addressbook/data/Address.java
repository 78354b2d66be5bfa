package dalnono.addressbook.data;

/**
 * A postal address. Any part may be null or empty.
 */
public class Address {
	private final String street;
	private final String city;
	private final String zip;
	private final String state;
	private final String country;

	public Address(String street, String city, String zip, String state, String country) {
		this.street = street;
		this.city = city;
		this.zip = zip;
		this.state = state;
		this.country = country;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getZip() {
		return zip;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * One line: "street, zip city, state, country", empty parts left out.
	 */
	@Override
	public String toString() {
		return join(", "); //$NON-NLS-1$
	}

	/**
	 * The lines of toString() below each other.
	 */
	public String toStringWithLineBreak() {
		return join("\n"); //$NON-NLS-1$
	}

	private String join(String separator) {
		StringBuilder build = new StringBuilder();
		String[] lines = { street, join(zip, city), state, country };
		for (String line : lines) {
			if (line == null || line.isEmpty())
				continue;
			if (build.length() > 0)
				build.append(separator);
			build.append(line);
		}
		return build.toString();
	}

	private static String join(String zip, String city) {
		if (zip == null || zip.isEmpty())
			return city;
		if (city == null || city.isEmpty())
			return zip;
		return zip + ' ' + city;
	}
}
