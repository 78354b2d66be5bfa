package dalnono.Utils.gui;

import dalnono.addressbook.Messages.Messages;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Reports exceptions to the user
 *
 */
public class ExceptionHandler {
	
	/**
	 * Prints the stack trace of an exception and shows it in a message dialog
	 * 
	 * @param parent The owner of the dialog, or null
	 * @param e The exception to report
	 */
	public static void handleException(Component parent, Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(parent, e.toString(),
				Messages.getString("ExceptionHandler.DialogTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}
}
