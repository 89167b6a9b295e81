// Stand-in for the Bukkit API: runs a plug-in's task off the server's main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		Thread thread = new Thread(task, plugin.getName() + " async task");
		thread.start();
	}
}
