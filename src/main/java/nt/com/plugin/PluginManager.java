package nt.com.plugin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads and writes the plug-ins under plugins/ in the working directory, one folder each, described
 * by the UTF-8 plugin.properties inside it.
 */
public class PluginManager {

	private static final String PROPERTIES = "plugin.properties";

	/**
	 * Every plug-in folder is read afresh, and the models come keyed and sorted by id. A folder
	 * without plugin.properties is not a plug-in; with no plugins/ folder the map is empty.
	 */
	public static Map<String, PluginModel> getPluginModels() {
		Map<String, PluginModel> map = new TreeMap<>();
		// listFiles gives null when plugins/ is missing or is not a directory, and that case
		// yields an empty map.
		File[] dirs = new File("plugins").listFiles();
		if (dirs == null) {
			return map;
		}
		for (File dir : dirs) {
			File file = new File(dir, PROPERTIES);
			// Plain files directly under plugins/ fail this check too and are skipped.
			if (!file.isFile()) {
				continue;
			}
			Properties props = new Properties();
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				props.load(in);
			} catch (IOException e) {
				// One unreadable plugin.properties aborts the whole listing instead of skipping
				// that plug-in.
				throw new UncheckedIOException(e);
			}
			PluginModel model = new PluginModel(props, dir.getPath());
			// Every file needs an id, since TreeMap rejects a null key; a repeated id keeps only
			// the folder listed last.
			map.put(model.getId(), model);
		}
		return map;
	}

	// Every plug-in ends disabled, the plugin manager's own included
	public void disableAll() {
		for (PluginModel model : getPluginModels().values()) {
			save(model, false);
		}
	}

	// The plug-in is found by its name, the text of its row's name label
	public void enable(String name) {
		for (PluginModel model : getPluginModels().values()) {
			// Every plug-in with this name is enabled, and none when nothing matches; a file
			// without a name key throws here.
			if (model.getName().equals(name)) {
				save(model, true);
			}
		}
	}

	// Only enable changes; the file's other keys are written back as they were read.
	private static void save(PluginModel model, boolean enable) {
		model.props.setProperty("enable", String.valueOf(enable));
		File file = new File(model.getPath(), PROPERTIES);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			// store rewrites the whole file with a timestamp comment, so the text changes even
			// when enable already had this value.
			model.props.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
