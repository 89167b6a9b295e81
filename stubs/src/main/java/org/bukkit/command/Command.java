// Stand-in for the Bukkit API: a command named in plugin.yml, run by the executor the plug-in sets.
package org.bukkit.command;

public class Command {
	private final String label;
	private CommandExecutor executor;

	public Command(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the command; as on the game server, an executor that returns false gets the usage text
	 * sent to the sender.
	 */
	public void execute(CommandSender sender, String used, String[] args) {
		if (!executor.onCommand(sender, this, used, args))
			sender.sendMessage("/" + used);
	}
}
