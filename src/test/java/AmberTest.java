import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEUiUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import stub.PortMasterStub;

/**
 * Job 1 with the flags: -g 10 leaves the level-20 banner out of the log, and the demo flag marks
 * the title and lets only show commands through.
 */
public class AmberTest {
	@Test
	public void debugLevelAndDemoFlag () throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// A fresh home directory, so the debug log starts empty.
		System.setProperty("user.home", home.getPath());
		Amber.main(new String[] { "-g", "10", "-demo" });
		assertEquals("PMVision 1.3b5 - DEMO", LEUiUtils.GetBaseFrame().getTitle());
		// The log lives under user.home in .pmvision.
		assertEquals(0, new File(home, ".pmvision/debuglog.txt").length());

		PortMasterStub device = PortMasterStub.start("127.0.0.22", "stubs/pm3.txt");
		try {
			// The device script answers on 127.0.0.22.
			LECommandPanel panel = new LECommandPanel(new LEPortMaster("127.0.0.22", "!root", "pm3root"));
			panel.processCommand("version");
			panel.processCommand("show lines");
			String screen = panel.m_screen.getText();
			// "version" is refused in demo mode, and "show lines" reaches the device.
			assertTrue(screen, screen.startsWith("pm3-lab> version\nOnly show commands are allowed in"
				+ " DEMO mode\npm3-lab> show lines\nline0"));
		} finally {
			// Stopped in finally so a failed assertion does not leave the device running.
			device.stop();
		}
	}
}
