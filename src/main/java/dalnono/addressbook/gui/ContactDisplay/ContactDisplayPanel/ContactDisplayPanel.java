/*
 * Lays out one contact in a GridBag form, either as read-only text or, while the handler reports
 * editing, as property editors with add and remove buttons. createDisplay clears the panel and,
 * when the handler has a contact, adds the rows in order: the person flag (editing only), the name
 * block with its icon, phones, emails, birthday, addresses, chats, and a stretching filler. All
 * add methods share one GridBagConstraints, and each moves gridy forward and adjusts insets for
 * the next row, so the call order fixes the row order. In editing mode each built editor is
 * registered through handler.addEditor, and the buttons call back into the handler.
 */
package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.gui.PropertyEditor.PropertyEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class ContactDisplayPanel extends JPanel {

	private static final long serialVersionUID = -7733175471426600345L;
	/**
	 * Label colour used only in read-only mode.
	 */
	public static final Color GRAY_COLOR = new Color(170,170,170);
	public static final Font BOLD_FONT = new Font("Helvetica", Font.BOLD, 13);
	public static final Font NORMAL_FONT = new Font("Helvetica", Font.PLAIN, 13);
	public static final Font TITLE_FONT = new Font("Helvetica", Font.BOLD, 18);
	
	/**
	 * Shared fallback icons, shown when the contact has no picture and chosen by IS_PERSON.
	 */
	private static ImageIcon personIcon = ImageUtils.getImageIcon("PersonSquare.png");
	private static ImageIcon organizationIcon = ImageUtils.getImageIcon("CompanySquare.png");
	  
	private ContactDisplayPanelHandler handler;
	private PeoplePickerPanel parentPanel;
	
	private int topMargin;
	private int leftMargin;
	
	/**
	 * The handler gets a null data source and createDisplay is not called here, so the panel stays
	 * empty until something else triggers it.
	 */
	public ContactDisplayPanel(PeoplePickerPanel panel, int topMargin, int leftMargin) {
		this.parentPanel = panel;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.handler = new ContactDisplayPanelHandler(this, null);
		initialize();
	}
	
	public ContactDisplayPanel(PeoplePickerPanel panel) {
		this(panel, 0, 0);
	}
	
	/**
	 * Builds the display at once from the given source; parentPanel stays null on this path.
	 */
	public ContactDisplayPanel(ContactDisplayPanelDataSource c, int topMargin, int leftMargin) {
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.handler = new ContactDisplayPanelHandler(this, c);
		initialize();
		
		createDisplay(null);
	}
	
	public ContactDisplayPanel(ContactDisplayPanelDataSource c) {
		this(c, 0, 0);
	}
	
	private void initialize() {
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
	}
	
	/**
	 * When editing with a non-null map, existing editors are reused: IS_PERSON, CONTACT,
	 * ORGANIZATION and BIRTHDAY map to a PropertyEditor, and the multi-value properties map to a
	 * List of EditorTuple. Otherwise all rows are built fresh from the contact's values.
	 */
	void createDisplay(Map<ContactProperty,Object> editors) {
		removeAll();
		
		if(handler.getContact() != null) {
		
			// gridy starts at -1 so the first gridy++ puts the first row at 0; column 3 is the
			// value column.
			GridBagConstraints c = new GridBagConstraints(3,-1,1,1,0,0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(topMargin,5,0,5), 0,0);
			// A null map, or a map without IS_PERSON, lets addPersonFlag create a new editor.
			if(handler.isEditing()) addPersonFlag(c, editors != null ? (PropertyEditor)editors.get(ContactProperty.IS_PERSON) : null);				
			
			if(handler.isEditing() && editors != null) {
				addName(c, (PropertyEditor)editors.get(ContactProperty.CONTACT), 
						(PropertyEditor) editors.get(ContactProperty.ORGANIZATION));
				addIcon(c);
		
				addMultiValueProperty(ContactProperty.PHONE, c, (List<ContactDisplayPanelHandler.EditorTuple>)editors.get(ContactProperty.PHONE));
				addMultiValueProperty(ContactProperty.EMAIL, c, (List<ContactDisplayPanelHandler.EditorTuple>)editors.get(ContactProperty.EMAIL));
				addBirthday(c, (PropertyEditor)editors.get(ContactProperty.BIRTHDAY));
				addMultiValueProperty(ContactProperty.FULL_ADDRESS, c, (List<ContactDisplayPanelHandler.EditorTuple>)editors.get(ContactProperty.FULL_ADDRESS));
				addMultiValueProperty(ContactProperty.CHAT, c, (List<ContactDisplayPanelHandler.EditorTuple>)editors.get(ContactProperty.CHAT));
			}
			else {
				addName(c, null, null);
				addIcon(c);

				addMultiValueProperty(ContactProperty.PHONE, c);
				addMultiValueProperty(ContactProperty.EMAIL, c);
				addBirthday(c, null);
				addMultiValueProperty(ContactProperty.FULL_ADDRESS, c);
				addMultiValueProperty(ContactProperty.CHAT, c);
			}
			
			addMargin(c);
		}
		
		// Needed after removeAll and add so the new rows are laid out and drawn.
		revalidate();
		repaint();
	}
	
	/**
	 * In read-only mode the text depends on the value's type: a data source gives its FULL_NAME, a
	 * Date goes through the default date format, an Address keeps its line breaks, and null
	 * becomes an empty string. In editing mode the editor comes from
	 * PropertyEditor.createEditorFor.
	 */
	private JComponent createTextField(ContactProperty prop, Object value) {
		if(!handler.isEditing()) {
			String text;
			if(value instanceof ContactDisplayPanelDataSource)
				text = (String) ((ContactDisplayPanelDataSource)value).getValueForProperty(ContactProperty.FULL_NAME);
			else if(value instanceof Date)
				text = DateFactory.DEFAULT_DATE_FORMAT.format((Date)value);
			else if(value instanceof Address)
				text = ((Address) value).toStringWithLineBreak();
			else 
				text = value != null ? value.toString() : "";
			JTextArea textArea = new JTextArea(text);
			textArea.setEditable(false);
			return textArea;
		}
		else {
			return PropertyEditor.createEditorFor(prop, value);
		}
	}
	
	private void addPersonFlag(GridBagConstraints c, PropertyEditor editor) {
		if(editor == null) editor = PropertyEditor.createEditorFor(
				ContactProperty.IS_PERSON,
				handler.getContact().getValueForProperty(ContactProperty.IS_PERSON));
		handler.addEditor(ContactProperty.IS_PERSON, editor);
		c.gridy++;
		add(editor, c);
	}
	
	/**
	 * A passed-in editor wins; otherwise CONTACT is built from the whole contact object, which
	 * createTextField turns into the full name. Any other property returns null.
	 */
	private JComponent getContactEditor(PropertyEditor nameEditor,
			PropertyEditor organizationEditor, ContactProperty prop) {
		JComponent comp = null;
		switch(prop) {
		case CONTACT:
			if(nameEditor != null) { comp = nameEditor; break; }
			comp = createTextField(prop, handler.getContact());
			break;
		case ORGANIZATION:
			if(organizationEditor != null) { comp = organizationEditor; break; }
			comp = createTextField(prop, handler.getContact().getValueForProperty(ContactProperty.ORGANIZATION));
			break;
		}
		return comp;
	}
	
	/**
	 * The title row shows the name for a person and the organization otherwise, and the second row
	 * shows the other value in the normal font. For example, when IS_PERSON is false, ORGANIZATION
	 * gets TITLE_FONT and the full name sits below it.
	 */
	private void addName(GridBagConstraints c, 
			PropertyEditor nameEditor, PropertyEditor organizationEditor) {
		
		ContactProperty prop = ((Boolean)handler.getContact().getValueForProperty(ContactProperty.IS_PERSON)).booleanValue() ?
				ContactProperty.CONTACT : ContactProperty.ORGANIZATION;
		JComponent label = getContactEditor(
				nameEditor, 
				organizationEditor, 
				prop);
		
		handler.addEditor(prop, label);
		
		label.setFont(TITLE_FONT);
		c.gridy++;
		
		if(handler.isEditing()) {
			c.insets.top = 5;
		}
		else {
			c.insets.top += 10;
		}
		
		// The top inset ends at 5 when editing and at 10 + topMargin otherwise.
		c.insets.top = handler.isEditing() ? 5 : 10 + topMargin;
		add(label, c);
		
		prop = !((Boolean)handler.getContact().getValueForProperty(ContactProperty.IS_PERSON)).booleanValue() ?
				ContactProperty.CONTACT : ContactProperty.ORGANIZATION;
		label = getContactEditor(
				nameEditor, 
				organizationEditor, 
				prop);
		
		handler.addEditor(prop, label);
		
		label.setFont(NORMAL_FONT);
		c.gridy++;
		// The second name line sits 2 pixels under the title.
		c.insets.top = 2;
		add(label, c);
	}

	/**
	 * The icon spans columns 0–2 and two rows beside the name block. Clicking it reveals the
	 * contact in the native address book, but only when the source is a Contact.
	 */
	private void addIcon(GridBagConstraints c) {
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(48,48));
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(handler.getContact() instanceof Contact)
					NativeAddressBook.instance().revealInAddressBook((Contact)handler.getContact(), false);
			}
		});
		
		if((Boolean)handler.getContact().getValueForProperty(ContactProperty.HAS_PICTURE)) {
		    // The picture is loaded off the calling thread, of the contact shown now; the label has no
		    // icon until it arrives.
		    final ContactDisplayPanelDataSource contact = handler.getContact();
		    new Thread(new Runnable () {
				public void run() {
			    	Image im = contact.getPicture();
			    	if(im == null) return;
					int w = im.getWidth(null);
					int h = im.getHeight(null);
					// The longer side is scaled to 48, and -1 keeps the aspect ratio: a 200x100
					// picture becomes 48 wide and 24 high.
					if(w > h) {
						w = 48;
						h = -1;
					}
					else {
						h = 48;
						w = -1;
					}
					
					final ImageIcon icon = new ImageIcon(im.getScaledInstance(w, h, 
							Image.SCALE_SMOOTH));
					
					// Swing components are changed on the event dispatch thread only.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							label.setIcon(icon);
						}
					});
				}
		    }).start();
		}
		else {
		    label.setIcon(
		    		((Boolean)handler.getContact().getValueForProperty(
		    				ContactProperty.IS_PERSON)).booleanValue() ? personIcon : organizationIcon);
		}
		
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 0.0;
		c.gridx = 0;
		// When editing, row 0 holds the person flag, so the name block and icon start at row 1.
		c.gridy = handler.isEditing() ? 1 : 0;
		c.gridwidth = 3;
		c.insets.left = 10 + leftMargin;
		c.insets.right = 5;
		c.insets.top = handler.isEditing() ? 8 : 11 + topMargin;
		c.gridheight = 2;
		add(label, c);
		
		// The span is reset so later rows use single cells. gridy ends on the icon's second row,
		// so the next gridy++ starts below the name block: row 2 when read-only, row 3 when
		// editing.
		c.gridwidth = 1;
		c.gridheight = 1;
		
		c.gridy++;
	}
		
	/**
	 * Fills one row. Column 0 holds the remove button and column 1 the add button, both only when
	 * editing. Column 2 holds the label and column 3 the editor, whose weightx of 1 takes the
	 * spare width. The +7 and +6 top offsets are undone after each use, and the row ends with top
	 * at 4, so later rows in a group sit closer than the 10 each group starts with.
	 */
	private void addKeyValuePair(final ContactProperty prop, GridBagConstraints c, JComponent label, 
			final JComponent editor, boolean canChooseLabel, boolean addButton) {
		c.gridy++;
		c.weightx = 0;
		
		if(handler.isEditing()) {
			c.gridx = 0;
			c.insets.top += 7;
			c.insets.left = leftMargin;
			c.insets.right = 0;
			c.anchor = GridBagConstraints.NORTHWEST;
			JButton b = new JButton();
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passes this row's own editor so the handler knows which entry to drop.
					handler.removeKeyValuePair(prop, editor);
				}
			});
			b.setOpaque(false);
			b.setUI(new RemoveButtonUI());
			
			add(b, c);
			c.insets.top -= 7;
		}
		
		if(handler.isEditing() && addButton) {
			c.gridx = 1;
			c.insets.left = 0;
			c.insets.top += 7;
			c.anchor = GridBagConstraints.NORTHWEST;
			JButton b = new JButton();
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handler.addAdditionalKeyValuePair(prop);
				}
			});
			
			b.setOpaque(false);
			b.setUI(new AddButtonUI());
			
			add(b, c);
			c.insets.top -= 7;
		}
		
		c.insets.left = 5;
		c.insets.right = 5;
		c.anchor = GridBagConstraints.NORTHEAST;
		// Fixed labels in editing mode get a 15-pixel right inset instead of 5.
		if(handler.isEditing() && !canChooseLabel) c.insets.right = 15;
		c.gridx = 2;
		if(handler.isEditing()) c.insets.top += 6;
		add(label, c);
		
		editor.setOpaque(false);
		editor.setFont(NORMAL_FONT);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.gridx = 3;
		if(handler.isEditing()) c.insets.top -= 6;
		
		c.insets.left = 5;
		c.insets.right = 10;
		
		
		add(editor, c);
		
		c.insets.top = 4;
	}
	
	private void addKeyValuePair(ContactProperty prop, GridBagConstraints c, ContactDisplayPanelHandler.EditorTuple tuple, boolean canChooseLabel, boolean addButton) {
		addKeyValuePair(prop, c, tuple.labelCombo, tuple.editor, canChooseLabel, addButton);
	}
	
	/**
	 * The label is a LabelCombo when editing with a choosable label; otherwise it is a bold
	 * JLabel, grey when read-only. In the returned tuple the editor is null when the field is not
	 * a PropertyEditor, as with read-only text areas, and the combo is null when the label is not
	 * a JComboBox.
	 */
	private ContactDisplayPanelHandler.EditorTuple addKeyValuePair(ContactProperty prop, 
			GridBagConstraints c, String key, 
			Object value, boolean canChooseLabel, boolean addButton) {
		JComponent label = null;
		if(handler.isEditing() && canChooseLabel) {
			label = new LabelCombo(prop, key);
		}
		else {
			label = new JLabel(key);
			label.setFont(BOLD_FONT);
			if(!handler.isEditing())
				label.setForeground(GRAY_COLOR);
		}
		
		JComponent editor = createTextField(prop, value);
		
		addKeyValuePair(prop, c, label, editor, canChooseLabel, addButton);
		return new ContactDisplayPanelHandler.EditorTuple(
				editor instanceof PropertyEditor ?  (PropertyEditor)editor : null, 
						label instanceof JComboBox ? (JComboBox)label : null);
		
	}
	
	/**
	 * Re-adds the given tuples in order, and only the last one gets an add button; an empty list
	 * adds no rows.
	 */
	private void addMultiValueProperty(ContactProperty prop, GridBagConstraints c, 
			List<ContactDisplayPanelHandler.EditorTuple> list) {
			c.insets.top = 10;
    		Iterator<?> it = list.iterator();
    		while(it.hasNext()) {
    			ContactDisplayPanelHandler.EditorTuple pair = (ContactDisplayPanelHandler.EditorTuple)it.next();
    			addKeyValuePair(prop, c, pair, true, !it.hasNext());
    		}
	}
	
	/**
	 * Builds rows from the contact's MultiValue. When editing, it collects the tuples and
	 * registers the list with the handler. If editing finds no entries, it adds one empty row
	 * labelled with HOME's readable name and an add button. In read-only mode a null or empty
	 * value adds nothing.
	 */
	private void addMultiValueProperty(ContactProperty prop, GridBagConstraints c) {
        List<ContactDisplayPanelHandler.EditorTuple> list = null;
		if(handler.isEditing()) list = new LinkedList<ContactDisplayPanelHandler.EditorTuple>();
	
		MultiValue<?> multi = (MultiValue<?>)handler.getContact().getValueForProperty(prop);
		c.insets.top = 10;
		
		boolean multiAdded = false;
		if(multi != null) {
    		Iterator<?> it = multi.iterator();
    		while(it.hasNext()) {
    			MultiValue.KeyValuePair<?> pair = (MultiValue.KeyValuePair<?>)it.next();
    			ContactDisplayPanelHandler.EditorTuple tuple = addKeyValuePair(prop, c, pair.getKey(), pair.getValue(), true, !it.hasNext());
    			if(handler.isEditing())
    				list.add(tuple);
    			multiAdded = true;
    		}
		}
		
		if(handler.isEditing() && !multiAdded) {
			ContactDisplayPanelHandler.EditorTuple tuple = null;
			switch(prop) {
			case FULL_ADDRESS:
				tuple = addKeyValuePair(prop, c, MultiValue.MultiValueLabel.HOME.getHumanReadableName(), 
						null, true, true);
				break;
			default:
				tuple = addKeyValuePair(prop, c, MultiValue.MultiValueLabel.HOME.getHumanReadableName(), 
						null, true, true);
			}
			
			list.add(tuple);
		}
		if(handler.isEditing())
			handler.addEditor(prop, list);
	}
	
	/**
	 * A given editor is reused with a fixed bold label and no buttons, and it is not registered
	 * again here. Otherwise the row appears only when a birthday exists or the panel is editing.
	 */
	private void addBirthday(GridBagConstraints c, PropertyEditor editor) {
		c.insets.top = 10;
    	
		if(editor != null) {
			JLabel label = new JLabel(ContactProperty.BIRTHDAY.getHumanReadableName());
			label.setFont(BOLD_FONT);
			addKeyValuePair(ContactProperty.BIRTHDAY, c, label, editor, false, false);
			return;
		}
		
		Date birthday = (Date)handler.getContact().getValueForProperty(ContactProperty.BIRTHDAY);
    	
    	if(birthday != null || handler.isEditing()) {
    		ContactDisplayPanelHandler.EditorTuple tuple = addKeyValuePair(ContactProperty.BIRTHDAY, c, ContactProperty.BIRTHDAY.getHumanReadableName(), birthday, false, false);
    		handler.addEditor(ContactProperty.BIRTHDAY, tuple.editor);
    	}
	}
			
	/**
	 * The filler has weighty 1 and takes the leftover height, which keeps the rows packed at the
	 * top.
	 */
	private void addMargin(GridBagConstraints c) {
    	c.gridy++;
    	c.gridx = 0;
    	c.weighty = 1;
    	c.weightx = 0;
    	c.insets.top = -2;
    	JPanel bottomMargin = new JPanel();
    	bottomMargin.setOpaque(false);
    	add(bottomMargin, c);
	}
	
	public PeoplePickerPanel getParentPanel() {
		return parentPanel;
	}
	
	public ContactDisplayPanelHandler getHandler() {
		return handler;
	}
	
	private final static class RemoveButtonUI extends IconButtonUI {

		@Override
		protected ImageIcon createIcon() {
			return ImageUtils.getImageIcon("MinusButton.png");
		}

		@Override
		protected ImageIcon createIconPressed() {
			return ImageUtils.getImageIcon("MinusButtonP.png");
		}
	}

	private final static class AddButtonUI extends IconButtonUI {

		@Override
		protected ImageIcon createIcon() {
			return ImageUtils.getImageIcon("AddButton.png");
		}

		@Override
		protected ImageIcon createIconPressed() {
			return ImageUtils.getImageIcon("AddButtonP.png");
		}
	}
	
	/**
	 * Draws the normal icon at the origin before the base paint, and the pressed icon when the
	 * button is pressed; the size is fixed at 12x12.
	 */
	private static abstract class IconButtonUI extends BasicButtonUI {
			
		private static final Dimension PREFERRED_SIZE = new Dimension(12,12);
		
		private final ImageIcon icon;
		private final ImageIcon iconPressed;
		
		protected abstract ImageIcon createIcon();
		protected abstract ImageIcon createIconPressed();
		
		/**
		 * The abstract factories run during construction, before any subclass fields are set, so
		 * implementations must not depend on instance state.
		 */
		public IconButtonUI() {
			icon = createIcon();
			iconPressed = createIconPressed();
		}
		
		public void paint(Graphics g, JComponent c) {
			icon.paintIcon(c, g, 0, 0);
			super.paint(g, c);
		}                                             

		protected void paintButtonPressed(Graphics g, AbstractButton b) {
			iconPressed.paintIcon(b, g, 0, 0);
		}

		public Dimension getPreferredSize(JComponent c) {
			return PREFERRED_SIZE;
		}
	}
}
