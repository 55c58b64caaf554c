/*
 * Shows live chassis readings for one port master picked from a drop-down, with power, supply and
 * fan values on the left and a per-board table in the centre. setSelection fills the drop-down and
 * starts monitoring; itemStateChanged switches monitoring to another host. Monitor and status
 * messages reach update, which keeps only those for the selected host and passes them to updateEnv
 * or updateStatus. startMonitoring and stopMonitoring keep the observer registrations and the
 * running monitor paired. The On and Off buttons change the power setting of the selected boards
 * and save the changes.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEMonEnvMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.forms.LECmdErrorDialog;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

///////////////////////////////////////////////////////////////////
public class LEMonStatusView extends Panel implements ItemListener,
	ActionListener, LEView, LEAMObserver {
///////////////////////////////////////////////////////////////////

//========	Constants	 ==================================================
public static final String	DASH		= "-";
/**
 * Board keys whose rows the On/Off buttons skip in actionPerformed.
 */
public static final String	MANAGER	= "4";
public static final String	ETHERNET	= "10";


//========	Class Data	 ==================================================
static LEPortMaster	s_pm			= null;


//========	Instance Data	 ===============================================
LEPortMaster []	m_pms;
/**
 * Port master now being monitored, or null. At most one host is observed at a time, and every
 * switch stops this one before starting the next.
 */
LEPortMaster	m_selPM;
/**
 * Holds the drop-down; updatePMChoice revalidates it after replacing the items.
 */
Panel				m_pmPanel;
/**
 * Items are the hostnames of m_pms in array order, so a selected index also indexes m_pms.
 */
Choice			m_pmChoice;
LEMultiList		m_boards;
/**
 * Twelve value labels, created by createValuePanel in the order that updateEnv writes them.
 */
Label []			m_values;



//************************************************************************
//	Class Methods
//************************************************************************

//------------------------------------------------------------------------
public static void Display(LEPortMaster pm) {
	// One-shot request read by the next setSelection, which selects this port master if it is in
	// the array and then clears it.
	s_pm	= pm;
}



//************************************************************************
//	Constructors
//************************************************************************

//------------------------------------------------------------------------
public LEMonStatusView() {

LayoutManager	layout;
Container		panel;

	// Set layout
	layout	= new BorderLayout(0, 0);
	// The panel builders below must run here, because they create m_values and m_boards, which
	// every other method uses.
	this.setLayout(layout);

	// Create PM choice panel
	m_pmPanel				= new Panel();
	layout				= new FlowLayout(FlowLayout.CENTER);
	m_pmPanel.setLayout(layout);
	m_pmChoice			= new Choice();
	m_pmChoice.addItemListener(this);
	m_pmPanel.add(m_pmChoice);

	// Add choice panel
	this.add("North", m_pmPanel);

	// Create center panel
	panel = new LEBorderPanel(1);
	layout = new BorderLayout();
	panel.setLayout(layout);
	panel.add("West", createPowerPanel());
	panel.add("Center", createBoardPanel());
	this.add("Center", panel);
}



//************************************************************************
//	Public Methods
//************************************************************************

//------------------------------------------------------------------------
public void addListener(LEViewListener l) {

	// no-op
}

//------------------------------------------------------------------------
public void deleteListener(LEViewListener l) {

	// no-op
}

//------------------------------------------------------------------------
public Component getMainPanel() {

	return(this);
}

//------------------------------------------------------------------------
public Component getBottomPanel() {

	return(null);
}

