package dalnono.Utils.gui.ProgressBarDialog;

/**
 * A Listener that provides methods to control a JProgressBar
 *
 */
public interface ProgressListener {
	
	/**
	 * Does something when started
	 */
	public void progressStarted(int maxValue);
	
	/**
	 * Increases something by one
	 */
	public void progressIncrease();
	
	/**
	 * Does something when ended
	 */
	public void progressEnded();
}
