/*
 * Checks LEFileConfigFacility, which backs an LEPortMaster with a configuration script on disk.
 * Commands edit the script's lines in place, "save all" leaves the result in the file, and the
 * model read through the LEPortMaster reflects the edits. A second test puts a template script
 * under the file and checks that deleting an entry the template made is kept as a delete line.
 */
package COM.welrefen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.welrefen.util.LEVector;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LEFileConfigFacilityTest {
	@Test
	public void commandsEditTheScriptInPlaceAndSaveAllWritesIt () throws Exception {
		File file = File.createTempFile("pm3", ".cfg");
		Files.write(file.toPath(), ("add user bob\nset user bob idle 10\nset  M1 off\n"
			+ "add host 10.1.1.5 radius1\nset filter f 1 permit\nadd host 10.1.1.9 loghost\n"
			+ "add sa t\nset sa t mode Proxy-tunnel\nset sa t proxy-localport 80\n").getBytes());
		LEPortMaster pm = new LEPortMaster(file.getParent(), file.getName());
		LEFileConfigFacility f = (LEFileConfigFacility)pm.getConfigFacility();
		// Trace: set M1 on replaces the set M1 off line, the deletes drop both bob lines and the
		// radius1 host, and the new host and set sa global lines are appended at the end.
		String[] commands = { "set  M1 on", "delete host radius1", "add host 10.1.1.7 mail",
			"delete user bob", "set sa t global on", "save all" };
		for (String command : commands)
			assertTrue(command, f.execute(command).getStatus());
		// A show command leaves the script alone and reports failure.
		assertFalse(f.execute("show sessions").getStatus());
		assertEquals("set  M1 on\nset filter f 1 permit\nadd host 10.1.1.9 loghost\nadd sa t\n"
			+ "set sa t mode Proxy-tunnel\nset sa t proxy-localport 80\nadd host 10.1.1.7 mail\n"
			+ "set sa t global on\n", new String(Files.readAllBytes(file.toPath())));

		// Read back, M1 shows READY, the new host is entry "2" after loghost, and sa t is an
		// LEProxySA.
		assertEquals("READY", ((LEConfig)pm.get(LEPortMaster.MODEMS)).get("M1"));
		LEConfig hosts = (LEConfig)pm.get(LEPortMaster.HOSTS);
		assertEquals("mail", ((LEConfig)hosts.get("2")).get("hostname"));
		LESAs sas = (LESAs)pm.get(LEPortMaster.SEC_ASSNS);
		assertTrue(sas.getSA("t") instanceof LEProxySA);
		assertEquals("on", ((LEConfig)sas.getSA("t")).get("247"));
		assertEquals(0, ((LETable)((LEConfig)pm.get(LEPortMaster.USERS)).get("user")).size());
		file.delete();
	}

	@Test
	public void aDeleteOfWhatATemplateMadeStaysInTheFile () throws Exception {
		File template = File.createTempFile("tmpl", ".cfg");
		Files.write(template.toPath(), "add user guest\nset user guest idle 3\n".getBytes());
		File file = File.createTempFile("pm3", ".cfg");
		Files.write(file.toPath(), "set user guest idle 5\n".getBytes());
		LEVector templates = new LEVector();
		templates.addElement(template.getPath());
		// The file's idle 5 wins over the template's 3.
		LEPortMaster pm = new LEPortMaster(file.getParent(), file.getName(), templates);
		LEConfig users = (LEConfig)pm.get(LEPortMaster.USERS);
		assertEquals("5", ((LEConfig)((LEConfig)users.get("user")).get("guest")).get("129"));
		assertTrue(pm.execute("delete user guest").getStatus());
		assertTrue(pm.execute("save all").getStatus());
		// Since guest comes from the template, the saved file holds an explicit delete line in
		// place of the set line.
		assertEquals("delete user guest\n", new String(Files.readAllBytes(file.toPath())));
		// After refresh the model, template and file together, has no login users.
		users.refresh();
		assertEquals(0, ((LETable)users.get("user")).size());
		file.delete();
		template.delete();
	}
}
