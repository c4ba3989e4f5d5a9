/*
 * Tests an entry point that replaces every camera service block matching the Xiaomi file with the
 * port camera block inside init.rc. Each test sets Main's static path fields to temporary files
 * written in setUp, runs main, then checks the rewritten init.rc or the IOException thrown.
 */
package main;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File init;

	@Before
	public void setUp() throws IOException {
		// Static fields outlive a single test, so they are reset before each run.
		Main.originalCamera = "";
		Main.portCamera = "";
		// Two identical blocks separated by other lines check that every match is replaced, not
		// only the first.
		init = write("init.rc", "on boot\nservice camera /old\n    class main\nx\nservice camera /old\n    class main\nend\n");
		Main.initrc = init.getPath();
		Main.xiaomirc = write("x.rc", "service camera /old\n    class main\n").getPath();
		Main.camerarc = write("p.rc", "service camera /new\n    user cameraserver\n").getPath();
	}

	private File write(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	public void replacesEveryXiaomiBlockInInitRc() throws IOException {
		Main.main(new String[0]);
		assertEquals("on boot\nservice camera /new\n    user cameraserver\nx\n"
				+ "service camera /new\n    user cameraserver\nend\n", Files.readString(init.toPath()));
	}

	@Test
	public void missingCameraFileThrowsAndLeavesInitRc() throws IOException {
		String before = Files.readString(init.toPath());
		// Only the port file is missing, so init.rc must come through unchanged, showing nothing
		// is written before all inputs are read.
		Main.camerarc = tmp.getRoot() + "/missing.rc";
		try {
			Main.main(new String[0]);
			fail();
		} catch (IOException expected) {
		}
		assertEquals(before, Files.readString(init.toPath()));
	}

	@Test
	public void missingInitRcThrows() {
		Main.initrc = tmp.getRoot() + "/missing/init.rc";
		assertThrows(IOException.class, () -> Main.main(new String[0]));
	}

	@Test
	public void findsFilesBesideAClassFolderWhosePathHasASpace() throws Exception {
		// The space in this folder name checks that main resolves paths relative to its class
		// folder without breaking on spaces.
		File work = new File(tmp.getRoot(), "a/my work");
		File camera = new File(tmp.getRoot(), "repositories/patches/main/boot/camera");
		File classes = new File(work, "classes/main");
		assertTrue(new File(work, "boot_PORT/rmdisk").mkdirs() && camera.mkdirs() && classes.mkdirs());
		Files.copy(init.toPath(), new File(work, "boot_PORT/rmdisk/init.rc").toPath());
		Files.copy(new File(Main.xiaomirc).toPath(), new File(camera, "#XiaomiCamera.rc").toPath());
		Files.copy(new File(Main.camerarc).toPath(), new File(camera, "#PortCamera.rc").toPath());
		Files.copy(new File(Main.class.getResource("Main.class").toURI()).toPath(), new File(classes, "Main.class").toPath());
		// A null parent stops delegation to the test class path, so a separate Main runs with
		// static fields untouched by setUp.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { new File(work, "classes").toURI().toURL() }, null)) {
			loader.loadClass("main.Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} catch (InvocationTargetException e) {
			fail("main threw " + e.getCause());
		}
		assertTrue(Files.readString(new File(work, "boot_PORT/rmdisk/init.rc").toPath()).contains("service camera /new\n"));
	}
}
