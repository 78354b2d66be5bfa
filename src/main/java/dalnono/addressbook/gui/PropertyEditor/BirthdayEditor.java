package dalnono.addressbook.gui.PropertyEditor;

import dalnono.Utils.text.DateFactory;

import java.awt.Font;
import java.awt.GridLayout;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a date. A null start date shows DEFAULT_DATE but still reads back as null until the user
 * changes the spinner.
 */
class BirthdayEditor extends PropertyEditor {
	private static final long serialVersionUID = -8298639986058648001L;

	private JSpinner spinner;

	private boolean wasNull = false;
	private boolean valueChanged = false;

	/**
	 * Evaluated once when the class loads, so every editor shares that day as its placeholder
	 * date. It starts at midnight, as the field shows it, so committing the untouched text keeps it.
	 */
	private static Date DEFAULT_DATE = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());

	public BirthdayEditor(Date date) {
		if (date == null) {
			date = DEFAULT_DATE;
			wasNull = true;
		}

		this.spinner = new JSpinner();
		spinner.setModel(new SpinnerDateModel(date, null, null, Calendar.DAY_OF_YEAR));
		spinner.setEditor(new JSpinner.DateEditor(spinner, DateFactory.DEFAULT_DATE_FORMAT_STRING));
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(getFont());

		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				valueChanged = true;
			}
		});

		this.setLayout(new GridLayout(1, 1));
		this.add(spinner);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		
		// Can run before the spinner is assigned, for example from superclass construction, hence
		// the null check.
		if (spinner != null)
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(font);
	}

	@Override
	public Date getEnteredValue() {
		// The Edit button leaves the focus in the field, so the text typed there is committed here.
		try {
			spinner.commitEdit();
		} catch (ParseException e) {
			// A text that does not parse keeps the value as it was.
		}
		if (wasNull && !valueChanged)
			return null;
		else
			return (Date) spinner.getValue();
	}
	
	@Override
	public void clearValue() {
		// setValue fires the change listener, so the flags must be reset afterwards or the cleared
		// editor would report DEFAULT_DATE.
		spinner.setValue(DEFAULT_DATE);
		wasNull = true;
		valueChanged = false;
	}
	
	@Override
	public void requestFocus() {
		spinner.requestFocus();
	}	
}
