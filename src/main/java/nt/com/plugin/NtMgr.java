/*
 * Opens the plugin manager window, standalone through JavaFX launch or embedded through Plugin;
 * the view builds its own stage.
 */
package nt.com.plugin;

import javafx.application.Application;
import javafx.stage.Stage;

import nt.com.sence.PluginManagerView;

public class NtMgr extends Application implements Plugin {

	public void start(Stage primaryStage) throws Exception {
		new PluginManagerView();
	}
	
	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void embed() {
		new PluginManagerView();
	}

}
