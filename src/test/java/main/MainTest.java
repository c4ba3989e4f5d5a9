package main;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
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
		Main.originalCamera = "";
		Main.portCamera = "";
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
}
