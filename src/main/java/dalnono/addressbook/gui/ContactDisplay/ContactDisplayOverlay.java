package dalnono.addressbook.gui.ContactDisplay;

import dalnono.Utils.gui.WindowUtils;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small window beside a PeoplePickerPanel that shows its selected contact. While armed it shows
 * whenever a contact is selected and hides when none is.
 */
public class ContactDisplayOverlay extends JWindow {

	private static final long serialVersionUID = 7103335074851839714L;

	private PeoplePickerPanel peoplePicker;
	private ContactDisplayPanel display;
	private boolean armed = false;

	/**
	 * Made while the picker is still being built, before its handler exists. The display only asks
	 * the picker for its selection when the selection changes.
	 */
	public ContactDisplayOverlay(PeoplePickerPanel peoplePicker) {
		this.peoplePicker = peoplePicker;
		display = new ContactDisplayPanel(peoplePicker);
		// Told whenever the display gets another contact or none.
		display.getHandler().setChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateVisibility();
			}
		});

		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(display,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(new GrayBorder(GrayBorder.PAINT_TOP_MASK | GrayBorder.PAINT_BOTTOM_MASK | GrayBorder.PAINT_LEFT_MASK | GrayBorder.PAINT_RIGHT_MASK));
		add(scrollPane, BorderLayout.CENTER);

		// Showing the overlay must not take the focus from the picker.
		setFocusableWindowState(false);
		setAlwaysOnTop(true);
		setSize(300, 350);
	}

	private void updateVisibility() {
		boolean show = armed && display.getHandler().getContact() != null;
		// Placed at the right edge of the picker's window each time, as the window may have moved.
		Window window = WindowUtils.getParentWindow(peoplePicker);
		if (show && window != null && window.isShowing())
			setLocation(window.getX() + window.getWidth(), window.getY());
		if (show != isVisible()) setVisible(show);
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
		updateVisibility();
	}

	public boolean isArmed() {
		return armed;
	}
}
