/*
 * Each test wipes the plugins folder and playerdata.yml, starts a local HTTP server that answers
 * version lookups from the versions map, and points the nickname.update.url property at it. It
 * then boots a new server that loads Main through the test class loader. Tests drive players with
 * typed lines through server.run and check three things: the messages kept on each sender, the
 * names set on the player, and the UUID keys written to database.yml. Records from the NickName
 * logger are gathered into log so that the asynchronous update check can be awaited. restart
 * builds a new server but keeps the files on disk, which lets tests check what survives a restart.
 */
package io.nickname.syxteen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.nickname.syxteen.api.NickNameAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/**
 * Runs NickName in the stand-in server, with typed lines as a user would, in target/server.
 */
class NickNameTest {
	/**
	 * Relative to the working directory, the same place the plug-in's data folder plugins/<name>
	 * resolves against.
	 */
	static final File DATABASE = new File("plugins/NickName/database.yml");
	static final File CONFIG = new File("plugins/NickName/config.yml");
	/**
	 * Maps a resource id to the version text that the update server returns; the test thread fills
	 * it while that server reads it.
	 */
	final Map<String, String> versions = new ConcurrentHashMap<String, String>();
	/**
	 * Copy-on-write because the handler can append from the scheduler's background thread while
	 * await streams over the list.
	 */
	final List<String> log = new CopyOnWriteArrayList<String>();
	/**
	 * java.util.logging hands out one logger per name, so a handler added here sees what a plug-in
	 * named NickName logs through getLogger.
	 */
	final Logger logger = Logger.getLogger("NickName");
	final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			// Only the message text is kept, without the level, so await matches against the text
			// alone.
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	HttpServer updates;
	Server server;
	Main plugin;

