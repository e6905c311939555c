/*
 * Drives the plug-in manager window on the JavaFX thread and checks PluginManager against real
 * folders on disk. makePlugins writes three fresh plug-in folders before each test, and open
 * builds the window as a host would. Helpers read the list rows, fire buttons by their caption and
 * compare the properties files text for text before and after. Every touch of the window goes
 * through fx, which queues work on the toolkit thread started once in startToolkit and waits for
 * its result, so the assertions see state after each change.
 */
package nt.com.plugin;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The window's jobs, opened as a host opens the plug-in, then PluginManager's rules. plugins/ is
// made afresh for each test in surefire's working directory under target/.
class NtMgrTest {

	private static final Path PLUGINS = Path.of("plugins");

	@BeforeAll
	static void startToolkit() {
		// Platform.startup may be called only once per JVM, so it runs once for the class rather
		// than once per test.
		Platform.startup(() -> {});
		// Submit and cancel close the window, and the toolkit must outlive it.
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void makePlugins() throws IOException {
		// Clearing first removes folders left by an earlier test, whose submit or disableAll may
		// have rewritten the files.
		deletePlugins();
		// The rows come out as demo, ntplgmgr, other: sorted by id, not in this write order.
		write("ntplgmgr", "插件管理", true);
		write("demo", "示例", true);
		write("other", "其他", false);
		// Only demo, the first row, has its icon file.
		Files.copy(getClass().getResourceAsStream("/res/plugin.png"), PLUGINS.resolve("demo/icon.png"));
	}

	@Test
	void listsOneRowEachPlugin() throws Exception {
		Stage stage = open();
		assertEquals("插件管理", stage.getTitle());
		// Each row reads as its box's selected and disabled flags, then its labels' text, so "true
		// true 插件管理 - ntplgmgr" means the manager's own row is ticked and cannot be changed.
		assertEquals("[true false 示例 - demo, true true 插件管理 - ntplgmgr, false false 其他 - other]", rows(stage).stream()
				.map(row -> row.getChildren().stream().map(node -> node instanceof CheckBox box
						? box.isSelected() + " " + box.isDisabled() + " " : ((Label)node).getText()).collect(joining()))
				.toList().toString());
		// Without plugins/ the window still opens, with no rows.
		deletePlugins();
		assertEquals(List.of(), rows(open()));
	}

	@Test
	void showsTheChosenRowsDetails() throws Exception {
		Stage stage = open();
		Label name = (Label)find(stage, "#plgname");
		ImageView icon = (ImageView)find(stage, "#plgicon");
		Image first = icon.getImage();
		assertEquals("示例", name.getText());
		assertNotNull(first);
		// The selection changes on the toolkit thread, and fx waits for it, so the reads below
		// come after the change.
		fx(() -> {
			((ListView<?>)find(stage, "#pluginlist")).getSelectionModel().select(2);
			return null;
		});
		assertEquals("其他", name.getText());
		// other's icon file is missing, so demo's stays.
		assertSame(first, icon.getImage());
	}

	@Test
	void ticksOrUnticksAllButTheManager() throws Exception {
		String before = files();
		Stage stage = open();
		// The manager's box stays ticked through both buttons, and neither button writes, so the
		// files match afterwards.
		assertEquals("false true false", fx(() -> press(stage, "全部禁用")));
		assertEquals("true true true", fx(() -> press(stage, "全部启用")));
		assertEquals(before, files());
	}

	@Test
	void submitSavesTheTicksAndCloses() throws Exception {
		Stage stage = open();
		fx(() -> {
			((CheckBox)rows(stage).get(0).getChildren().get(0)).setSelected(false);
			((CheckBox)rows(stage).get(2).getChildren().get(0)).setSelected(true);
			return press(stage, "确定");
		});
		assertFalse(stage.isShowing());
		// A new window reads the files again, so these ticks show that submit saved them, with the
		// manager still true.
		assertEquals("false true true", ticks(open()));
	}

	@Test
	void cancelClosesAndWritesNothing() throws Exception {
		String before = files();
		Stage stage = open();
		// Joining both results runs the two presses in order inside one toolkit task.
		fx(() -> press(stage, "全部禁用") + press(stage, "取消"));
		assertFalse(stage.isShowing());
		assertEquals(before, files());
	}

	@Test
	void managerReadsAndWritesPluginFolders() throws Exception {
		// A folder without plugin.properties is not a plug-in.
		Files.createDirectories(PLUGINS.resolve("empty"));
		PluginManager manager = new PluginManager();
		manager.disableAll();
		manager.enable("其他");
		Map<String, PluginModel> models = PluginManager.getPluginModels();
		// The empty folder is skipped, and the ids come back sorted.
		assertEquals("[demo, ntplgmgr, other]", models.keySet().toString());
		// disableAll cleared every flag, then enable matched only the plug-in named 其他.
		assertEquals("[false, false, true]", models.values().stream().map(PluginModel::isEnable).toList().toString());
		// Writing keeps the other keys.
		assertEquals("说明 other", models.get("other").getRemark());
		deletePlugins();
		assertTrue(PluginManager.getPluginModels().isEmpty());
	}

	private static void write(String id, String name, boolean enable) throws IOException {
		Path dir = Files.createDirectories(PLUGINS.resolve(id));
		Files.writeString(dir.resolve("plugin.properties"), "id=" + id + "\nname=" + name
				+ "\nauthor=作者\nversion=1.0\ndate=2026-12-12\nremark=说明 " + id + "\nicon=icon.png\nenable=" + enable);
	}

	private static void deletePlugins() throws IOException {
		if (Files.exists(PLUGINS)) {
			try (Stream<Path> paths = Files.walk(PLUGINS)) {
				// Reverse order deletes each file before the folder that holds it, since
				// File.delete cannot remove a directory that still has entries.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	private static String files() throws IOException {
		return Files.readString(PLUGINS.resolve("ntplgmgr/plugin.properties"))
				+ Files.readString(PLUGINS.resolve("demo/plugin.properties"))
				+ Files.readString(PLUGINS.resolve("other/plugin.properties"));
	}

	private static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		// The timeout turns a stuck toolkit into a failing test, and an exception thrown by call
		// comes back wrapped in an ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	// Opens the window as a host opens the plug-in; it is then the newest one showing.
	private static Stage open() throws Exception {
		return fx(() -> {
			Plugin plugin = new NtMgr();
			plugin.embed();
			return (Stage)Window.getWindows().get(Window.getWindows().size() - 1);
		});
	}

	private static Node find(Stage stage, String id) {
		return stage.getScene().lookup(id);
	}

	@SuppressWarnings("unchecked")
	private static List<HBox> rows(Stage stage) {
		// Each row is an HBox whose first child is the plug-in's check box.
		return ((ListView<HBox>)find(stage, "#pluginlist")).getItems();
	}

	private static String ticks(Stage stage) {
		return rows(stage).stream().map(row -> ((CheckBox)row.getChildren().get(0)).isSelected() + "").collect(joining(" "));
	}

	// Fires the button with this caption and returns the ticks that follow.
	private static String press(Stage stage, String caption) {
		// findFirst().get() throws when no button has this caption, which fails the test.
		stage.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
				.filter(button -> caption.equals(button.getText())).findFirst().get().fire();
		return ticks(stage);
	}

}
