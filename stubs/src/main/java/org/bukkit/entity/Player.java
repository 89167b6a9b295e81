// Stand-in for the Bukkit API: a player of the stand-in server, with an offline-mode UUID.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final UUID uuid;
	private String displayName;
	private String customName;
	private String listName;

	public Player(String name) {
		super(name);
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		displayName = listName = name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + getName() + "] " + message);
	}

	/**
	 * Null puts the plain name back, for the display and list names alike.
	 */
	public void setDisplayName(String name) {
		displayName = name == null ? getName() : name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public String getCustomName() {
		return customName;
	}

	public void setPlayerListName(String name) {
		listName = name == null ? getName() : name;
	}

	public String getPlayerListName() {
		return listName;
	}
}
