package nt.com.plugin;

/**
 * A plug-in that a host program loads; the host calls embed() on the JavaFX thread.
 */
public interface Plugin {

	/**
	 * Called on the JavaFX application thread, so it may build and show windows.
	 */
	void embed();

}
