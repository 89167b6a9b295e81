// Stand-in for the game server: loads one plug-in from its jar, enables it and takes typed lines
// for players joining, quitting and running commands. Players keep their custom name in
// playerdata.yml, as the game keeps it in its saved player data.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	final CommandSender console = new CommandSender("CONSOLE");
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final File playerData = new File("playerdata.yml");
	private final YamlConfiguration saved = YamlConfiguration.loadConfiguration(playerData);
	private JavaPlugin plugin;

	public Server() {
		console.op = true;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server();
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.run(line);
			} catch (RuntimeException ex) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not run " + line, ex);
			}
		}
		server.stop();
	}

	/**
	 * Loads the plug-in named by the plugin.yml that the class loader holds, and enables it.
	 */
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.setEnabled(true);
		return plugin;
	}

	/**
	 * One typed line: join NAME, quit NAME, op NAME, perm NAME NODE, list, NAME /command args or
	 * /command args for the console.
	 */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		if (line.trim().startsWith("/")) {
			dispatch(console, line.trim());
		} else if (words.length > 1 && words[1].startsWith("/")) {
			Player player = players.get(words[0].toLowerCase());
			if (player == null || !online.contains(player))
				System.out.println(words[0] + " is not online");
			else
				dispatch(player, line.substring(line.indexOf('/')));
		} else if (words[0].equals("join") && words.length == 2) {
			join(words[1]);
		} else if (words[0].equals("quit") && words.length == 2) {
			quit(words[1]);
		} else if (words[0].equals("op") && words.length == 2) {
			player(words[1]).op = true;
		} else if (words[0].equals("perm") && words.length == 3) {
			player(words[1]).permissions.add(words[2].toLowerCase());
		} else if (words[0].equals("list")) {
			for (Player player : online)
				System.out.println(player.getName() + ": display name " + player.getDisplayName() + ", custom name " + player.getCustomName() + ", list name " + player.getPlayerListName());
		} else {
			System.out.println("Unknown line. Type join NAME, quit NAME, op NAME, perm NAME NODE, list, NAME /command, /command or stop");
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.substring(1).trim().split(" +");
		Command command = plugin.getCommand(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command.");
		else if (!plugin.isEnabled())
			sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getName() + " is disabled.");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * A joining player starts with the plain name as display and list name, and the custom name
	 * from the saved player data.
	 */
	public Player join(String name) {
		Player player = player(name);
		if (!online.contains(player)) {
			player.setDisplayName(null);
			player.setPlayerListName(null);
			player.setCustomName(saved.getString(player.getUniqueId().toString()));
			online.add(player);
			System.out.println(player.getName() + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public void quit(String name) {
		Player player = getPlayer(name);
		if (player != null) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			online.remove(player);
			savePlayer(player);
			System.out.println(player.getName() + " left the game");
		}
	}

	private void savePlayer(Player player) {
		saved.set(player.getUniqueId().toString(), player.getCustomName());
		try {
			saved.save(playerData);
		} catch (IOException ex) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save " + playerData, ex);
		}
	}

	/**
	 * Saves the online players' data and disables the plug-in.
	 */
	public void stop() {
		for (Player player : online)
			savePlayer(player);
		pluginManager.disablePlugin(plugin);
	}

	/**
	 * An online player by name, or else the first whose name starts with it; null if none.
	 */
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : online) {
			if (player.getName().equalsIgnoreCase(name))
				return player;
			if (found == null && player.getName().toLowerCase().startsWith(name.toLowerCase()))
				found = player;
		}
		return found;
	}
}
