/*
 * Builds the plugin manager dialog. It loads the FXML layout into this VBox with a new controller,
 * shows it in a modal window, and then fills the list with one row per plugin model from
 * PluginManager. Selecting a row copies that model's name, author, version, date, remark and icon
 * into the detail fields. The first row is selected at the end so the details are filled as soon
 * as the window opens.
 */
package nt.com.sence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

import nt.com.plugin.PluginManager;
import nt.com.plugin.PluginModel;

public class PluginManagerView extends VBox {

	public PluginManagerView() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/nt/com/sence/PluginManagerView.fxml"));
		// The VBox itself becomes the FXML root, so the lookups below find the nodes the
		// controller also receives through its fx:id fields.
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(new PluginManagerController());
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		Stage stage = new Stage();
		Scene scene = new Scene(this);
		stage.setScene(scene);
		// Application-modal blocks input to the application's other windows until this one is
		// closed.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("插件管理");
		stage.setResizable(false);
		stage.getIcons().add(new Image(getClass().getResourceAsStream("/res/plugin.png")));
		stage.show();
		ListView<PluginItem> pluginlist = (ListView<PluginItem>)lookup("#pluginlist");
		ObservableList<PluginItem> list = FXCollections.observableArrayList();
		for (Map.Entry<String, PluginModel> entry : PluginManager.getPluginModels().entrySet()) {
			PluginModel model = entry.getValue();
			PluginItem pl = new PluginItem(model);
			// The plugin manager itself cannot be disabled
			if (model.getId().equals("ntplgmgr")) {
				((CheckBox)pl.getChildren().get(0)).setDisable(true);
			}
			list.add(pl);
		}
		pluginlist.setItems(list);
		final Label plgname = (Label)lookup("#plgname");
		final Label plgauthor = (Label)lookup("#plgauthor");
		final Label plgversion = (Label)lookup("#plgversion");
		final Label plgdate = (Label)lookup("#plgdate");
		final TextArea plgremark = (TextArea)lookup("#plgremark");
		final ImageView plgicon = (ImageView)lookup("#plgicon");
		pluginlist.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<PluginItem>() {
			@Override
			public void changed(ObservableValue<? extends PluginItem> observable, PluginItem oldValue,
					PluginItem newValue) {
				// The row's user data carries its PluginModel, set in PluginItem.
				PluginModel model = (PluginModel)newValue.getUserData();
				plgname.setText(model.getName());
				plgauthor.setText(model.getAuthor());
				plgversion.setText(model.getVersion());
				plgdate.setText(model.getDate());
				plgremark.setText(model.getRemark());
				// The icon file name is resolved against the plugin's path. If reading fails, the
				// trace is printed and the previous image stays.
				try (FileInputStream in = new FileInputStream(new File(model.getPath() + File.separator + model.getIcon()))) {
					plgicon.setImage(new Image(in));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		});
		// Selecting index 0 fires the listener above, filling the details for the first row when
		// the window opens.
		pluginlist.getSelectionModel().select(0);
	}
	
	/**
	 * Row for one plugin: checkbox, name, grey separator and grey id, in that order, which the
	 * controller relies on when it reads children 0 and 1.
	 */
	class PluginItem extends HBox {
		
		public PluginItem(PluginModel pm) {
			CheckBox cb = new CheckBox();
			cb.setSelected(pm.isEnable());
			Label label = new Label();
			label.setText(pm.getName());
			Label sp = new Label();
			sp.setText(" - ");
			sp.setTextFill(Color.web("#9d9d9d"));
			Label id = new Label();
			id.setText(pm.getId());
			id.setTextFill(Color.web("#9d9d9d"));
			getChildren().add(cb);
			getChildren().add(label);
			getChildren().add(sp);
			getChildren().add(id);
			setUserData(pm);
		}
		
	}
	
}