//------------------------------------------------------------------------
public void setSelection(LEPortMaster [] pms) {

// If s_pm is null, the current selection is kept when it is still in pms. Otherwise monitoring is
// stopped and index 0 becomes the default. A pending s_pm always stops the current monitor first,
// even when it names the same object, and then selects s_pm or falls back to 0. Example: pms has
// three entries, the current one is absent and s_pm is null. The old monitor stops, selIndex
// becomes 0 and pms[0] starts.
int	i;
int	selIndex;

	// Set port master array
	m_pms	= pms;

	// Update port master choice
	updatePMChoice(m_pms);

	// Set selected index
	selIndex = -1;
	if (s_pm == null) {
		for (i = 0 ; selIndex == -1 && i < m_pms.length ; i++) {
			if (m_pms[i] == m_selPM) {
				selIndex = i;
			}
		}
	}
	if (selIndex == -1) {
		if (m_selPM != null) {
			stopMonitoring(m_selPM);
		}
		m_selPM	= null;
		selIndex	= 0;
	}
	if (s_pm != null) {
		selIndex = -1;
		for (i = 0 ; selIndex == -1 && i < m_pms.length ; i++) {
			if (m_pms[i] == s_pm) {
				selIndex = i;
			}
		}
		if (selIndex == -1) {
			selIndex = 0;
		}
		s_pm		= null;
	}

	// Set selection, start monitoring
	if (m_pms.length > 0) {
		m_pmChoice.select(selIndex);
		// m_selPM is still set only when the earlier selection survived; its monitor is already
		// running, so it is not started again.
		if (m_selPM == null) {
			m_selPM = m_pms[selIndex];
			startMonitoring(m_selPM);
		}
	}
}

//------------------------------------------------------------------------
public void going() {

	// Stops monitoring but leaves m_selPM set.
	if (m_selPM != null) {
		stopMonitoring(m_selPM);
	}
}

//------------------------------------------------------------------------
public void gone() {

	// no-op
}

//------------------------------------------------------------------------
public void actionPerformed(ActionEvent event) {

LEBoards			boards;
int				i;
int []			selRows;
LEBoard			board;
LEVector			errors;
LEStatusDialog	dlg;
String			type;
String			powerValue;
String			cmd;
boolean			boardsChanged;

	// Make sure one is selected
	if (m_selPM == null) {
		return;
	}
	boards =
		(LEBoards) m_selPM.get(LEPortMaster.BOARDS);
	if (boards == null) {
		return;
	}

	// Process On/Off
	errors = new LEVector();
	// AWT buttons use their label as the action command. Any command other than "On" therefore
	// turns the boards off.
	cmd = event.getActionCommand();
	powerValue = "off";
	if (cmd.equals("On")) {
		powerValue = "on";
	}
	boardsChanged = false;
	selRows = m_boards.getSelectedRows();
	for (i = 0 ; i < selRows.length ; i++) {
		type = (String) m_boards.getCellItem(selRows[i], 0);
		if (type.equals(MANAGER) || type.equals(ETHERNET)) {
			continue;
		}
		board = (LEBoard) boards.get(type);
		if (board == null) {
			continue;
		}
		// Only boards whose power setting actually differs are changed. If none differ, the method
		// returns before anything is saved.
		if (!((String) board.get(LEBoard.POWER)).equals(powerValue)) {
			board.set(LEBoard.POWER, powerValue);
			boardsChanged = true;
		}
	}
	if (!boardsChanged) {
		return;
	}

	// Save changes
	dlg		= new LEStatusDialog(LEUiUtils.GetBaseFrame());
	errors	= boards.saveChanges(true);
	boards.refresh();
	dlg.hideStatus();

	// Process errors
	if (errors != null) {
		// A non-null error list from saveChanges is shown in a command error dialog. The table is
		// still refreshed after it.
		new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), m_selPM.getConfigFacility(),
			errors);
	}

	// Update board data
	for (i = 0 ; i < selRows.length ; i++) {
		// Rereads type and status for each selected row, because the refresh may have changed
		// them.
		type = (String) m_boards.getCellItem(selRows[i], 0);
		board = (LEBoard) boards.get(type);
		if (board != null) {
			m_boards.setCellItem(selRows[i], 1, board.getType());
			m_boards.setCellItem(selRows[i], 4, board.getStatus());
		}
	}
}

