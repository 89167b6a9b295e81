package io.nickname.syxteen.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the plugin site for the latest version of a resource, off the main thread. The address can
 * be pointed at another server with -Dnickname.update.url=http://host:port.
 */
public class UpdateChecker {
	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Hands the version to the consumer; if the site can't be reached, logs a warning instead.
	 */
	public void getVersion(final Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			String base = System.getProperty("nickname.update.url", "https://api.spigotmc.org");
			try (InputStream inputStream = new URL(base + "/legacy/update.php?resource=" + this.resourceId).openStream(); Scanner scanner = new Scanner(inputStream)) {
				if (scanner.hasNext()) {
					consumer.accept(scanner.next());
				}
			} catch (IOException exception) {
				this.plugin.getLogger().warning("[NickName] Cannot look for updates: " + exception.getMessage());
			}
		});
	}
}
