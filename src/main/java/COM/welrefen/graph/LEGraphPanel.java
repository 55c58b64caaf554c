package COM.welrefen.graph;

import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEFont;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * A graph with lines of information above it (info[i] = { name, value }) and the legend of its
 * series below it. prefix starts the names of the panel's parts (prefix + "graph", "info",
 * "legend").
 */
public class LEGraphPanel extends Panel {
	public LEGraphPanel (LEFilledGraph graph, String[][] info, String prefix) {
		setLayout(new BorderLayout());

		// Every info row needs at least two entries; entries past the second are ignored.
		Component[][] lines = new Component[info.length][2];
		for (int i = 0; i < info.length; i++) {
			lines[i][0] = new Label(info[i][0] + ":", Label.LEFT);
			lines[i][0].setFont(LEFont.getBoldFont());
			lines[i][1] = new Label(info[i][1], Label.LEFT);
		}
		Component top = new LECompGrid(lines, 2, false);
		top.setName(prefix + "info");
		add("North", top);

		graph.setName(prefix + "graph");
		add("Center", graph);

		Panel legend = new Panel(new FlowLayout(FlowLayout.CENTER));
		legend.setName(prefix + "legend");
		// The legend lists only the series the graph holds now; series added to the graph later
		// never appear in it.
		for (int i = 0; i < graph.m_data.size(); i++) {
			LEGraphData data = (LEGraphData)graph.m_data.elementAt(i);
			Label swatch = new Label("    ");
			swatch.setBackground(data.m_color);
			legend.add(swatch);
			legend.add(new Label(data.m_label));
		}
		add("South", legend);
	}
}
