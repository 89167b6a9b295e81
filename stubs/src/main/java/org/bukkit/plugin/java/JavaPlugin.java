// Stand-in for the Bukkit API: the base of a plug-in, its description, data folder, config and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<Class<?>, JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	/**
	 * Reads plugin.yml from the plug-in's own jar, so the description is there before the
	 * subclass's fields are set.
	 */
	protected JavaPlugin() {
		description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		dataFolder = new File("plugins", getName());
		// A plain named logger, unlike Bukkit, whose plugin logger puts the plug-in's name in
		// brackets before each message.
		logger = Logger.getLogger(getName());
		for (String name : description.getCommands())
			commands.put(name, new Command(name));
		loaded.put(getClass(), this);
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		// A class that was never constructed gives null here, unlike Bukkit, which throws.
		return type.cast(loaded.get(type));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enable) {
		if (enabled != enable) {
			enabled = enable;
			if (enable)
				onEnable();
			else
				onDisable();
		}
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * Reads config.yml from the data folder, with the jar's config.yml as its defaults.
	 */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (in != null) {
				YamlConfiguration defaults = new YamlConfiguration();
				defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				config.setDefaults(defaults);
			}
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not read the default config.yml", ex);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not save config.yml", ex);
		}
	}
}
