/*
 * Drives the sign-command plug-in end to end. Each test feeds scripted lines to ConsoleServer.run,
 * then checks the captured console text and the sign files under CommandSign.path. The
 * before-method removes those files and blocks.txt, so each test starts with no signs and no
 * placed blocks. A second run within one test acts as a restart: it replays blocks.txt and reloads
 * the saved signs. After each click the server prints cancelled or not cancelled, which shows
 * whether the plug-in claimed that click.
 */
package de.norvato.simple.signcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.bukkit.ConsoleServer;
import org.junit.Before;
import org.junit.Test;

/** Feeds the plug-in lines through the stand-in server, in an empty server folder. */
public class SignCommandTest {

	/**
	 * Setblock creates the nether world on first use; alice joins with all three permissions, bob
	 * with none.
	 */
	private static final String SIGNS = "setblock world 1 64 1 SIGN_POST\nsetblock world 2 64 2 WALL_SIGN\n"
			+ "setblock nether 1 64 1 SIGN_POST\njoin alice cs.bind cs.unbind cs.see\njoin bob\n";
	private static final String BOUND = SIGNS + "cmd alice csbind /say hi\nclick alice world 1 64 1\n";

	@Before
	public void emptyServerFolder() throws Exception {
		File[] signs = new File(CommandSign.path).listFiles();
		if(signs != null) for(File sign : signs) sign.delete();
		Files.deleteIfExists(Paths.get("blocks.txt"));
	}

	private static String run(String lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The finally block puts System.out back even when the server throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try{
			ConsoleServer.run(new BufferedReader(new StringReader(lines)));
		}finally{
			System.setOut(console);
		}
		// println writes the platform separator, which is turned into \n here so the expected
		// strings match on any system.
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	private static File sign(String name){
		return new File(CommandSign.path + name);
	}

	@Test
	public void startKeepsSignsAndDeletesBrokenOnes() throws Exception {
		// The wall sign behind Sign2.yml is turned to air, and blocks.txt keeps that change for
		// the second run.
		run(BOUND + "cmd alice csbind say 2\nclick alice world 2 64 2\nsetblock world 2 64 2 AIR\n");
		Files.write(sign("Sign3.yml").toPath(), "world: w\n".getBytes());
		// Sign3.yml lacks a cmd key and Sign4.yml has both keys, yet the assertions below expect
		// both to be deleted at the restart.
		Files.write(sign("Sign4.yml").toPath(), "world: 00000000-0000-0000-0000-000000000000\ncmd: say\n".getBytes());
		String out = run("stop\n");
		assertTrue(out, out.contains("Sign3.yml: command data missing\nSignCommands | 1 signs loaded.\nSignCommands | enabled!\n"
				+ "SignCommands | by Jane Doe on version 0.7\nSignCommands | disabled.\n"));
		assertTrue(sign("Sign.yml").exists());
		assertFalse(sign("Sign2.yml").exists() || sign("Sign3.yml").exists() || sign("Sign4.yml").exists());
	}

	@Test
	public void bind() throws Exception {
		// In order: alice omits the command, bob lacks cs.bind, and a second csbind during a
		// pending edit is refused; then rebinding a bound sign fails, and a free sign becomes
		// Sign2.yml.
		String out = run(SIGNS + "cmd alice csbind\ncmd bob csbind say\ncmd alice csbind /say hi\ncmd alice csbind x\n"
				+ "click alice world 1 64 1\ncmd alice csbind say 2\nclick alice world 1 64 1\ncmd alice csbind say 2\n"
				+ "click alice world 2 64 2\ncsbind say 3\n");
		assertTrue(out, out.contains("[alice] Usage: /csbind [command-to-bind] [command-args]\n"
				+ "bob issued server command: /csbind say\n[bob] You are not allowed to use this.\n"
				+ "alice issued server command: /csbind /say hi\n[alice] Step 2: click on your sign you want to bind\n"
				+ "alice issued server command: /csbind x\n[alice] Your are already editing a sign!\n"
				+ "[alice] CommandSign successfully created.\ncancelled\n"));
		assertTrue(out, out.contains("[alice] This sign already is a commandsign!\ncancelled\n"));
		assertTrue(out, out.contains("created.\ncancelled\nCONSOLE issued server command: /csbind say 3\nSignCommands | disabled."));
		// run clears Bukkit's worlds only when it starts, so the worlds of the finished run can
		// still be read here.
		String world = "world: " + Bukkit.getWorld("world").getUID() + "\n";
		assertEquals(world + "x: 1\ny: 64\nz: 1\ncmd: /say hi\n", new String(Files.readAllBytes(sign("Sign.yml").toPath()), "UTF-8"));
		assertEquals(world + "x: 2\ny: 64\nz: 2\ncmd: say 2\n", new String(Files.readAllBytes(sign("Sign2.yml").toPath()), "UTF-8"));
		assertEquals(2, new File(CommandSign.path).list().length);
	}

	@Test
	public void clickRunsTheBoundCommandAsThePlayer() throws Exception {
		String out = run(BOUND + "click bob world 1 64 1\nclick bob nether 1 64 1\nclick bob world 2 64 2\n");
		// bob, with no permissions, still runs the bound /say hi, which is unknown because no
		// loaded plug-in registers say; the unbound signs are not claimed.
		assertTrue(out, out.contains("cancelled\nbob issued server command: /say hi\n[bob] Unknown command.\ncancelled\n"
				+ "not cancelled\nnot cancelled\nSignCommands"));
	}

	@Test
	public void unbind() throws Exception {
		String out = run(BOUND + "cmd alice csunbind\nclick alice world 1 64 1\nclick bob world 1 64 1\n"
				+ "cmd alice csunbind\nclick alice world 2 64 2\n");
		assertTrue(out, out.contains("[alice] CommandSign successfully removed!\ncancelled\nnot cancelled\n"));
		assertTrue(out, out.contains("[alice] CommandSign not found.\ncancelled\n"));
		// Only a dispatch of the bound command prints this text; the csbind line reads command:
		// /csbind instead.
		assertFalse(out, out.contains("command: /say"));
		assertFalse(sign("Sign.yml").exists());
	}

	@Test
	public void see() throws Exception {
		String out = run(BOUND + "cmd alice cssee\nclick alice world 1 64 1\ncmd alice cssee\nclick alice world 2 64 2\n");
		assertTrue(out, out.contains("[alice] The command of this sign is: /say hi\ncancelled\n"));
		assertTrue(out, out.contains("[alice] CommandSign not found.\ncancelled\n"));
	}

	@Test
	public void quitDropsThePendingEdit() throws Exception {
		// known gives back the same Player object on rejoin, so only the quit event can have
		// dropped the pending bind.
		String out = run(SIGNS + "cmd alice csbind say\nquit alice\njoin alice cs.bind\nclick alice world 1 64 1\ncmd alice csbind say\n");
		assertTrue(out, out.contains("not cancelled\nalice issued server command: /csbind say\n[alice] Step 2"));
		assertFalse(sign("Sign.yml").exists());
	}
}
