package COM.welrefen.forms;

import COM.welrefen.model.LEAttributes;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LECompMatrix;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/*	LEConfigForm

	Form entry panel for PortMaster configuration.
*/
public class LEConfigForm extends	LEScrollPanel
                          implements	LEForm
{
	// Data members...
	//
	LEVector	m_context;			// Editing context
	LEPortMaster[]	m_pms;			// PortMasters being configured
	Hashtable		m_panels;		// Config panels for PortMasters
	LECompMatrix	m_comps;		// The components on the form
	ActionListener	m_listener;		// Listener for button presses
	LEVector		m_keys;			// Keys for config data items
	Hashtable		m_tags;			// Mapping from comps to tags


	public LEConfigForm()
	{
		// Initialize data members...
		//
		m_panels = new Hashtable();
		m_keys = new LEVector();
		m_tags = new Hashtable();
	}


	public void setContext(LEVector context)
	{
		// Save the context...
		//
		m_context = context;
	}


	public void setActionListener(ActionListener l)
	{
		// Save the listener...
		//
		m_listener = l;
	}


	public void setPortMasters(LEPortMaster[] pms)
	{
		// Status...
		//
		boolean	dirty = false;

		// First run through the old list making sure all the
		// PortMasters are still here...
		//
		if (m_pms != null) {
			// A PortMaster from the old list is kept only if it is still in the new list by
			// identity and still resolves to config data for the current context. Otherwise its
			// panel is dropped and stops observing.
			for (int i = 0;  i < m_pms.length;  i++) {
				// Initialize status flag...
				//
				boolean found = false;

				// Try to find this PortMaster...
				//
				for (int j = 0;  !found  &&  j < pms.length;  j++) {
					// This compares references, so an equal but distinct PortMaster object counts
					// as removed here and gets a new panel below.
					if (m_pms[i] == pms[j]) {
						// It only counts as found if it still has
						// the data for the current context...
						//
						LEConfig c = getConfigFor(m_pms[i]);
						if (c != null) {
							found = true;
						}
					}
				}

				// Was this one of the PortMasters whose data
				// isn't being shown anymore?
				//
				if (!found) {
					// Yes it was...remove its panel and forget
					// about it...
					//
					LEConfigPanel panel = (LEConfigPanel) m_panels.remove(m_pms[i].getHostname());
					if (panel != null) {
						panel.gone();
						dirty = true;
					}
				}
			}
		}

		// Now do the reverse: does every newly added PortMaster
		// have a configuration panel? If not, add one now...
		//
		for (int i = 0;  i < pms.length;  i++) {
			String name = pms[i].getHostname();
			LEConfig config = getConfigFor(pms[i]);
			LEConfigPanel panel = (LEConfigPanel) m_panels.get(name);

			// A panel exists exactly when the PortMaster has data for the context. A missing panel
			// is added, and a panel whose data has vanished is removed.
			if (config != null  &&  panel == null) {
				// Add a new panel...
				//
				m_panels.put(name, new LEConfigPanel(pms[i], m_context));
				dirty = true;
			} else if (config == null  &&  panel != null) {
				// Remove this PortMaster...
				//
				m_panels.remove(name);
				panel.gone();
				dirty = true;
			}
		}

		// If we made any changes, then we need to rebuild the
		// form contents...
		//
		// The form is rebuilt when panels changed, or the PortMasters (its columns) did, even those
		// without data. A new array holding the same PortMasters with the same data keeps the old
		// matrix.
		dirty = dirty || !Arrays.equals(m_pms, pms);
		m_pms = pms;
		if (dirty) {
			// Get the contents of the form...
			//
			String[] rowTitles = getRowTitles();
			String[] colTitles = getColumnTitles();
			Component[][] comps = getFormComponents();

			// Build the new component matrix...
			//
			m_comps = new LECompMatrix(rowTitles, colTitles, comps, true);
			setScrollable(m_comps);
			checkDependencies();
		}
	}


	/**
	 * This walks the context keys down from the PortMaster. Every step must yield an LEConfig, or
	 * the result is null. An empty context returns the PortMaster itself.
	 */
	public LEConfig getConfigFor(LEPortMaster pm)
	{
		// Follow the context...
		//
		LEConfig config = pm;

		// For each item in context...
		//
		for (int i = 0, n = m_context.size();  config != null  &&  i < n;  i++) {
			// Get the item...
			//
			String key = (String) m_context.elementAt(i);

			// Try to access it...
			//
			Object obj = config.get(key);

			// If the object is an LEConfig, then maybe we found that data
			// item we want...
			//
			if (obj instanceof LEConfig) {
				config = (LEConfig) obj;
			} else {
				// We didn't find the data we want...
				//
				config = null;
			}
		}

		// Return the config...
		//
		return config;
	}


	public String getTagFor(Object comp)
	{
		// Check the hashtable...
		//
		return (String) m_tags.get(comp);
	}


	/**
	 * m_pms must have been set by setPortMasters before this or the other per-PortMaster methods
	 * are called.
	 */
	public void checkDependencies()
	{
		// Check the dependencies of every known PortMaster
		// panel...
		//
		for (int i = 0;  i < m_pms.length;  i++) {
			LEConfigPanel panel = (LEConfigPanel) m_panels.get(m_pms[i].getHostname());
			if (panel != null) {
				panel.checkDependencies(m_keys);
			}
		}
	}


	public void save(Frame active)
	{
		// Build a vector of the known panels...
		//
		LEVector panels = new LEVector();
		for (int i = 0;  i < m_pms.length;  i++) {
			LEConfigPanel panel = (LEConfigPanel) m_panels.get(m_pms[i].getHostname());
			if (panel != null) {
				panels.addElement(panel);
			}
		}

		// Were we able to get any?
		//
		if (panels.size() > 0) {
			// If so, then display a dialog for it...
			//
			new LESaveConfigDialog(active, m_keys, panels);
		}
	}


	/**
	 * The status dialog stays up while every panel refreshes and is hidden only after the loop
	 * ends.
	 */
	public void refresh()
	{
		// Create a status dialog...
		//
		LEStatusDialog status = new LEStatusDialog(LEUiUtils.GetBaseFrame());

		// Loop through and refresh everything...
		//
		for (int i = 0;  i < m_pms.length;  i++) {
			LEConfigPanel panel = (LEConfigPanel) m_panels.get(m_pms[i].getHostname());
			if (panel != null) {
				panel.refresh();
			}
		}

		// Hide status...
		//
		status.hideStatus();
	}


	/**
	 * Each panel is removed and stops observing, so calling this twice does nothing the second
	 * time.
	 */
	public void gone()
	{
		// For each PortMaster we are handling...
		//
		for (int i = 0;  i < m_pms.length;  i++) {
			// Forget about this PortMaster...
			//
			LEConfigPanel panel = (LEConfigPanel) m_panels.remove(m_pms[i].getHostname());
			if (panel != null) {
				panel.gone();
			}
		}
	}


	//
	// Internal methods...
	//
	String[]	getRowTitles()
	{
		// Initialize data...
		//
		LEDataSpec spec = null;

		// Try to get specifications for the current context...
		//
		try {
			// Start with the root of the specs...
			//
			spec = LEDataSpecFactory.GetPortMasterSpec();

			// Follow the context...
			//
			for (int i = 0, n = m_context.size();  spec != null  &&  i < n;  i++) {
				// Get the current item out of context...
				//
				String key = (String) m_context.elementAt(i);

				// Follow it down one level...
				//
				spec = spec.getSpecFor(key);
			}
		} catch (IOException e) {
			// An unreadable spec file is treated like a missing spec and yields no rows.
			spec = null;
		}

		// If we couldn't find specifications, then return an
		// empty array...
		//
		if (spec == null) {
			// ...and no keys, so that no row is left without a title.
			m_keys.removeAllElements();
			return new String[0];
		}

		// Initialize the key vector...
		//
		m_keys.removeAllElements();

		// Process each tag in the specification...
		//
		LEVector specs = spec.getAllSpecs();
		int n = specs.size();
		LEVector titles = new LEVector();

		for (int i = 0;  i < n;  i++) {
			// Get this specification...
			//
			LEDataSpec s = (LEDataSpec) specs.elementAt(i);

			// Is this data item invisible?
			//
			if (s.getAttribute(LEAttributes.INVISIBLE) == null) {
				// Convert the tag to a string...
				//
				String tag = s.getTag();

				// Run through all the PortMaster configurations,
				// checking if any of them have this data item. If
				// so, then we will include it.
				//
				boolean useTag = false;
				// A tag becomes a row once at least one PortMaster's panel has a value for it. The
				// loop stops at the first match so the key is not added twice. m_keys and titles
				// stay in step index for index.
				for (int j = 0;  !useTag  &&  j < m_pms.length;  j++) {
					LEConfigPanel panel = (LEConfigPanel) m_panels.get(m_pms[j].getHostname());
					if (panel != null  &&  panel.containsKey(tag)) {
						m_keys.addElement(tag);
						titles.addElement(s.getDescription());
						useTag = true;
					}
				}
			}
		}

		// Return the data in an array...
		//
		String[] rows = new String[titles.size()];
		for (int i = 0;  i < rows.length;  i++) {
			rows[i] = (String) titles.elementAt(i);
		}
		return rows;
	}


	String[]	getColumnTitles()
	{
		// Copy the PortMaster hostnames into an array and
		// return it.
		//
		String[] titles = new String[m_pms.length];
		for (int i = 0;  i < m_pms.length;  i++) {
			titles[i] = m_pms[i].getHostname();
		}

		return titles;
	}


	Component[][]	getFormComponents()
	{
		// Create a two-dimensional array of components...
		//
		int rows = m_keys.size();
		// Cells stay null where a PortMaster has no panel or no component for that key.
		Component[][] comps = new Component[rows][m_pms.length];
		m_tags.clear();

		// Add each PortMaster's form component to the
		// array...
		//
		for (int i = 0;  i < rows;  i++) {
			// Get the key...
			//
			String key = (String) m_keys.elementAt(i);

			// For each PortMaster...
			//
			for (int j = 0;  j < m_pms.length;  j++) {
				// Get this PortMaster...
				//
				String host = m_pms[j].getHostname();

				// Get the panel...
				//
				LEConfigPanel panel = (LEConfigPanel) m_panels.get(host);
				if (panel != null) {
					comps[i][j] = panel.getFormComponent(key);
					// Only buttons are tagged, and only when a listener is set, so getTagFor
					// returns null for every other component.
					if (m_listener != null  &&  comps[i][j] instanceof Button) {
						((Button) comps[i][j]).addActionListener(m_listener);
						m_tags.put(comps[i][j], key);
					}
				}
			}
		}

		// Return the components...
		//
		return comps;
	}
}