	@BeforeEach
	void start() throws Exception {
		// Reverse order puts children before their parent directory, which can only be deleted
		// once it is empty.
		if (new File("plugins").exists())
			Files.walk(new File("plugins").toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		// Without this, custom names saved by an earlier test would come back on join.
		new File("playerdata.yml").delete();
		// Port 0 lets the system pick a free port, which is read back on the next line.
		updates = UpdateServer.start(0, versions);
		// Must be set before restart enables the plug-in, because the update check reads the
		// property when it runs.
		System.setProperty("nickname.update.url", "http://localhost:" + updates.getAddress().getPort());
		// Added before restart so the lines logged during enable are caught.
		logger.addHandler(handler);
		restart();
	}

	@AfterEach
	void stop() {
		server.stop();
		updates.stop(0);
		// The logger is shared across tests, so a handler left in place would keep feeding the
		// lists of finished tests.
		logger.removeHandler(handler);
	}

	void restart() throws Exception {
		if (server != null)
			server.stop();
		// A new Server registers itself with Bukkit, so static Bukkit calls reach the newest one.
		server = new Server();
		// The test class loader must find plugin.yml and config.yml on the class path.
		plugin = (Main) server.load(getClass().getClassLoader());
	}

	/** Joins a player who holds the given permissions ("op" for all). */
	Player join(String name, String... permissions) {
		// Permissions are granted before the join, so a join listener already sees them.
		for (String permission : permissions)
			server.run(permission.equals("op") ? "op " + name : "perm " + name + " " + permission);
		return server.join(name);
	}

	static String stored(Player player) {
		// Reads the file each time, so only what the plug-in has saved counts; gives null when the
		// UUID has no entry.
		return YamlConfiguration.loadConfiguration(DATABASE).getString(player.getUniqueId().toString());
	}

	static void assertSent(CommandSender sender, String text) {
		assertTrue(sender.messages.stream().anyMatch(message -> message.contains(text)), sender.getName() + " was not sent: " + text + "\n" + sender.messages);
		// Clearing means a later assertSent cannot pass on a message that was already matched.
		sender.messages.clear();
	}

	static void assertNames(Player player, String display, String custom, String list) {
		assertEquals(display, player.getDisplayName());
		assertEquals(custom, player.getCustomName());
		assertEquals(list, player.getPlayerListName());
	}

	/** Waits up to five seconds for a line holding the text, as the update check runs off the main thread. */
	static void await(List<String> lines, String text) throws InterruptedException {
		// Checks 100 times at 50 ms intervals, which is the five seconds.
		for (int i = 0; i < 100 && lines.stream().noneMatch(line -> line.contains(text)); i++)
			Thread.sleep(50);
		assertTrue(lines.stream().anyMatch(line -> line.contains(text)), "no line holds: " + text + "\n" + lines);
	}

	@Test
	void enableWritesTheFilesAndDisableSaysSo() throws Exception {
		CommandSender console = Bukkit.getConsoleSender();
		// The database file exists after enable even when no nick was set.
		assertTrue(DATABASE.isFile());
		String config = Files.readString(CONFIG.toPath());
		assertTrue(config.contains("prefix: '&9Nickname &8&l|| '") && config.contains("notify: true"), config);
		assertSent(console, "Enabled Configs-files!");
		server.stop();
		// The console's messages were cleared by the assert above, so only messages sent during
		// stop can match.
		assertSent(console, "User data disabling!");
	}

	@Test
	void nickWithoutArgumentsShowsHelp() {
		Player steve = join("Steve", "nickname.nick");
		server.run("Steve /nick");
		// Matches an exact whole message here, not a substring.
		assertTrue(steve.messages.contains("§9 /nnreload§8 - §7Reloads Configuration!!"), steve.messages.toString());
		assertSent(steve, "Version: §f1.0");
		assertNull(stored(steve));
	}

	@Test
	void nickSetsAndStoresTheOwnNick() {
		Player steve = join("Steve", "nickname.nick");
		server.run("Steve /nick &bAlex");
		assertSent(steve, "§9Nickname §8§l|| §bYou are now known as §bAlex");
		assertEquals("&bAlex", stored(steve));
		// The database keeps the & codes as typed, while the names get § codes with a trailing §r.
		assertNames(steve, "§bAlex§r", "§bAlex§r", "§bAlex§r");
	}

	@Test
	void nickOtherNeedsItsPermissionAndAnOnlinePlayer() {
		Player steve = join("Steve", "nickname.nick");
		Player alex = join("Alex");
		server.run("Steve /nick &cBob Alex");
		assertSent(steve, "[!] You don't have permission!");
		server.run("perm Steve nickname.nick.other");
		server.run("Steve /nick &cBob Nobody");
		assertSent(steve, "player not found!");
		assertNull(stored(alex));
		// "al" is not a full name; the server's getPlayer finds Alex as the first online name that
		// starts with it.
		server.run("Steve /nick &cBob al");
		assertSent(steve, "§7Alex§b is now known as §cBob");
		assertEquals("&cBob", stored(alex));
		assertNames(alex, "§cBob§r", "§cBob§r", "§cBob§r");
	}

	@Test
	void resetRemovesTheOwnNickOnce() {
		Player steve = join("Steve", "nickname.nick", "nickname.reset");
		server.run("Steve /nick &bAlex");
		server.run("Steve /reset");
		assertSent(steve, "You've reset your nick!");
		assertNull(stored(steve));
		// Null custom name, and the plain name for display and list, match a fresh join.
		assertNames(steve, "Steve", null, "Steve");
		server.run("Steve /reset");
		assertSent(steve, "You have to nick yourself before resetting!");
	}

	@Test
	void resetOtherNeedsItsPermissionAnOnlinePlayerAndANick() {
		Player steve = join("Steve", "nickname.reset");
		Player alex = join("Alex", "op");
		server.run("Alex /nick &cBob");
		server.run("Steve /reset Alex");
		assertSent(steve, "[!] You don't have permission!");
		server.run("perm Steve nickname.reset.other");
		server.run("Steve /reset Nobody");
		assertSent(steve, "player not found!");
		server.run("Steve /reset Steve");
		assertSent(steve, "This player doesn't have a nick set!");
		server.run("Steve /reset Alex");
		assertSent(steve, "Alex's §bnick has been reset!");
		assertNull(stored(alex));
		assertNames(alex, "Alex", null, "Alex");
	}

	@Test
	void checknickTellsTheOwnNick() {
		Player steve = join("Steve", "op");
		server.run("Steve /checknick");
		assertSent(steve, "NickName check failed! You don't have a nickname");
		server.run("Steve /nick &bAlex");
		server.run("Steve /checknick");
		assertSent(steve, "You're nicked as §bAlex§r");
	}

	@Test
	void checknickOtherNeedsItsPermissionAnOnlinePlayerAndANick() {
		Player steve = join("Steve", "nickname.checknick");
		join("Alex", "op");
		server.run("Steve /checknick Alex");
		assertSent(steve, "[!] You don't have permission!");
		server.run("perm Steve nickname.checknick.other");
		server.run("Steve /checknick Nobody");
		assertSent(steve, "player not found!");
		server.run("Steve /checknick Alex");
		assertSent(steve, "NickName check failed! This player doesn't have a nick set!");
		server.run("Alex /nick &cBob");
		server.run("Steve /checknick Alex");
		assertSent(steve, "§7Alex's §bnicked as §9§cBob§r");
	}

	@Test
	void reloadRereadsConfigAndDatabase() throws IOException {
		Player steve = join("Steve", "op");
		server.run("Steve /nick &bAlex");
		Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("&9Nickname", "&aNewPrefix"));
		// An empty YAML map, so after reload the nick set above is gone.
		Files.writeString(DATABASE.toPath(), "{}\n");
		server.run("Steve /nnreload");
		assertSent(steve, "§b§nPlugin has been reloaded!");
		server.run("Steve /checknick");
		assertSent(steve, "§aNewPrefix §8§l|| §cNickName check failed!");
		// An unclosed flow sequence is not valid YAML, so this reload fails and checknick still
		// finds no nick.
		Files.writeString(DATABASE.toPath(), "a: [b\n");
		server.run("Steve /nnreload");
		assertSent(steve, "[error] config could not reloaded!");
		server.run("Steve /checknick");
		assertSent(steve, "NickName check failed!");
	}

