/*
 * Handles /nick for players only, choosing by argument count: none shows help, one sets the
 * sender's own nick, two set the nick of a named online player. The message prefix comes from the
 * config each time. nickname.nick is needed for any use, and nickname.nick.other as well for the
 * two-argument form.
 */
package io.nickname.syxteen.commands;

import io.nickname.syxteen.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NickCommand implements CommandExecutor {
	/**
	 * Made when registerCmds runs inside onEnable, so the plugin is already loaded.
	 */
	Main plugin = Main.getPlugin(Main.class);

	public Player p;
	/**
	 * Captured once when the executor is created.
	 */
	String version = plugin.pdf.getVersion();

	public boolean onCommand(CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "[!] Only players are can execute this command in-game!");
			return true;
		}
		Player player = (Player) sender;

		String prefix = plugin.getConfig().getString("Config.prefix");
		// Every '&' becomes '§', not only those before a valid colour code, so a prefix "&9Nick
		// &&" turns into "§9Nick §§".
		prefix = prefix.replaceAll("&", "§");

		if (cmd.getLabel().equalsIgnoreCase("nick")) {
			if (!player.hasPermission("nickname.nick")) {
				player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
				return true;
			} else if (args.length == 0) {
				player.sendMessage("");
				player.sendMessage("§8§m----------[§8 §9§lNickName §8§m]----------");
				player.sendMessage("");
				player.sendMessage("§b§lHelp Commands:");
				player.sendMessage(ChatColor.BLUE + " /nick <nick> / <player>" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Set the nick of player!");
				player.sendMessage(ChatColor.BLUE + " /reset / <player>" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Resets the nick of player!");
				player.sendMessage(ChatColor.BLUE + " /checknick / <player>" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Shows you the players nick!");
				player.sendMessage(ChatColor.BLUE + " /nnreload" + ChatColor.DARK_GRAY + " - " + ChatColor.GRAY + "Reloads Configuration!!");
				player.sendMessage("");
				player.sendMessage(" §b§lPlugin Infomation:");
				player.sendMessage(ChatColor.BLUE + " Plugin Dev: " + ChatColor.WHITE + "@Quillmere");
				player.sendMessage(ChatColor.BLUE + " Version: " + ChatColor.WHITE + this.version);
				player.sendMessage("");
				player.sendMessage("§8§m--------------------------------");
				return true;
			} else if (args.length == 1) {
				final String nick = args[0];
				// The reply shows the translated nick, while setNick stores the raw text.
				player.sendMessage(prefix + ChatColor.AQUA + "You are now known as " + ChatColor.translateAlternateColorCodes('&', nick));
				Main.getMain().setNick(player, nick);
				return true;
			} else if (args.length == 2) {
				// Here args[0] is the nick and args[1] the target's name.
				if (!player.hasPermission("nickname.nick.other")) {
					player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
					return true;
				}
				// Finds online players only, giving null for anyone else.
				final Player target = Bukkit.getServer().getPlayer(args[1]);
				if (target == null) {
					sender.sendMessage(prefix + ChatColor.RED + "player not found!");
					return true;
				}
				final String nick = args[0];
				sender.sendMessage(prefix + ChatColor.GRAY + target.getName() + ChatColor.AQUA + " is now known as " + ChatColor.translateAlternateColorCodes('&', nick));
				Main.getMain().setNick(target, nick);
				return true;
			}
		}
		// Returning false makes Bukkit print the command's usage text. This is reached only with
		// three or more args.
		return false;
	}
}
