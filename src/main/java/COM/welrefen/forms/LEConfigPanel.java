package COM.welrefen.forms;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import java.awt.Component;
import java.awt.Label;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*	LEConfigPanel

	This class holds data about a PortMaster and the configuration
	panel for it. It is responsible for checking dependencies between
	components on the panel and for updating the components when
	the configuration data changes.
*/
public class LEConfigPanel	implements	LEObserver,
									LEFormLineListener
{
	// Data members...
	//
	LEPortMaster	m_pm;			// PortMaster at this level
	LEConfig		m_config;		// Configuration at some level
	Hashtable		m_comps;		// Components on the panel


	/**
	 * This uses the same context walk as LEConfigForm.getConfigFor. A null m_config means the
	 * panel has no data and most methods do nothing.
	 */
	public LEConfigPanel(LEPortMaster pm, LEVector context)
	{
		// Save the PortMaster...
		//
		m_pm = pm;

		// Start at the top of the config data...
		//
		m_config = pm;

		// Also initialize some data...
		//
		m_comps = new Hashtable();

		// Now, dig down into the config data...
		//
		for (int i = 0, n = context.size();  m_config != null  &&  i < n;  i++) {
			Object obj = m_config.get((String) context.elementAt(i));
			if (obj instanceof LEConfig) {
				m_config = (LEConfig) obj;
			} else {
				m_config = null;
			}
		}

		// If we got a config, then remember that we want to be
		// notified when it changes...
		//
		if (m_config != null) {
			// While registered, the config holds a reference to this panel, so gone() must be
			// called to unregister it.
			m_config.addObserver(this);
		}
	}


	public boolean containsKey(String tag)
	{
		// Does m_config have a data item with this tag?
		//
		if (m_config != null  &&  m_config.get(tag) != null) {
			return true;
		} else {
			return false;
		}
	}


	public Component getFormComponent(String tag)
	{
		// Do we already have a component for this tag?
		//
		Component comp = null;
		if (m_config != null) {
			// Components are cached per tag, so a later call returns the same instance and
			// setPortMasters keeps its listener and state.
			comp = (Component) m_comps.get(tag);

			// If we didn't already have it, then go build one...
			//
			if (comp == null) {
				Object obj = m_config.get(tag);
				if (obj != null) {
					LEDataSpec spec = m_config.getSpecFor(tag);
					comp = LEFormLineFactory.BuildFormLine(m_pm, tag, obj, spec);
					// The panel listens to its own form lines so that edits re-run the dependency
					// checks.
					if (comp instanceof LEFormLine) {
						((LEFormLine) comp).setListener(this);
					}
					if (comp != null) {
						m_comps.put(tag, comp);
					}
				}
			}
		}

		return comp;
	}


	public LEConfig getConfig()
	{
		// Return the configuration...
		//
		return m_config;
	}


	public LEPortMaster getPortMaster()
	{
		// Also return the PortMaster...
		//
		return m_pm;
	}


	public void update(LEObservable o, Object arg)
	{
		// Did our configuration go away?
		//
		if (m_config == null) {
			return;
		}

		// Did something change?
		//
		if (arg instanceof String) {
			// Try to get the new value of the data item...
			//
			String tag = (String) arg;
			Object obj = m_config.get(tag);

			// Make sure it is a string type...
			//
			if (obj instanceof String) {
				// Get the component out of our collection for
				// this tag...
				//
				Component comp = (Component) m_comps.get(tag);

				// Is it a form line?
				//
				if (comp instanceof LEFormLine) {
					// Put this value in the component...
					//
					((LEFormLine) comp).setValue(obj);
				} else if (comp instanceof Label) {
					((Label) comp).setText((String) obj);
				}
			}
		}
	}


	public void gone()
	{
		// No longer interested in this data...
		//
		if (m_config != null) {
			m_config.deleteObserver(this);
		}
	}


	/**
	 * Any edit re-checks every cached component, because a dependency may point at any tag on the
	 * panel.
	 */
	public void formLineValueChanged(LEFormLineEvent evt)
	{
		// Did our configuration go away?
		//
		if (m_config == null) {
			return;
		}

		// Get all our keys...
		//
		Enumeration keys = m_comps.keys();

		// Loop through them...
		//
		while (keys.hasMoreElements()) {
			// Get the next key...
			//
			String key = (String) keys.nextElement();

			// Check the dependencies for this one...
			//
			checkDependencies(key);
		}
	}


	public void checkDependencies(LEVector keys)
	{
		// Did our configuration go away?
		//
		if (m_config == null) {
			return;
		}

		// Loop through the keys and check each one...
		//
		for (int i = 0, n = keys.size();  i < n;  i++) {
			// Check the dependencies for this key...
			//
			String key = (String) keys.elementAt(i);
			checkDependencies(key);
		}
	}


	public void refresh()
	{
		// Refresh the configuration data...
		//
		if (m_config != null) {
			m_config.refresh();
		}
	}


	//
	// Internal methods...
	//
	void checkDependencies(String tag)
	{
		// Get the component for this key...
		//
		Component comp = (Component) m_comps.get(tag);
		if (!(comp instanceof LEFormLine)) {
			return;
		}

		// Get the specification for this tag...
		//
		LEDataSpec spec = m_config.getSpecFor(tag);

		// Is there one and does it have dependencies?
		//
		if (spec != null  &&  spec.hasDependencies()) {
			// Check the dependencies and enable or disable
			// this component as appropriate.
			//
			checkDependencies(comp, spec);
		}
	}


	void checkDependencies(Component comp, LEDataSpec spec)
	{
		// Default is that we want to enable this component...
		//
		boolean enable = true;

		// We have dependencies specifications, so loop through them
		// checking attributes.
		//
		Enumeration attrs = spec.getAttributes().keys();
		// A spec attribute named "#tag" makes this component depend on the panel's component for
		// that tag. For example, "#X" -> "yes" enables it only while X reads "yes". Any unmet
		// dependency disables it, and a referenced component that is missing also counts as unmet.
		while (enable  &&  attrs.hasMoreElements()) {
			// Get the next dependency...
			//
			String key = (String) attrs.nextElement();

			// Is this a dependency specification?
			//
			if (key.length() > 1  &&  key.charAt(0) == '#') {
				// Yep. Get the specified value and the referenced
				// tag.
				//
				Object value = spec.getAttribute(key);
				String refTag = key.substring(1);

				// Find the referenced item on this panel...
				//
				Component refComp = (Component) m_comps.get(refTag);

				// Did we find the component?
				//
				if (refComp == null  ||
					!checkValues(refComp, value)) {
					// Nope, so we need to disable this component...
					//
					enable = false;
				} 
			}
		}

		// Set the enabled status of the original component...
		//
		comp.setEnabled(enable);
	}


	boolean checkValues(Component comp, Object values)
	{
		// Default is that the values match...
		//
		boolean match = true;

		// Get the current value out of the field...
		//
		String current = null;
		// A component that is neither a Label nor a form line has no readable value, and it counts
		// as a match.
		if (comp instanceof Label) {
			current = ((Label) comp).getText();
		} else if (comp instanceof LEFormLine) {
			current = ((LEFormLine) comp).getValue();
		}

		// Make sure we got a current value...
		//
		if (current != null) {
			// Are the current values in a vector?
			//
			if (values instanceof Vector) {
				// Yes they are...by default no match...we'll check
				// them all...
				//
				Vector vals = (Vector) values;
				// With a vector of values, matching any one of them is enough. An empty vector
				// never matches.
				match = false;
				for (int i = 0, m = vals.size();  !match  &&  i < m;  i++) {
					// Does this value match the current value?
					//
					match = current.equals((String) vals.elementAt(i));
				}
			} else if (values instanceof String) {
				// Nope, just a single string...
				//
				match = current.equals((String) values);
			}
		}

		// Return the computed match value...
		//
		return match;
	}
}
