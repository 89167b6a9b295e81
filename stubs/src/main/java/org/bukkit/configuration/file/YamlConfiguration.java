// Stand-in for the Bukkit API: a FileConfiguration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * A missing file gives an empty configuration; one that can't be read is logged and does too.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists())
				config.load(file);
		} catch (Exception ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
		}
		return config;
	}
}
