package dalnono.Utils.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Holds the date format used to show and read dates
 *
 */
public class DateFactory {

	/** the SimpleDateFormat pattern of all shown dates, e.g. 1980-04-12 */
	public static final String DEFAULT_DATE_FORMAT_STRING = "yyyy-MM-dd"; //$NON-NLS-1$
	
	/** a DateFormat made from DEFAULT_DATE_FORMAT_STRING */
	public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STRING);
}
