/*
 * Checks that LEModemsForm adds a second row when a device reports modem M10, and shows that
 * modem's state in the matrix. A temporary script feeds a PortMasterStub on a loopback address,
 * and the finally block disconnects, stops the device and deletes the file.
 */
package COM.welrefen.forms;

import static org.junit.Assert.assertEquals;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEVector;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import stub.PortMasterStub;

public class LEModemsFormTest {
	/**
	 * A device whose highest modem is M10 shows it, in a second row.
	 */
	@Test
	public void theRowOfModemTenIsMade () throws Exception {
		File file = File.createTempFile("modems", ".txt");
		Files.write(file.toPath(), Arrays.asList("login\t!root\tpw", "model\tPM-3", "comos\t3.9.1",
			"uptime\t1", "cfg\t196608\tM0\tREADY", "cfg\t196608\tM10\tADMIN"));
		PortMasterStub device = PortMasterStub.start("127.0.8.3", file.getPath());
		LEPortMaster pm = new LEPortMaster("127.0.8.3", "!root", "pw");
		try {
			LEModemsForm form = new LEModemsForm();
			LEVector context = new LEVector();
			context.addElement(LEPortMaster.MODEMS);
			form.setContext(context);
			form.setPortMasters(new LEPortMaster[] { pm });
			assertEquals(2, form.m_rows);
			// M10 is listed as ADMIN in the script and must show as LEModemGraphic.BUSY in
			// component (1, 0).
			assertEquals(LEModemGraphic.BUSY,
				((LEModemCanvas)form.m_matrix.getComponent(1, 0)).getModemState(10));
			form.gone();
		} finally {
			pm.disconnect();
			device.stop();
			file.delete();
		}
	}
}