//------------------------------------------------------------------------
public void itemStateChanged(ItemEvent event) {

int	selIndex;

	// Set selection, start monitoring
	selIndex = m_pmChoice.getSelectedIndex();
	// Relies on the choice items and m_pms sharing one order. Picking the host already monitored
	// does nothing.
	if (m_pms[selIndex] != m_selPM) {
		if (m_selPM != null) {
			stopMonitoring(m_selPM);
		}
		m_selPM	= m_pms[selIndex];
		startMonitoring(m_selPM);
	}
}

//------------------------------------------------------------------------
public synchronized void update(LEAMFactory	factory, String destination,
	Object packet) {

	// Check destination
	if (m_selPM == null) {
		return;
	}
	// Messages for any other host are dropped; packets of other classes are ignored below.
	if (!destination.equals(m_selPM.getHostname())) {
		return;
	}

	// Determine packet type
	if (packet instanceof LEMonEnvMessage) {
		updateEnv((LEMonEnvMessage) packet);
	}
	else if (packet instanceof LEStatusMessage) {
		updateStatus((LEStatusMessage) packet);
	}
}



//************************************************************************
//	Private Methods
//************************************************************************

//------------------------------------------------------------------------
void startMonitoring(LEPortMaster pm) {

// addRow reads m_selPM rather than pm, so callers set m_selPM to pm before calling this, as both
// callers do.
LEMonitorFacility	facility;
String				dest;
LEMonitorFactory	factory;
LEBoards				boards;
LEVector				keys;
int					i;
int					count;
String				key;

	// Check monitor facility
	facility = pm.getMonitorFacility();
	// Without a monitor facility, no rows are added and no observers are registered.
	if (facility == null) {
		return;
	}

	// Add all boards to list
	boards = (LEBoards) pm.get(LEPortMaster.BOARDS);
	if (boards != null) {
		keys = boards.getKeys();
		count = keys.size();
		for (i = 0 ; i < count ; i++) {
			key = (String) keys.elementAt(i);
			// Rows start with empty temperature and power cells until the first environment
			// message fills them.
			addRow(key, null);
		}
	}

	// Register as an observer
	dest		= pm.getHostname();
	factory	= LEMonitorFactory.GetFactory();
	// Registers with both the monitor factory and the status factory under the hostname.
	// stopMonitoring removes both, so the two stay paired.
	factory.addObserver(dest, this);
	LEStatusFactory.GetFactory().addObserver(dest, this);

	// Start monitor
	facility.startMonitor(3342336, LEMonitorFacility.NO_BOARD);
}

//------------------------------------------------------------------------
void stopMonitoring(LEPortMaster pm) {

// The display is cleared before the facility check, so it empties even when no monitor is running.
LEMonitorFacility	facility;
String				dest;
LEMonitorFactory	factory;

	// Reset all values to empty
	resetValues();

	// Check monitor facility
	facility = pm.getMonitorFacility();
	if (facility == null) {
		return;
	}

	// Remove observer
	dest		= pm.getHostname();
	factory	= LEMonitorFactory.GetFactory();
	factory.deleteObserver(dest, this);
	LEStatusFactory.GetFactory().deleteObserver(dest, this);

	// Stop monitor
	facility.stopMonitor(3342336, LEMonitorFacility.NO_BOARD);
}

//------------------------------------------------------------------------
void updatePMChoice(LEPortMaster [] pms) {

int	i;

	// Rebuilding from scratch keeps item i equal to pms[i].getHostname().
	m_pmChoice.removeAll();
	for (i = 0 ; i < pms.length ; i++) {
		m_pmChoice.add(pms[i].getHostname());
	}
	m_pmChoice.invalidate();
	m_pmPanel.invalidate();
	m_pmPanel.validate();
}

