package dalnono.Utils.gui.ProgressBarDialog;

import dalnono.Utils.gui.WindowUtils;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small dialog which contains a JProgressBar and can update it by using a ProgressListener
 *
 */
public class ProgressBarDialog extends JDialog implements ProgressListener {
	
	private static final long serialVersionUID = 1L;
	
	private JProgressBar progressBar;

	/**
	 * The constructor
	 * 
	 * @param owner The parent window for this dialog
	 * @param min Minimum value
	 * @param max Maximum value
	 * @param title Title of the dialog
	 * @param desc Info Text
	 */
	public ProgressBarDialog(Window owner, int min, int max, String title, String desc) {
		super(owner);
		
		addComponents(desc, min, max);
		
		// Fixed size that fits one label line above the bar.
		setSize(300, 80);
		// Without an owner there is nothing to centre on, so the dialog is centred on the display.
		if (owner == null) {
			WindowUtils.centerOnDisplay(this);
		} else {
			setLocationRelativeTo(owner);
		}
		setResizable(false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // do not close this dialog when closing the window
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setAlwaysOnTop(true);
		setTitle(title);
	}
	
	/**
	 * Constructor which has a default min and a default max value
	 * 
	 * @param owner The parent window for this dialog
	 * @param title Title of the dialog
	 * @param desc Info Text
	 */
	public ProgressBarDialog(Window owner, String title, String desc) {
		this(owner, 0, 100, title, desc);
	}
	
	/**
	 * Runs a Runnable and displays this progressBarDialog
	 * 
	 * @param run Runnable that is being executed
	 */
	public void start(final Runnable run) {
		// On an application-modal dialog setVisible blocks until the dialog is hidden. The runnable
		// therefore runs on its own thread and has to end the dialog itself; it starts once the
		// dialog shows, so it cannot hide the dialog before that.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				removeComponentListener(this);
				new Thread(run).start();
			}
		});
		setVisible(true);
	}
	
	/**
	 * Adds the components on this dialog
	 * 
	 * @param desc A descriptions of the dialog
	 * @param min Minimum value of the progress bar
	 * @param max Maximum value of the progress bar
	 */
	private void addComponents(String desc, int min, int max) {
		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(5,10,0,10);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		this.getContentPane().add(new JLabel(desc),c);
		
		c.gridy++;
		c.gridwidth = 2;
		c.insets = new Insets(5,8,5,8);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		progressBar = new JProgressBar();
		progressBar.setMaximum(max);
		progressBar.setMinimum(min);
		// Read by look and feels that know this property and ignored by others.
		progressBar.putClientProperty("JComponent.sizeVariant", "mini");
		this.getContentPane().add(progressBar,c);
		
	}
	
	/**
	 * Increase progress value by one
	 */
	public void increase() {
		// The model clamps the value at the maximum, so calls past the end leave the bar full.
		progressBar.setValue(progressBar.getValue()+1);
	}

	public void progressStarted(int maxValue) {
		// The model clamps the value into its range, so 0 becomes the minimum if the minimum is
		// above 0.
		progressBar.setValue(0);
		progressBar.setMaximum(maxValue);
	}

	public void progressIncrease() {
		increase();
	}

	public void progressEnded() {
		progressBar.setValue(progressBar.getMaximum());
	}
	
}
