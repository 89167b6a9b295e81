package io.nickname.syxteen;

import io.nickname.syxteen.commands.Check;
import io.nickname.syxteen.commands.NickCommand;
import io.nickname.syxteen.commands.Reset;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
	
	
	public static Main main;
	public PluginDescriptionFile pdf = getDescription();
	public List<Player> nicked = new ArrayList<Player>();
	
    private FileConfiguration database;
    private File dFile;
    
    /**
     * When the plugin has been enabled this
     * Method here will be loaded
     */
    public void onEnable() {
    	// Must be set before setupFiles, which reads the data folder through this static field.
    	main = this;
    	registerCmds();
    	Bukkit.getPluginManager().registerEvents(this, this);
    	// Loads database.yml into memory; getData, hasNick, setNick and the join handler all read
    	// it, so it is null until this line runs.
    	setupFiles();
    	Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "Enabled Configs-files!");
    	Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.AQUA + "User data has been loaded");
                loadConfig();
    }
    
    public void onDisable() {
    	Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.RED + "Disabled Configs-files!");
    	Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[NickName] " + ChatColor.RED + "User data disabling!");
    }
    
    
    public void loadConfig() {
                // Merges the defaults bundled with the plugin into config.yml. The commands read
                // Config.prefix from this config and call replaceAll on it, so that key must
                // resolve to a string.
                getConfig().options().copyDefaults(true);
                saveConfig();
                
        }
    

    
    String prefix = ChatColor.BLUE + "Nickname " + ChatColor.DARK_GRAY + ChatColor.BOLD + "||";
    
    
    
    
    public static Main getMain() {
    	
    	return main;
    }
    
    public void setupFiles() {
    	if (!main.getDataFolder().exists()) {
    		main.getDataFolder().mkdirs();
    	}
    	// Keys in this file are player UUID strings; values are the raw nick text with its &
    	// colour codes untranslated.
    	dFile = new File(main.getDataFolder(), "database.yml");
    	if (!dFile.exists()) {
    		try {
    			dFile.createNewFile();
    		} catch (IOException ex) {
    			Bukkit.getPluginManager().disablePlugin(this);
    		}
    	}
    	database = YamlConfiguration.loadConfiguration(dFile);
    }
    
    public FileConfiguration getData() {
    	return database;
    }
    
    /**
     * Rewrites the whole file on every nick change. An IOException disables the plugin.
     */
    public void save() {
    	try {
    		database.save(dFile);
    	} catch (IOException ex) {
    		Bukkit.getPluginManager().disablePlugin(this);
    	}
    }
    
    
    /**
     * Registers the commands being used 
     * Their classes
     */
    public void registerCmds() {
		getCommand("nick").setExecutor(new NickCommand());
		getCommand("reset").setExecutor(new Reset());
		getCommand("checknick").setExecutor(new Check());

    }
    
    /**
     * Undo's a nick 
     * Removing the nick from Database
     * @param player
     */
	public void undoNick(Player player) {
		// Setting the key to null removes it, so hasNick returns false afterwards.
		database.set(player.getUniqueId().toString(), null);
		save();
		player.setDisplayName(null);
		player.setCustomName(null);
		player.setPlayerListName(null);
	}
    
	/**
	 * This method handles setting the nick
	 * for both database and the in game nick
	 * @param player
	 * @param nick
	 */
	public void setNick(Player player, String nick) {
		// Stores the raw nick and translates & codes only for display. RESET is appended so the
		// colour does not carry into text after the name.
		database.set(player.getUniqueId().toString(), nick);
		save();
		player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setCustomName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
	}
	
	/**
	 * Checks if player has a nick
	 * if the player does, returns true
	 * if the player DOESN'T, returns False
	 * @param player
	 * @return
	 */
	public boolean hasNick(Player player) {
		// True for any value stored under the UUID key, whatever its content.
		return database.contains(player.getUniqueId().toString());
	}
	
	
	/**
	 * Gets the nick from the database key
	 * @param player
	 * @param nick
	 */
	public void getNick(String player, String nick) {
		database.get(player, nick);
	}
	
	/**
	 * When a player joins with a stored nick,
	 * their display name gets set
	 * @param e
	 */
	@EventHandler
	public void onJoinData(PlayerJoinEvent e) {
		Player player = e.getPlayer();
			if (database.contains(player.getUniqueId().toString())) {
				// The display, custom and list names are restored from the stored value on join.
				String nick = ChatColor.translateAlternateColorCodes('&', database.getString(player.getUniqueId().toString())) + ChatColor.RESET;
				player.setDisplayName(nick);
				player.setCustomName(nick);
				player.setPlayerListName(nick);
			}
	}
	
	/**
	 * When a player leaves we get their nick
	 * based off via a key 
	 * and their UUID
	 * @param e
	 */
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		// Null when no key exists; it is only used inside the contains check below.
		String nick = (String) database.get(player.getUniqueId().toString());
		if (database.contains(player.getUniqueId().toString())) {
			player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
			player.setCustomName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
			player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		}
	}
}
