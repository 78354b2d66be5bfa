/*
 * Builds an application-modal dialog for writing a contact filter as text: a description label, an
 * AWT text area, a status label, two pop-under menus that insert property and comparison
 * expressions, an optional subclass panel, and Cancel and OK buttons. Every menu item, the Enter
 * key and both buttons forward to a SearchDialogHandler, which works on the dialog through the
 * package-private accessors. Subclasses supply the description, the extra panel and the size, and
 * may replace the handler. FocusHandler hands focus back to the text area when a popup closes and
 * its flag is set.
 */
package dalnono.addressbook.gui.SearchDialog;

import dalnono.Utils.InteractionAdapters.CancelKeyListener;
import dalnono.Utils.gui.PopUnderButton.PopUnderButton;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.searching.Filter.ContactFilter;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class SearchDialog extends JDialog {

	static final String NO_FILTER_STRING = Messages.getString("FilterCreatorDialog.NoFilterStatus");
	
	private static final long serialVersionUID = 663891009762755961L;

	/**
	 * Font given to the menu items of both popups.
	 */
	protected static final Font POPUP_FONT = new Font("default", Font.PLAIN, 11);

	private TextArea textField;

	private JLabel statusLabel;

	private SearchDialogHandler handler;
	
	private JButton okButton;

	/**
	 * Listens to the text area and to both pop-under menus, so its one flag covers both.
	 */
	private FocusHandler focusHandler = new FocusHandler();
	
	public SearchDialog(Window parent, String title) {
		super(parent, title);
		// addComponents calls getDescriptionText and getAdditionalPanel, so subclass overrides run
		// here, before the subclass constructor body; the listeners it installs read handler only
		// when fired, after it is set below.
		addComponents();

		this.handler = createHandler();

		setModalityType(ModalityType.APPLICATION_MODAL);
		// The window's close control does nothing here; the Cancel button reaches the handler
		// through performCancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		configureSize();
	}
	
	protected abstract String getDescriptionText();
	protected abstract JPanel getAdditionalPanel(KeyListener cancelKeyListener);
	
	protected SearchDialogHandler createHandler() {
		return new SearchDialogHandler(this);
	}
	
	protected abstract void configureSize();
	
	private void addComponents() {
		JButton cancelButton = new JButton(Messages.getString("FilterCreatorDialog.CancelButton"));
		// One listener tied to the Cancel button, handed to both the text area and the subclass
		// panel.
		CancelKeyListener cancelKeyListener = new CancelKeyListener(cancelButton);
		
		this.setLayout(new GridBagLayout());
		
		// Row 0: the description spans both columns at fixed height.
		GridBagConstraints c = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0);
		add(new JLabel(getDescriptionText()), c);

		c.gridy++;
		c.insets.top = 0;
		c.insets.bottom = 0;
		// The text area is the only row with vertical weight, so it takes all extra height when
		// the dialog grows.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		
		textField = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textField.addFocusListener(focusHandler);
		textField.addKeyListener(new KeyAdapter() {
			// Enter inserts a line break through the handler instead of the default handling
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					handler.addString("\n");
					e.consume();
				}
			}
		});
		
		add(textField, c);

		c.gridy++;
		c.weighty = 0.0;
		c.insets.top = 3;
		c.insets.left = 15;
		c.insets.right = 15;
		c.fill = GridBagConstraints.HORIZONTAL;
		statusLabel = new JLabel(NO_FILTER_STRING);
		statusLabel.setFocusable(false);
		add(statusLabel, c);

		c.gridy++;
		c.insets.top = 0;
		c.insets.left = 8;
		c.insets.right = 5;
		c.gridwidth = 1;
		PopUnderButton searchPropertyPopUnder = new PopUnderButton(
				Messages.getString("FilterCreatorDialog.SearchFieldsButton"), createSearchPropertiesPopup());
		searchPropertyPopUnder.addPopupMenuListener(focusHandler);
		add(searchPropertyPopUnder, c);

		c.gridx++;
		c.insets.left = 5;
		c.insets.right = 8;
		PopUnderButton comparisonsPopUnder = new PopUnderButton(Messages.getString("FilterCreatorDialog.ComparisonsButton"),
				createComparisonsPopup());
		comparisonsPopUnder.addPopupMenuListener(focusHandler);
		add(comparisonsPopUnder, c);

		// Cloned before the extra-panel row changes c, so c2 keeps weightx 1.0 for the button row.
		GridBagConstraints c2 = (GridBagConstraints) c.clone();

		JPanel additionalPanel = getAdditionalPanel(cancelKeyListener);
		
		// A subclass returning null gets no extra row, and the button row follows the pop-unders
		// directly.
		if (additionalPanel != null) {
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.weightx = 1.0;
			add(additionalPanel, c);
		}
		
		
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.setFocusable(false);

		c2.gridx = 0;
		c2.gridy = 0;
		c2.insets.left = 0;
		c2.insets.right = 0;
		c2.anchor = GridBagConstraints.SOUTHEAST;
		c2.fill = GridBagConstraints.NONE;

		// Neither button takes focus, so clicking one leaves the keyboard focus where it was.
		cancelButton.setFocusable(false);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.performCancel();
			}
		});

		bottomPanel.add(cancelButton, c2);
		c2.gridx++;
		// Cancel keeps weightx 1.0 and OK gets 0, so with SOUTHEAST anchors the spare width goes
		// to Cancel's cell and both buttons sit together at the right.
		c2.weightx = 0.0;
		okButton =new JButton(Messages.getString("FilterCreatorDialog.OKButton")); 
		okButton.setFocusable(false);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.performOK();
			}
		});
		bottomPanel.add(okButton, c2);
		
		
		c.gridx = 0;
		// The button row goes below whichever row was added last, the pop-unders or the extra
		// panel.
		c.gridy++;
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.insets.right = 5;
		c.insets.bottom = 5;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.NONE;
		
		add(bottomPanel, c);
		
		
		// add Esc-Key for cancelButton
		textField.addKeyListener(cancelKeyListener);
		getRootPane().setDefaultButton(okButton);
	}
	
	private JPopupMenu createSearchPropertiesPopup() {
		final JPopupMenu searchPropertiesPopup = new JPopupMenu();
		searchPropertiesPopup.setFont(POPUP_FONT);
		
		JMenu menu;
		JMenuItem menuItem;
		
		// One top-level entry per ContactProperty: multi-value properties get a submenu, the rest
		// a single item inserting the property's regex.
		for (final ContactProperty property : ContactProperty.values()) {
			if (property.isMultiValue()) {
				menu = new JMenu(property.getHumanReadableName());
				menu.setFont(POPUP_FONT);
				
				// The first submenu item inserts the property's plain regex.
				menuItem = new JMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem")); 
				menuItem.setFont(POPUP_FONT);
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handler.addExpression(property.getDefaultRegex());
					}
				});
				menu.add(menuItem);
				
				for (final MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
					// Only labels that apply to this property appear; each inserts the property
					// regex and the label regex joined by a dot.
					if (label.appliesToProperty(property)) {
						menuItem = new JMenuItem(label.getHumanReadableName());
						menuItem.setFont(POPUP_FONT);
						menuItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								handler.addExpression(property.getDefaultRegex() + "." + label.getDefaultRegex()); //$NON-NLS-1$
							}
						});
						menu.add(menuItem);
					}
				}
				
				searchPropertiesPopup.add(menu);
			} else {
				menuItem = new JMenuItem(property.getHumanReadableName());
				menuItem.setFont(POPUP_FONT);
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handler.addExpression(property.getDefaultRegex());
					}
				});
				searchPropertiesPopup.add(menuItem);
			}
		}

		return searchPropertiesPopup;
	}

	private JPopupMenu createComparisonsPopup() {
		JPopupMenu comparisonsPopup = new JPopupMenu();
		JMenuItem menuItem;
		
		// Comparison codes 0 through 10 inclusive, eleven items; the handler gives each code its
		// label and ContactFilter its expression.
		for (int i=0; i<=10; i++) {
			menuItem = new JMenuItem(SearchDialogHandler.translateToHumanReadable(i));
			menuItem.setFont(POPUP_FONT);
			
			// A final copy of i, since the listener cannot capture the changing loop variable.
			final int comparison = i;
			menuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handler.addExpression(ContactFilter.getDefaultRegex(comparison));
				}
			});

			comparisonsPopup.add(menuItem);
		}
		
		return comparisonsPopup;
	}

	/**
	 * These package-private accessors let the handler read the text and update the status label
	 * and OK button.
	 */
	TextArea getTextField() {
		return textField;
	}

	JLabel getStatusLabel() {
		return statusLabel;
	}

	public boolean isCanceled() {
		return getHandler().isCanceled();
	}

	public SearchDialogHandler getHandler() {
		return handler;
	}
	
	String getText() {
		return textField.getText();
	}
	
	void setLabel(String text) {
		statusLabel.setText(text);
	}
	
	void setOKButtonEnabled(boolean enable) {
		okButton.setEnabled(enable);
	}

	private final class FocusHandler implements PopupMenuListener, FocusListener {

		/**
		 * Set when the text area loses focus and cleared when a popup opens while some component
		 * owns the focus; read when the popup closes.
		 */
		private boolean textFieldInFocus = false;
		
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			Component comp = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (comp != null) { // there is a component in focus --> TextField has not focus
				textFieldInFocus = false;
			}
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			if (textFieldInFocus) // restore focus when returning
				textField.requestFocus();
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			// nothing to do here
		}

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			textFieldInFocus = true;
		}
	}
}
