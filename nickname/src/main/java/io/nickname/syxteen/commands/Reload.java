/*
 * Handles /nnreload for players holding nickname.reload. With no arguments it sends a banner, then
 * reloads config.yml from disk and writes it back, and reloads database.yml into the shared
 * configuration and saves it. Any exception on the way is caught and reported to the player and
 * the console.
 */
package io.nickname.syxteen.commands;

import io.nickname.syxteen.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Reload implements CommandExecutor {
	Main plugin = Main.getPlugin(Main.class);

	public Player p;
	String version = plugin.pdf.getVersion();

	public boolean onCommand(CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "[!] Only players are can execute this command in-game!");
			return true;
		}
		Player player = (Player) sender;

		// The prefix is read before the reload below, so a changed prefix shows from the next
		// command.
		String prefix = plugin.getConfig().getString("Config.prefix");
		prefix = prefix.replaceAll("&", "§");

		if (cmd.getLabel().equalsIgnoreCase("nnreload")) {
			if (!player.hasPermission("nickname.reload")) {
				player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
				return true;
			} else if (args.length == 0) {
				try {
					// The banner is sent before the reload runs, so it appears even when the
					// reload fails, followed by the error text.
					player.sendMessage("");
					player.sendMessage("§8§m----------[§8 §9§lNickName §8§m]----------");
					player.sendMessage("");
					player.sendMessage("§b§nPlugin has been reloaded!");
					player.sendMessage("");
					player.sendMessage(" §b§lPlugin Infomation:");
					player.sendMessage(ChatColor.BLUE + " Plugin Dev: " + ChatColor.WHITE + "@Quillmere");
					player.sendMessage(ChatColor.BLUE + " Version: " + ChatColor.WHITE + this.version);
					player.sendMessage("");
					player.sendMessage("§8§m--------------------------------");
					// reloadConfig reads the file from disk, and saveConfig writes that back
					// straight away.
					plugin.reloadConfig();
					plugin.saveConfig();
					// load replaces the in-memory data with the file's contents; since setNick
					// saves at once, they normally match. Malformed YAML makes load throw, which
					// the catch below handles.
					plugin.database.load(plugin.dFile);
					plugin.database.save(plugin.dFile);
				} catch (Exception e) {
					player.sendMessage(ChatColor.RED + "[error] config could not reloaded! [look in console for more information] - If you can not solve this, you may contact 'Quillmere' on spigotmc!");
					e.printStackTrace();
					plugin.getLogger().info(ChatColor.RED + "[error] config could not reloaded! If you can not solve this, you may contact 'Quillmere' on spigotmc!");
					plugin.getLogger().info(ChatColor.RED + "[error] Make sure to copy the error log, 'Quillmere' will need this!");
				}
				// This form and a denial return true; extra arguments fall through to the usage text.
				return true;
			}
		}
		return false;
	}
}
