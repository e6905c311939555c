package nt.com.plugin;

import javafx.application.Platform;

/**
 * Example host, not a test: it does only what a program that loads plug-ins does, creating NtMgr
 * as a Plugin and calling embed() on the JavaFX thread. Closing the window ends it.
 */
public class PluginHost {

	public static void main(String[] args) {
		Plugin plugin = new NtMgr();
		// startup runs embed on the JavaFX thread once the toolkit is up.
		Platform.startup(plugin::embed);
	}

}