	@Test
	void joinRestoresTheNamesAfterARestartAndQuitKeepsThem() throws Exception {
		Player steve = join("Steve", "op");
		server.run("Steve /nick &bAlex");
		// Quit saves the custom name to playerdata.yml, and the names on the object stay set.
		server.run("quit Steve");
		assertNames(steve, "§bAlex§r", "§bAlex§r", "§bAlex§r");
		restart();
		// On join the server resets display and list names to the plain name and restores only the
		// custom name, so equal names here show that the plug-in restores them from its database.
		steve = join("Steve");
		assertNames(steve, "§bAlex§r", "§bAlex§r", "§bAlex§r");
	}

	@Test
	void commandsRefusePlayersWithoutPermissionAndTheConsole() {
		Player steve = join("Steve");
		// Each command is tried by Steve, who holds no permission, and then by the console.
		for (String command : new String[] { "/nick", "/reset", "/checknick", "/nnreload" }) {
			server.run("Steve " + command);
			assertSent(steve, "§9Nickname §8§l|| §c[!] You don't have permission!");
			server.run(command);
			assertSent(Bukkit.getConsoleSender(), "§c[!] Only players are can execute this command in-game!");
		}
	}

	@Test
	void apiSetsAndResetsANickAsTheCommandsDo() {
		Player steve = join("Steve");
		// Goes through the API directly, with no command or permission involved.
		new NickNameAPI().setPlayerNick(steve, "&cBob");
		assertEquals("&cBob", stored(steve));
		assertNames(steve, "§cBob§r", "§cBob§r", "§cBob§r");
		new NickNameAPI().resetPlayerNick(steve);
		assertNull(stored(steve));
		assertNames(steve, "Steve", null, "Steve");
	}

	@Test
	void getNickReturnsTheStoredNickOrTheGivenDefault() {
		Player steve = join("Steve", "op");
		server.run("Steve /nick &bAlex");
		assertEquals("&bAlex", plugin.getNick(steve.getUniqueId().toString(), "none"));
		// An unknown key gives back the given default.
		assertEquals("none", plugin.getNick("nobody", "none"));
	}

	@Test
	void enableLogsTheUpdateCheck() throws Exception {
		// 9.9 differs from the plug-in's version 1.0, shown in the help text, so an update is
		// reported.
		versions.put("69772", "9.9");
		restart();
		await(log, "§9[NickName] §bChecking for updates...");
		await(log, "There is an update!");
		versions.put("69772", "1.0");
		restart();
		await(log, "up to date!");
	}

	@Test
	void joinNoticeGoesOnlyToNotifyHoldersWhenEnabled() throws Exception {
		versions.put("69772", "9.9");
		// Mixed case works because nodes are lower-cased both when granted and when checked.
		Player steve = join("Steve", "NickName.notify");
		Player alex = join("Alex");
		await(steve.messages, "There is an update!");
		// Exactly these two messages, in this order, reach the notify holder.
		assertEquals(List.of("Checking for updates (NickName)...", "§9[NickName] §bThere is an update!"), steve.messages);
		assertTrue(alex.messages.isEmpty());
		server.run("quit Steve");
		steve.messages.clear();
		Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("notify: true", "notify: false"));
		// reloadConfig rereads config.yml from the data folder, so notify: false takes effect
		// without a restart.
		plugin.reloadConfig();
		// Steve's earlier Player object is returned again, so its cleared message list is the one
		// checked.
		server.join("Steve");
		assertTrue(steve.messages.isEmpty());
	}

	@Test
	void unreachableUpdateSiteLeavesAWarningOnly() throws Exception {
		// With the update server stopped before restart, the check meets a refused connection.
		updates.stop(0);
		restart();
		await(log, "Cannot look for updates: Connection refused");
		assertTrue(plugin.isEnabled());
		Player steve = join("Steve", "op");
		server.run("Steve /nick &bAlex");
		assertSent(steve, "You are now known as");
		// The checking line is absent here, so it is logged only once a version comes back from
		// the site.
		assertFalse(log.stream().anyMatch(line -> line.contains("Checking for updates")));
	}
}
