/*
 * Handles the plugin manager window's buttons. Enable and disable only tick or untick the
 * checkboxes of every listed plugin except the manager itself, and nothing is saved until submit.
 * Submit collects the names of the checked rows, disables all plugins in a new PluginManager,
 * re-enables those names and closes the window. Cancel closes it without saving.
 */
package nt.com.sence;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import nt.com.plugin.PluginManager;
import nt.com.plugin.PluginModel;

public class PluginManagerController {

	@FXML
	private VBox pluginview;

	@FXML
	private ListView<PluginManagerView.PluginItem> pluginlist;

	@FXML
	private Label plgname;

	@FXML
	private Label plgauthor;

	@FXML
	private Label plgversion;

	@FXML
	private Label plgdate;

	@FXML
	private TextArea plgremark;

	@FXML
	private ImageView plgicon;

	@FXML
	void disable(ActionEvent event) {
		for (PluginManagerView.PluginItem item : pluginlist.getItems()) {
			PluginModel model = (PluginModel)item.getUserData();
			// The plugin manager itself always stays enabled
			if (model.getId().equals("ntplgmgr")) {
				continue;
			}
			// Index 0 is the checkbox because PluginItem adds it first.
			CheckBox cb = (CheckBox)item.getChildren().get(0);
			cb.setSelected(false);
		}
	}

	@FXML
	void enable(ActionEvent event) {
		for (PluginManagerView.PluginItem item : pluginlist.getItems()) {
			PluginModel model = (PluginModel)item.getUserData();
			if (model.getId().equals("ntplgmgr")) {
				continue;
			}
			CheckBox cb = (CheckBox)item.getChildren().get(0);
			cb.setSelected(true);		
		}
	}

	@FXML
	void submit(ActionEvent event) {
		List<String> enablelist = new ArrayList<>();
		for (PluginManagerView.PluginItem item : pluginlist.getItems()) {
			CheckBox cb = (CheckBox)item.getChildren().get(0);
			if (cb.isSelected()) {
				// Index 1 is the label holding the plugin name, and that name is what gets passed
				// to enable.
				String name = ((Label)item.getChildren().get(1)).getText();
				enablelist.add(name);
			}
		}
		PluginManager manager = new PluginManager();
		// Disabling everything first means any unchecked row ends up disabled, since only checked
		// names are re-enabled.
		manager.disableAll();
		for (String str : enablelist) {
			manager.enable(str);
		}
		((Stage)pluginview.getScene().getWindow()).close();
	}

	@FXML
	void cancel(ActionEvent event) {
		((Stage)pluginview.getScene().getWindow()).close();
	}
	
}