//------------------------------------------------------------------------
void updateEnv(LEMonEnvMessage packet) {

LEBoards	boards;
int		row;
int		count;
int		i;
String	type;
LEBoard	board;
String	temp;
String	power;

	// Make sure a port master is selected
	if (m_selPM == null) {
		return;
	}

	// Fill panel
	m_values[0].setText(packet.getMaxPower());
	m_values[1].setText(packet.getUsedPower());
	m_values[2].setText(packet.getReqPower());
	m_values[3].setText(packet.getPowerSupply("top"));
	m_values[4].setText(packet.getPowerSupply("middle"));
	m_values[5].setText(packet.getPowerSupply("bottom"));
	m_values[6].setText(packet.getPrimaryDC());
	m_values[7].setText(packet.getSecondaryDC());
	m_values[8].setText(packet.getFan(1));
	m_values[9].setText(packet.getFan(2));
	m_values[10].setText(packet.getFan(3));
	m_values[11].setText(packet.getFan(4));

	// Fill board area
	boards = (LEBoards) m_selPM.get(LEPortMaster.BOARDS);
	if (boards == null) {
		return;
	}
	// Board keys "0" through "14" are checked, and keys missing from the boards collection are
	// skipped.
	count = 15;
	for (i = 0 ; i < count ; i++) {
		type	= Integer.toString(i);
		board	= (LEBoard) boards.get(type);
		if (board == null) {
			continue;
		}
		// A board that already has a row is updated in place, using DASH for a missing temperature
		// or power. A board without a row gets a new one; for example, a key "3" with no row is
		// added with this packet's readings.
		row = getRowFor(type);
		if (row > -1) {
			temp	= packet.getBoardTemp(type);
			if (temp == null) {
				temp = DASH;
			}
			power	= packet.getBoardPower(type);
			if (power == null) {
				power = DASH;
			}
			m_boards.setCellItem(row, 1, board.getType());
			m_boards.setCellItem(row, 2, temp);
			m_boards.setCellItem(row, 3, power);
			m_boards.setCellItem(row, 4, board.getStatus());
		}
		else {
			addRow(type, packet);
		}
	}
	m_boards.repaint();
}

//------------------------------------------------------------------------
void updateStatus(LEStatusMessage packet) {

	// Check status
	switch (packet.getStatus()) {
	// Status 1 restarts monitoring of the current port master (stopping it first, as a second
	// status 1 finds it running); 2 and 4 stop it and clear the display.
	case 1:
		// m_selPM is not null here, because update returns before dispatch when it is.
		stopMonitoring(m_selPM);
		startMonitoring(m_selPM);
		break;

	case 2:
	case 4:
		stopMonitoring(m_selPM);
		// stopMonitoring took the status observer away too: put it back to hear status 1
		LEStatusFactory.GetFactory().addObserver(m_selPM.getHostname(), this);
		break;
	}
}

//------------------------------------------------------------------------
void resetValues() {

int	i;

	// Clear all labels
	for (i = 0 ; i < m_values.length ; i++) {
		// Empty text rather than DASH marks values not yet received.
		m_values[i].setText("");
	}

	// Clear all boards
	m_boards.deleteAllRows();
}

//------------------------------------------------------------------------
void addRow(String key, LEMonEnvMessage packet) {

LEBoards	boards;
LEBoard	board;
Object []	data;
int		row;

	// Add board to list
	if (m_selPM == null) {
		return;
	}
	boards = (LEBoards) m_selPM.get(LEPortMaster.BOARDS);
	if (boards == null) {
		return;
	}
	board = (LEBoard) boards.get(key);
	if (board == null) {
		return;
	}
	// Column 0 holds the key and the row object is also set to it, so getRowFor can find the row
	// by key later.
	data = new Object [5];
	data[0] = key;
	data[1] = board.getType();
	if (packet == null) {
		data[2] = "";
	} else {
		data[2] = packet.getBoardTemp(key);
	}
	if (packet == null) {
		data[3] = "";
	} else {
		data[3] = packet.getBoardPower(key);
	}
	data[4] = board.getStatus();
	m_boards.addRow(data);
	// The new row is the last one, so its index is the row count minus one.
	row = m_boards.getNumRows() - 1;
	m_boards.setRowObject(row, key);
}

//------------------------------------------------------------------------
int getRowFor(String type) {

int	i;
int	row;
int	rows;
String	rowType;

	// Linear search by row object. It returns the first matching index, or -1 when no row has that
	// key, or when the table is empty.
	rows	= m_boards.getNumRows();
	row	= -1;
	for (i = 0 ; row == -1 && i < rows ; i++) {
		rowType = (String) m_boards.getRowObject(i);
		if (type.equals(rowType)) {
			row = i;
		}
	}

	return(row);
}

