/*
 * Runs the plugin and keeps nicknames in database.yml, keyed by each player's UUID string.
 * onEnable sets the static instance first, registers the four command executors and this class as
 * listener, creates and loads the data file, fills the config, then starts a version check.
 * setNick and undoNick write the database, save the whole file at once, then set the display,
 * custom and list names. The join handler applies a stored nick again in the same translated form.
 */
package io.nickname.syxteen;

import io.nickname.syxteen.commands.Check;
import io.nickname.syxteen.commands.NickCommand;
import io.nickname.syxteen.commands.Reload;
import io.nickname.syxteen.commands.Reset;
import io.nickname.syxteen.updater.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Set at the start of onEnable; getMain and setupFiles read it, so it is null before then.
	 */
	public static Main main;
	/**
	 * Read once when the plugin object is built; the command classes take their version text from
	 * here.
	 */
	public PluginDescriptionFile pdf = this.getDescription();
	public List<Player> nicked = new ArrayList<Player>();
	/**
	 * Maps UUID strings to raw nicknames whose '&' codes are not yet translated; filled by
	 * setupFiles and written back by save.
	 */
	public FileConfiguration database;
	public File dFile;
	String prefix = ChatColor.BLUE + "Nickname " + ChatColor.DARK_GRAY + ChatColor.BOLD + "||";

	public void onEnable() {
		// Must come before setupFiles, which reaches the data folder through getMain().
		main = this;
		final Logger logger = this.getLogger();
		this.registerCmds();
		Bukkit.getPluginManager().registerEvents(this, this);
		setupFiles();
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "Enabled Configs-files!");
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "User data has been loaded");
		// copyDefaults(true) fills keys missing from config.yml with the plugin's default values,
		// and saveConfig writes the result, so later reads such as Config.prefix find a value.
		this.loadConfig();
		// The callback compares the fetched version with plugin.yml ignoring case; any difference,
		// not only a newer one, is reported as an update.
		new UpdateChecker(this, 69772).getVersion(version -> {
	    	logger.info(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "Checking for updates...");
	        if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
	        	logger.info(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "There is an update!");
	        } else {
	        	logger.info(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "up to date!");
	        }
	    });
	}

	@EventHandler
	public void pJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// A player gets the check only if both the config flag and the NickName.notify permission
		// are set.
		if(this.getConfig().getBoolean("Config.notify")) {
			
		if(p.hasPermission("NickName.notify")) {
			p.sendMessage("Checking for updates (NickName)...");
		    new UpdateChecker(this, 69772).getVersion(version -> {
		        if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
		            p.sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "There is an update!");
		        } else {
		            p.sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "up to date!");
		        }
		    });
		}
		}
	}

	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.RED + "Disabled Configs-files!");
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.RED + "User data disabling!");
	}

	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		this.saveConfig();
	}

	public static Main getMain() {
		return main;
	}

	public void setupFiles() {
		// mkdirs also creates any missing parent folders.
		if (!getMain().getDataFolder().exists()) {
			getMain().getDataFolder().mkdirs();
		}
		dFile = new File(getMain().getDataFolder(), "database.yml");
		if (!dFile.exists()) {
			try {
				dFile.createNewFile();
			} catch (IOException ex) {
				// Failing to create the file disables the plugin, but the load below still runs.
				Bukkit.getPluginManager().disablePlugin(this);
			}
		}
		// A new empty file loads as an empty configuration, so at first hasNick is false for every
		// player.
		database = YamlConfiguration.loadConfiguration(dFile);
	}

	public FileConfiguration getData() {
		return database;
	}

	/**
	 * The whole database is written on each call; a write failure disables the plugin instead of
	 * throwing to the caller.
	 */
	public void save() {
		try {
			database.save(dFile);
		} catch (IOException ex) {
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}

	/**
	 * Each name must be declared in plugin.yml, or getCommand returns null here.
	 */
	public void registerCmds() {
		getCommand("nick").setExecutor(new NickCommand());
		getCommand("reset").setExecutor(new Reset());
		getCommand("checknick").setExecutor(new Check());
		getCommand("nnreload").setExecutor(new Reload());
	}

	public void undoNick(Player player) {
		// Setting a key to null removes it, so hasNick returns false afterwards.
		database.set(player.getUniqueId().toString(), null);
		save();
		player.setDisplayName(null);
		player.setCustomName(null);
		player.setPlayerListName(null);
	}

	/**
	 * The nick is stored raw and only translated when applied; the added RESET stops its colours
	 * running into text after it, so "&cBob" is stored as typed but shown red, then reset.
	 */
	public void setNick(Player player, String nick) {
		database.set(player.getUniqueId().toString(), nick);
		save();
		player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setCustomName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
	}

	public boolean hasNick(Player player) {
		return database.contains(player.getUniqueId().toString());
	}

	/**
	 * Looks up the key given as player, expected to be a UUID string, and returns nick when it is
	 * absent; a stored value that is not a String fails the cast.
	 */
	public String getNick(final String player, final String nick) {
		return (String) database.get(player, nick);
	}

	/**
	 * The display, custom and list names are restored on join, as setNick sets them.
	 */
	@EventHandler
	public void onJoinData(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		if (database.contains(player.getUniqueId().toString())) {
			String nick = ChatColor.translateAlternateColorCodes('&', database.getString(player.getUniqueId().toString())) + ChatColor.RESET;
			player.setDisplayName(nick);
			player.setCustomName(nick);
			player.setPlayerListName(nick);
		}
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		final Player player = e.getPlayer();
		// Read before the contains check; null when absent, but only used inside the branch.
		final String nick = (String) this.database.get(player.getUniqueId().toString());
		if (this.database.contains(player.getUniqueId().toString())) {
			player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
			player.setCustomName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
			player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		}
	}

}
