/*
 * Sets or clears a nickname with the same steps as Main.setNick and Main.undoNick, writing the
 * plugin's shared database field and saving it at once.
 */
package io.nickname.syxteen.api;

import io.nickname.syxteen.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class NickNameAPI {

	/**
	 * Looks up the loaded plugin instance, so this object must be made after the plugin is loaded.
	 */
	Main plugin = Main.getPlugin(Main.class);

	public void setPlayerNick(final Player player, final String nick) {
		plugin.database.set(player.getUniqueId().toString(), nick);
		plugin.save();
		player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setCustomName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
		player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', nick) + ChatColor.RESET);
	}

	public void resetPlayerNick(Player player) {
		plugin.database.set(player.getUniqueId().toString(), null);
		plugin.save();
		player.setDisplayName(null);
		player.setCustomName(null);
		player.setPlayerListName(null);
	}
}
