/*
 * Main window of the address book editor: it hosts one AddressBookEditorPanel and an AWT menu bar
 * with two menus whose items each call the panel's handler, so the menus and the panel's own
 * buttons run the same actions. main creates the frame on the Swing event thread.
 */
package dalnono.addressbook.gui.AddressBookEditor;

import dalnono.Utils.gui.WindowUtils;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.AddressBookEditor.AddressBookEditorPanel.AddressBookEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AddressBookEditorFrame extends JFrame {

    private static final long serialVersionUID = -4110173977436681424L;

    /**
     * Created before buildMenus runs; the menu listeners read this field each time they fire.
     */
    private AddressBookEditorPanel panel;

    public AddressBookEditorFrame() {
        // Window and menu texts come from the Messages bundle by key.
        super(Messages.getString("AddressBookEditorFrame.WindowTitle")); //$NON-NLS-1$

        panel = new AddressBookEditorPanel();

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);

        buildMenus();

        // Closing this window ends the whole application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Opens at 800 by 600 pixels and cannot be shrunk below 700 by 400.
        setSize(800, 600);
        setMinimumSize(new Dimension(700, 400));
    }

    /**
     * Starts the editor: shows the window on the event dispatch thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new AddressBookEditorFrame().setVisible(true);
            }
        });
    }

    /**
     * Every item only forwards to the panel's handler, which applies the editing rules, so the
     * menus hold no state of their own.
     */
    private void buildMenus() {
        Menu fileMenu = new Menu(Messages.getString("AddressBookEditorFrame.MenuFile")); //$NON-NLS-1$

        // New contact uses the menu shortcut key plus N; the new group item below uses the same
        // key with Shift added, which MenuShortcut's second argument selects.
        WindowUtils.addMenuItem(fileMenu, new MenuItem(Messages
                .getString("AddressBookEditorFrame.MenuItemNewContact")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().addContact();
                    }
                }, new MenuShortcut(KeyEvent.VK_N));

        WindowUtils.addMenuItem(fileMenu, new MenuItem(Messages
                .getString("AddressBookEditorFrame.MenuItemNewGroup")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().addGroup();
                    }
                }, new MenuShortcut(KeyEvent.VK_N, true));

        Menu editMenu = new Menu(Messages.getString("AddressBookEditorFrame.MenuEdit")); //$NON-NLS-1$

        // The handler ends any editing before removing.
        WindowUtils.addMenuItem(editMenu,
                new MenuItem(
                        Messages.getString("AddressBookEditorFrame.MenuItemRemoveContacts")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().removeSelectedContacts();
                    }
                }, null);

        WindowUtils.addMenuItem(editMenu, new MenuItem(Messages
                .getString("AddressBookEditorFrame.MenuItemRemoveGroups")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().removeSelectedGroups();
                    }
                }, null);

        // Toggles editing, which the handler allows only with exactly one selected row or while
        // already editing.
        WindowUtils.addMenuItem(editMenu,
                new MenuItem(
                        Messages.getString("AddressBookEditorFrame.MenuItemEditContact")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().toggleEditing();
                    }
                }, null);

        // The separator sets the search-and-replace items apart from the record editing items.
        editMenu.addSeparator();

        // Search and replace over the whole address book, on the menu shortcut key plus H without
        // Shift; the next item limits it to the selected contacts and has no shortcut.
        WindowUtils.addMenuItem(
                editMenu,
                new MenuItem(
                        Messages.getString("AddressBookEditorFrame.MenuItemSearchAndReplace")), //$NON-NLS-1$
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        panel.getHandler().searchAndReplaceAllContacts();
                    }
                }, new MenuShortcut(KeyEvent.VK_H, false));
        WindowUtils
                .addMenuItem(
                        editMenu,
                        new MenuItem(
                                Messages.getString("AddressBookEditorFrame.MenuItemSearchAndReplaceSelection")), //$NON-NLS-1$
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                panel.getHandler()
                                        .searchAndReplaceSelectedContacts();
                            }
                        }, null);

        // The menu bar is attached through AWT setMenuBar rather than a Swing JMenuBar.
        MenuBar menuBar = new MenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        setMenuBar(menuBar);
    }
}
