/*
 * Handles the reset command, which removes a stored nickname from the sender or, given one
 * argument, from a named online player. Both paths check permissions and whether a database entry
 * exists before calling Main.undoNick. That call deletes the UUID key, saves the database and
 * clears the display, custom and list names.
 */
package io.nickname.syxteen.commands;

import io.nickname.syxteen.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Reset implements CommandExecutor {
	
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
		// Every ampersand in the configured prefix becomes a section sign so that color codes in
		// it render.
		prefix = prefix.replaceAll("&", "§");
		if (cmd.getLabel().equalsIgnoreCase("reset")) {
			if (!player.hasPermission("nickname.reset")) {
		        player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
		        return true;
		    } else if (args.length == 0) {
		    	// Resetting without a stored nick sends an error instead of calling undoNick.
		    	if (plugin.hasNick(player)) {
			    	Main.getMain().undoNick(player);
			    	player.sendMessage(prefix + ChatColor.BLUE + "You've reset your nick!");
		    	return true;
		    	} else if (!plugin.hasNick(player)) {
		    		player.sendMessage(prefix + ChatColor.RED + "You have to nick yourself before resetting!");
		    		return true;
		    	}
		    } else if (args.length == 1) {
		    	// Resetting another player needs nickname.reset.other as well as nickname.reset.
		    	if (!player.hasPermission("nickname.reset.other")) {  
		    		player.sendMessage(prefix + ChatColor.RED + "[!] You don't have permission!");
		    		return true;
		    	}
		    	Player target = Bukkit.getServer().getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(prefix + ChatColor.RED + "player not found!");
                    return true;
                }
                if(!plugin.hasNick(target)) {
                	player.sendMessage(prefix + ChatColor.RED + "This player doesn't have a nick set!");
            		return true;
                }
                // The confirmation goes out before undoNick runs; target.getName() is the account
                // name, not the nick, so this order does not change the text.
                sender.sendMessage(prefix + ChatColor.GRAY + target.getName() + "'s " + ChatColor.AQUA + "nick has been reset!");
			    Main.getMain().undoNick(target);
			    return true;

		    }
		    }
		// Two or more args fall through to false, so Bukkit prints the usage text.
		return false;
	} 
}
