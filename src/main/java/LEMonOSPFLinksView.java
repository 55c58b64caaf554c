import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEOSPFLinkMessage;
import COM.welrefen.backend.LEStatusMessage;

/**
 *
 * Monitor OSPF links panel
 *
 */

public class LEMonOSPFLinksView extends LEMonitorPanel {
	static int[] s_monitors = null;

/**
 * constructor for creating individual monitor views (as opposed to
 * child monitor views of a monitor form).  All construction of
 * the view to be done here except for create of monitor object.
 *
 */
public LEMonOSPFLinksView() {
	super();

	// Column 0 holds the source, so the nine data columns run from index 1 to 9. The justification
	// indices below count that leading column.
	this.initialize(1, 1, 9);

	/* right align the age and mask columns */
	this.setCellJustification(8, 2);
	this.setCellJustification(9, 2);

	m_buttons.remove(m_reset);
	m_buttons.remove(m_restore);
}
/**
 * always implement synchronized to insure protection across
 * multiple update threads
 *
 */


public synchronized void update(LEAMFactory p_factory, String p_source, Object p_msg) {
	if (m_pms == null) return;

	if (p_msg instanceof LEOSPFLinkMessage) {
		LEOSPFLinkMessage ll = (LEOSPFLinkMessage)p_msg;
		String link = new StringBuffer(String.valueOf(ll.getLinkType())).append(ll.getLinkID()).toString();
		Integer row = this.getRow(p_source, link);

		// The first message for a key adds a row. Later messages with the same source and key
		// overwrite that row in place.
		if (row == null)
			this.createRow(p_source, link, ll);
		else
			this.updateRow(row.intValue(), ll);

	} else if (p_msg instanceof LEStatusMessage) {
		this.updateStatus(p_source, (LEStatusMessage)p_msg);
	}
}
void createColumnTitles(int p_mode, int p_columnTitleIndex, Object[] p_columnTitles) {
	p_columnTitles[p_columnTitleIndex++] = new String("Area");
	p_columnTitles[p_columnTitleIndex++] = new String("Type");
	p_columnTitles[p_columnTitleIndex++] = new String("Link ID");
	p_columnTitles[p_columnTitleIndex++] = new String("Advertising Router");
	p_columnTitles[p_columnTitleIndex++] = new String("Sequence");
	p_columnTitles[p_columnTitleIndex++] = new String("TOS");
	p_columnTitles[p_columnTitleIndex++] = new String("External");
	p_columnTitles[p_columnTitleIndex++] = new String("Age");
	p_columnTitles[p_columnTitleIndex++] = new String("Mask");
}
/**
 * The order here must match createColumnTitles, after the leading source column. The age ends up
 * at index 8 and the mask at 9, which the constructor right-aligns.
 */
void createRow(String p_source, String p_link, LEOSPFLinkMessage p_ll) {
	Object[] columnData = new Object[this.getNumColumns()];

	/* store the parts of the data we wish to display */
	int linkIndex = 0;
	columnData[linkIndex++] = p_source;
	columnData[linkIndex++] = p_ll.getAreaID();
	columnData[linkIndex++] = p_ll.getLinkType();
	columnData[linkIndex++] = p_ll.getLinkID();
	columnData[linkIndex++] = p_ll.getAdvertiseRouter();
	columnData[linkIndex++] = p_ll.getSequence();
	columnData[linkIndex++] = p_ll.getTOS();
	columnData[linkIndex++] = p_ll.getExternal();
	columnData[linkIndex++] = p_ll.getAge();
	columnData[linkIndex++] = p_ll.getNetmask();

	/* call method to add a row */
	this.addRow(p_source, p_link, columnData);
}
/**
 * called whenever we recv an ospf entry for an existing row
 *
 */


void updateRow(int p_rowIndex, LEOSPFLinkMessage p_ll) {
	int columnIndex = 0;

	/* get data members we wish to display */
	columnIndex++;
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getAreaID());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getLinkType());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getLinkID());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getAdvertiseRouter());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getSequence());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getTOS());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getExternal());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getAge());
	this.setCellItem(p_rowIndex, columnIndex++, p_ll.getNetmask());
}
/**
 * The array is built on first call and shared by every instance of this view.
 */
int[] getMonitorEntities() {
	if (s_monitors == null) {
		s_monitors = new int[1];
		s_monitors[0] = 3407872;
	}
	return s_monitors;
}
String getMonitorName() {
	return "Monitor OSPF Links";
}
}
