/*
 * Answers the checknick command by reporting a nickname: the sender's own with no arguments, or
 * that of a named online player with one argument. Whether a nick exists is decided by the
 * database entry through hasNick. The text shown is the player's custom name, which setNick and
 * the join handler set to the colored nick followed by a reset.
 */
package io.nickname.syxteen.commands;

import io.nickname.syxteen.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Check implements CommandExecutor {

	Main plugin = Main.getPlugin(Main.class);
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
		// Converts every ampersand in the configured prefix into a section sign so that its color
		// codes render.
		prefix = prefix.replaceAll("&", "§");
		if (cmd.getLabel().equalsIgnoreCase("checknick")) {
			if (!player.hasPermission("nickname.checknick")) {
		        player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
		        return true;
		    } else if (args.length == 0) {
		    	// The if and else-if together cover both outcomes, so a bare checknick always
		    	// returns true here.
		    	if (plugin.hasNick(player)) {
			    	player.sendMessage(prefix + ChatColor.AQUA + "You're nicked as " + player.getCustomName());
		    	return true;
		    	} else if (!plugin.hasNick(player)) {
		    		player.sendMessage(prefix + ChatColor.RED + "NickName check failed! You don't have a nickname");
		    		return true;
		    	}
		    } else if (args.length == 1) {
		    	// Checking another player needs nickname.checknick.other in addition to
		    	// nickname.checknick.
		    	if (!player.hasPermission("nickname.checknick.other")) {  
		    		player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
		    		return true;
		    	}
		    	Player target = Bukkit.getServer().getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(prefix + ChatColor.RED + "player not found!");
                    return true;
                }
                // Only players with a stored database entry reach the custom-name message below.
                if(!plugin.hasNick(target)) {
                	player.sendMessage(prefix + ChatColor.RED + "NickName check failed! This player doesn't have a nick set!");
            		return true;
                }
                sender.sendMessage(prefix + ChatColor.GRAY + target.getName() + "'s " + ChatColor.AQUA + "nicked as " + ChatColor.BLUE + target.getCustomName());
                return true;

		    }
		}
		// Two or more args fall through to false, which makes Bukkit print the command's usage text.
		return false;
	} 
}
