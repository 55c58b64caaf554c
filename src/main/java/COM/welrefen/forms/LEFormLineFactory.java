package COM.welrefen.forms;

import COM.welrefen.model.LEAttributes;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;
import java.util.StringTokenizer;

/**
 * Builds the component that shows one configuration value on a form, from its data spec.
 */
public class LEFormLineFactory {
	/**
	 * A Button titled with the description for a sub-section (the value is an LEConfig); a Label
	 * for a read-only value (type label, or no spec); else an LEFormLine for the spec's type:
	 * string, password, ip, integer, hex, mac, choice (of the spec's values) or onoff. With a null
	 * value the line is empty (or on the first choice, or off), as add dialogs want it.
	 */
	public static Component BuildFormLine (LEPortMaster pm, String tag, Object value,
			LEDataSpec spec) {
		String type = (spec == null) ? null : (String)spec.getAttribute(LEAttributes.TYPE);
		// Checked before the type, so a sub-section is always a Button, whatever its spec says.
		if (value instanceof LEConfig)
			return new Button((spec == null) ? tag : spec.getDescription() + "...");
		if (type == null || type.equals("label"))
			return new Label((value == null) ? "" : value.toString());
		LEFormLine line;
		if (type.equals("integer") || type.equals("hex")) {
			LEIntegerFormLine number = new LEIntegerFormLine();
			number.setHex(type.equals("hex"));
			line = number;
		} else if (type.equals("mac")) {
			line = new LEMACAddressFormLine();
		} else if (type.equals("onoff")) {
			line = new LEFormLine(new Checkbox());
		} else if (type.equals("choice") && spec.getAttribute(LEAttributes.VALUES) != null) {
			Choice choice = new Choice();
			StringTokenizer values =
				new StringTokenizer((String)spec.getAttribute(LEAttributes.VALUES), ",");
			while (values.hasMoreTokens())
				choice.add(values.nextToken());
			line = new LEFormLine(choice);
		} else {
			// 15 columns fit an address like 255.255.255.255. Any type not named above gets a
			// 20-column text field.
			TextField field = new TextField(type.equals("ip") ? 15 : 20);
			if (type.equals("password"))
				field.setEchoChar('*');
			line = new LEFormLine(field);
		}
		// Set after the editor is built, so a Choice gains an unlisted value and an integer line
		// pads.
		line.setValue(value);
		return line;
	}
}
