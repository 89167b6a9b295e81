/*
 * Handles the nick command for players: with no arguments it prints a help screen, with one it
 * nicknames the sender, and with two it nicknames another online player. Each path first checks
 * that the sender is a player and holds the right permission. It then hands the raw nick to
 * Main.setNick, which stores it under the player's UUID, saves the database and applies the
 * colored name.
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
	 * Resolved once, when Main.registerCmds builds this executor during onEnable, so the plugin
	 * instance already exists.
	 */
	Main plugin = Main.getPlugin(Main.class);
	public Player p;
	/**
	 * Version text from plugin.yml, shown on the help screen and read only once, at construction.
	 */
	String version = plugin.pdf.getVersion();


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[!] Only players are can execute this command in-game!");
            return true;
        }
        Player player = (Player) sender;
		String prefix;
		prefix = plugin.getConfig().getString("Config.prefix");
		// Turns every ampersand into a section sign, so a configured prefix of "&9[Nick]" prints
		// in blue; unlike translateAlternateColorCodes, it also converts ampersands that are not
		// followed by a color code.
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
		    	player.sendMessage(ChatColor.BLUE + " /nick <nick> / <player>" + ChatColor.DARK_GRAY + "- " + ChatColor.GRAY + "Set the nick of player!");
		    	player.sendMessage(ChatColor.BLUE + " /reset / <player>" + ChatColor.DARK_GRAY + "- " + ChatColor.GRAY + "Resets the nick of player!");
		    	player.sendMessage(ChatColor.BLUE + " /checknick / <player>" + ChatColor.DARK_GRAY + "- " + ChatColor.GRAY + "Shows you the players nick!");
		    	player.sendMessage("");
		    	player.sendMessage(" §b§lPlugin Infomation:");
		    	player.sendMessage(ChatColor.BLUE + " Plugin Dev: " + ChatColor.WHITE +  "PluginAuthor");
		    	player.sendMessage(ChatColor.BLUE + " Version: " + ChatColor.WHITE +  version);
		    	player.sendMessage("");
		    	player.sendMessage("§8§m--------------------------------");
		    	
		    	return true;
		    } else if(args.length == 1) {
		        // The nick is passed on raw, with its ampersand codes intact; setNick stores it
		        // that way and translates it only for the displayed names.
		        String nick = args[0];
		        player.sendMessage(prefix + ChatColor.AQUA + "You are now known as " + ChatColor.translateAlternateColorCodes('&', nick));
		        Main.getMain().setNick(player, nick);
		        return true;
		      } else if (args.length == 2) {
		    	  // Setting someone else's nick needs this node on top of nickname.nick.
		    	  if (!player.hasPermission("nickname.nick.other")) {
			    	  player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
			    	  return true;
			      } Player target = Bukkit.getServer().getPlayer(args[1]);
		    	  if (target == null) {
		    		  sender.sendMessage(prefix + ChatColor.RED + "player not found!");
		    		  return true;
		    	  }
		    	  // Here args[0] is the nick and args[1] the target, so "/nick &cBob Steve" gives
		    	  // Steve the red nick Bob.
		    	  String nick = args[0];
		    	  sender.sendMessage(prefix + ChatColor.GRAY + target.getName() + ChatColor.AQUA + " is now known as " + ChatColor.translateAlternateColorCodes('&', nick));
				  Main.getMain().setNick(target, nick);
				  return true;
		      }
		    }
		// Three or more args fall through to false, so Bukkit prints the usage text.
		return false;
	} 
}
