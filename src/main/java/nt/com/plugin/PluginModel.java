package nt.com.plugin;

import java.util.Properties;

/**
 * One plug-in, as the plugin.properties in its folder describes it.
 */
public class PluginModel {

	// The keys as read from the file; PluginManager writes them back with enable changed.
	final Properties props;

	private final String path;

	PluginModel(Properties props, String path) {
		this.props = props;
		// Kept as passed in, so the enable that save sets is what isEnable reads afterwards.
		this.path = path;
	}

	public String getId() {
		// Each getter returns null when its key is absent from the file.
		return props.getProperty("id");
	}

	public String getName() {
		return props.getProperty("name");
	}

	public String getAuthor() {
		return props.getProperty("author");
	}

	public String getVersion() {
		return props.getProperty("version");
	}

	public String getDate() {
		return props.getProperty("date");
	}

	public String getRemark() {
		return props.getProperty("remark");
	}

	// The icon's file name inside the plug-in folder
	public String getIcon() {
		return props.getProperty("icon");
	}

	// The plug-in folder, for example "plugins/a"
	public String getPath() {
		return path;
	}

	public boolean isEnable() {
		// A missing key or any value other than "true", case ignored, reads as disabled.
		return Boolean.parseBoolean(props.getProperty("enable"));
	}

}