//------------------------------------------------------------------------
Component createPowerPanel() {

Font		f;
Panel	panel;
Label		label;
int		i;

	// Init
	f				= LEFont.getBoldFont();
	// createValuePanel fills these twelve slots through the running index i.
	m_values		= new Label[12];

	// Create the panel
	panel		= new Panel();
	// Nineteen rows fit the four headings, twelve value rows and three spacer labels below.
	panel.setLayout(new GridLayout(19, 1, 0, 0));

	// Max power
	i = 0;
	panel.add(label = new Label(" Power (watts):", Label.LEFT));
	label.setFont(f);
	panel.add(createValuePanel(f, "   Maximum:", i++, ""));

	// Used power
	panel.add(createValuePanel(f, "   Used:", i++, ""));

	// Required power
	panel.add(createValuePanel(f, "   Required:", i++, ""));

	// Spacing
	panel.add(new Label(""));

	// AC supplies
	panel.add(label = new Label(" AC Power Supplies:", Label.LEFT));
	label.setFont(f);
	panel.add(createValuePanel(f, "   Top:",		i++, ""));
	panel.add(createValuePanel(f, "   Middle:",	i++, ""));
	panel.add(createValuePanel(f, "   Bottom:",	i++, ""));

	// Spacing
	panel.add(new Label(""));

	// DC supplies
	panel.add(label = new Label(" DC Power Supplies:", Label.LEFT));
	label.setFont(f);
	panel.add(createValuePanel(f, "   Primary:",		i++, ""));
	panel.add(createValuePanel(f, "   Secondary:",	i++, ""));

	// Spacing
	panel.add(new Label(""));

	// Fans
	panel.add(label = new Label(" Fans:", Label.LEFT));
	label.setFont(f);
	panel.add(createValuePanel(f, "   1:", i++, ""));
	panel.add(createValuePanel(f, "   2:", i++, ""));
	panel.add(createValuePanel(f, "   3:", i++, ""));
	panel.add(createValuePanel(f, "   4:", i++, ""));

	return(new LEScrollPanel(new LEScrollablePanel(panel, false, false)));
}

//------------------------------------------------------------------------
Component createValuePanel(Font f, String l, int i, String value) {

Panel	panel;
Label	label;

	panel = new Panel();
	panel.setLayout(new GridLayout(1, 2, 0, 0));
	label = new Label(l, Label.LEFT);
	label.setFont(f);
	panel.add(label);
	// Each call fills m_values[i] as a side effect, so the index must be unique and below 12. The
	// value label is the only one later updated.
	panel.add(m_values[i] = new Label(value, Label.LEFT));

	return(panel);
}

//------------------------------------------------------------------------
Component createBoardPanel() {

Container	container;
Container	panel;
Button		button;
String []	names;

	container = new Panel();
	container.setLayout(new BorderLayout());

	// Five columns, matching the titles below and the five-element rows built by addRow.
	m_boards = new LEMultiList(1, 1, 4);
	names = new String [5];
	names[0] = "Board";
	names[1] = "Type";
	names[2] = "Temperature (c)";
	names[3] = "Power (watts)";
	names[4] = "Status";
	m_boards.setTitles(0, names);
	m_boards.setCellJustification(0, 2);
	m_boards.setCellJustification(2, 2);
	m_boards.setCellJustification(3, 2);
	container.add("Center", new LEScrollPanel(m_boards));

	panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.CENTER));
	panel.add(new Label("Power Selected Board(s): "));
	// Both buttons share this view as their listener, and actionPerformed tells them apart by
	// label.
	panel.add(button = new Button("On"));
	button.addActionListener(this);
	panel.add(button = new Button("Off"));
	button.addActionListener(this);
	container.add("South", panel);

	return(container);
}

//------------------------------------------------------------------------
String getMonitorName() {return("Monitor Chassis");}
}
