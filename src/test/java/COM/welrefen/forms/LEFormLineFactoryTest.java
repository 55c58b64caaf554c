/*
 * Checks that LEFormLineFactory.BuildFormLine picks a component to fit each spec from the
 * PortMaster spec tree, and that the LEFormLine it returns reads and writes values as its type
 * requires. Spec walks the tree one tag at a time, and Line builds a form line with no parent or
 * name for a value at such a path, so each assertion pairs a value with a spec path.
 */
package COM.welrefen.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;

import java.awt.Button;
import java.awt.Label;

import org.junit.Test;

public class LEFormLineFactoryTest {
	/**
	 * Each getSpecFor call goes down one level, so Spec("1048576", "status") is the child "status"
	 * of the root's child "1048576"; with no path it returns the root itself.
	 */
	static LEDataSpec Spec (String... path) throws Exception {
		LEDataSpec spec = LEDataSpecFactory.GetPortMasterSpec();
		for (int i = 0; i < path.length; i++)
			spec = spec.getSpecFor(path[i]);
		return spec;
	}

	/**
	 * The cast assumes the path leads to an editable field; a path that yields a Label or Button
	 * would throw ClassCastException here.
	 */
	static LEFormLine Line (Object value, String... path) throws Exception {
		return (LEFormLine)LEFormLineFactory.BuildFormLine(null, null, value, Spec(path));
	}

	@Test
	public void eachTypeGetsItsLine () throws Exception {
		assertTrue(LEFormLineFactory.BuildFormLine(null, "145", "3.9.1", Spec("2162688", "145"))
			instanceof Label);
		// A null spec still yields a Label rather than an error.
		assertTrue(LEFormLineFactory.BuildFormLine(null, "x", "1", null) instanceof Label);
		assertEquals("Login Users...", ((Button)LEFormLineFactory.BuildFormLine(null, "user",
			new LEConfig(null), Spec("1835008", "user"))).getLabel());

		// A null value on an on/off line reads back as "off", not as empty.
		assertEquals("off", Line(null, "1048576", "status").getValue());
		LEFormLine onoff = Line("on", "1048576", "status");
		assertEquals("on", onoff.getValue());
		onoff.setValue("off");
		assertEquals("off", onoff.getValue());

		// With no value the choice line reads "auth"; setValue then takes listed and unlisted
		// values alike.
		LEFormLine choice = Line(null, "327680", "facility");
		assertEquals("auth", choice.getValue());
		choice.setValue("local3");
		assertEquals("local3", choice.getValue());
		choice.setValue("mail");					// not a listed value: shown all the same
		assertEquals("mail", choice.getValue());

		// A text line with no value reads back as the empty string, not null.
		assertEquals("", Line(null, "1376256", "sysname").getValue());
		assertTrue(Line("65010", "589824", "as") instanceof LEIntegerFormLine);
	}

	@Test
	public void aMacAddressIsTwelveHexDigits () throws Exception {
		// The ten digits given are padded on the left to twelve: "a0c9123456" reads back as
		// "00a0c9123456".
		LEFormLine mac = Line("a0c9123456", "filter", "ipxfilter", "x", "1", "src_host");
		assertTrue(mac instanceof LEMACAddressFormLine);
		assertEquals("00a0c9123456", mac.getValue());
		// A MAC line is an LEIntegerFormLine whose range is twelve hex digits; a plain hex line
		// spans 32 bits, and a decimal one stops at Integer.MAX_VALUE, 2147483647.
		assertEquals("000000000000 - FFFFFFFFFFFF", ((LEIntegerFormLine)mac).getValidValues());
		LEIntegerFormLine hex = new LEIntegerFormLine();
		hex.setHex(true);
		assertEquals("0 - FFFFFFFF", hex.getValidValues());
		assertEquals("0 - 2147483647", new LEIntegerFormLine().getValidValues());
	}
}
