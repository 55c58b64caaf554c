/*
 * Lists the user sessions of the selected PortMaster, with one row per port keyed by hostname and
 * port name. Session messages create a row when a user appears, rebuild it when the user changes,
 * update its times and byte counts otherwise, and remove it when the user name is empty. Modem
 * messages only fill the modem name, rates, protocol and compression of an existing row. The Reset
 * Port button resets the selected ports through the model and removes their rows.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEMonModemsMessage;
import COM.welrefen.backend.LEMonSessionsMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.forms.LECmdErrorDialog;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEPort;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LEPorts;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.event.ActionEvent;

public class LEMonUsersView extends LEMonitorDetailPanel
{
	static int[]s_monitors = null;

	Button m_resetPorts;

	public LEMonUsersView()
	{
		initialize(	1,
				3,
				10);
		setCellJustification(1, 2);
		getNumColumns();
		for (int i = 5; i < 11; i++)
			setCellJustification(i, 2);

		// Columns 7 and 8 are In Bytes and Out Bytes in the row layout that createRow builds.
		m_resetCols = new int[2];
		m_resetCols[0] = 7;
		m_resetCols[1] = 8;

		// Inserted at position 0 so it comes before the buttons already in m_buttons; it stays
		// disabled until rows are selected.
		m_buttons.add(m_resetPorts = new Button("Reset Port"), 0);
		m_resetPorts.addActionListener(this);
		m_resetPorts.setEnabled(false);
	}

	public synchronized void onLEMLEvent(LEMLEvent e)
	{
		super.onLEMLEvent(e);
		// Type 3 events set the button's state from the current selection size.
		if (e.getType() == 3)
		{
			if (getSelectSize() > 0)
				m_resetPorts.setEnabled(true);
			else
				m_resetPorts.setEnabled(false);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_resetPorts)
		{
			if (getSelectSize() == 0)
				return;

			synchronized(this)
			{
				LEPorts parent = null;

				// With no board selected, the ports come straight from the PortMaster; otherwise
				// they come from the selected board. If any level is missing, the action ends
				// without resetting anything.
				if (m_selected_brd == null)
				{
					parent = (LEPorts)m_selected_pm.get(
							LEPortMaster.PORTS);
				}
				else
				{
					LEBoards brds = (LEBoards)m_selected_pm.get(
							LEPortMaster.BOARDS);
					if (brds == null)
						return;
					LEBoard brd =
						(LEBoard)brds.get(m_selected_brd);
					if (brd == null)
						return;
					parent = (LEPorts)brd.get(LEBoard.PORTS);
				}
				if (parent == null)
					return;
				int rows[] = getSelectedRows();
				for (int i = 0; i < rows.length; i++)
				{
					// Column 3 holds the port name.
					String name = (String)getCellItem(rows[i],
									3);
					LEPort port = null;
					LEVector result = null;
					if (name != null)
						port = parent.getPort(name);
					if (port != null)
						result = port.reset();
					// A non-null result from reset is shown in an error dialog; the row is removed
					// below either way.
					if (result != null)
					{
						new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
							m_selected_pm.getConfigFacility(),
							result);
					}
				}
				// Each deletion shifts later rows up by one, so removal i subtracts i. With rows 2
				// and 5 selected, row 2 goes first and old row 5 is then at 4. This needs the rows
				// in ascending order.
				for (int i = 0; i < rows.length; i++)
					removeRow(rows[i] - i);
			}
			return;
		}
		super.actionPerformed(e);
	}

  	public synchronized void update(LEAMFactory factory,
                    	String hostname,
                    	Object o)
  	{
		if (m_pms == null)
			return;

		if (o instanceof LEMonSessionsMessage)
		{
			updateSession(hostname, (LEMonSessionsMessage)o);
			return;
		}
		if (o instanceof LEMonModemsMessage)
		{
			updateModem(hostname, (LEMonModemsMessage)o);
			return;
		}
		if (o instanceof LEStatusMessage)
			updateStatus(hostname, (LEStatusMessage)o);
	}

	void createColumnTitles(	int index,
					int start,
					Object []items)
	{
		int i = start;

		// The twelve titles after start match cells 1 to 12 of createRow.
		items[i++] = new String("Board");
		items[i++] = new String("User");
		items[i++] = new String("Port");
		items[i++] = new String("Modem");
		items[i++] = new String("Start");
		items[i++] = new String("Idle");
		items[i++] = new String("In Bytes");
		items[i++] = new String("Out Bytes");
		items[i++] = new String("RD Rate");
		items[i++] = new String("TR Rate");
		items[i++] = new String("Protocol");
		items[i++] = new String("Comp.");
	}

	void createRow(String hostname,
			String port,
			LEMonSessionsMessage msg)
	{
		// Layout: 0 host, 1 board, 2 user, 3 port, 4 modem, 5 start, 6 idle, 7 and 8 byte counts,
		// 9 to 12 modem details. The modem cells stay empty until a modem message arrives, and the
		// first byte counts are stored raw.
		Object []items = new Object[13];
		int i = 0;

		items[i++] = hostname;
		items[i++] = msg.getBoard();
		items[i++] = msg.getUsername();
		items[i++] = msg.getPortName();
		items[i++] = new String("");
		items[i++] = msg.getStartTime();
		items[i++] = msg.getIdleTime();
		items[i++] = new Long(msg.getInputBytes());
		items[i++] = new Long(msg.getOutputBytes());
		items[i++] = new String("");
		items[i++] = new String("");
		items[i++] = new String("");
		items[i++] = new String("");

		addRow(hostname, port, items);
	}

	void updateRow(int index, LEMonSessionsMessage msg)
	{
		int i = 0;

		i++;
		i++;
		i++;
		i++;
		i++;

		setCellItem(index, i++, msg.getStartTime());
		setCellItem(index, i++, msg.getIdleTime());
		// Byte counts go through the row's LEMonitorData with the column index, so they show the
		// value minus that column's reset baseline; with no data object they keep their old value.
		LEMonitorData data = (LEMonitorData)getRowObject(index);
		if (data != null)
		{
			setCellItem(index, i,
				data.getCounter(i, msg.getInputBytes()));
		}
		i++;
		if (data != null)
		{
			setCellItem(index, i,
				data.getCounter(i, msg.getOutputBytes()));
		}
		i++;
	}

	void updateRow(int index, LEMonModemsMessage msg)
	{
		int i = 0;

		i++;
		i++;
		i++;
		i++;

		// Column 4 gets the modem name; columns 5 to 8 belong to session messages and are skipped.
		setCellItem(index, i++, msg.getName());
		i++;
		i++;
		i++;
		i++;

		setCellItem(index, i++, msg.getRXRate());
		setCellItem(index, i++, msg.getTXRate());
		setCellItem(index, i++, msg.getProtocol());
		setCellItem(index, i++, msg.getCompression());
	}

	int[] getMonitorEntities()
	{
		if (s_monitors == null)
		{
			s_monitors = new int[2];
			s_monitors[0] = 0x00010000;
			s_monitors[1] = 0x00030000;
		}
		return s_monitors;
	}

	boolean isValidBoardType(String btype)
	{
		if (btype.equals("Quad T1") || btype.equals("Tri E1"))
			return true;
		return false;
	}

	void updateSession(String hostname,
			LEMonSessionsMessage msg)
	{
		// Only messages for the currently selected PortMaster change the table.
		if (m_selected_pm == null)
			return;

		if (!hostname.equals(m_selected_pm.getHostname()))
			return;

		String port = msg.getPortName();
		String user = msg.getUsername();

		Integer row = getRow(hostname, port);
		if (row == null)
		{
			if (user != null && user.length() > 0)
				createRow(hostname, port, msg);
			return;
		}

		// A different user on the same port replaces the row, the same user only updates it, and a
		// null or empty user removes the row.
		if (user != null && user.length() > 0)
		{
			String name = (String)getCellItem(row, 2);
			if (!name.equals(user))
			{
				removeRow(row);
				createRow(hostname, port, msg);
			}
			else
				updateRow(row.intValue(), msg);
			return;
		}

		removeRow(row);
	}

	void updateModem(String hostname,
			LEMonModemsMessage msg)
	{
		if (m_selected_pm == null)
			return;

		if (!hostname.equals(m_selected_pm.getHostname()))
			return;

		String name = msg.getPortName();
		Integer row = getRow(hostname, name);
		// Modem messages never create rows, so one for a port without a session row is dropped.
		if (row != null)
			updateRow(row.intValue(), msg);
	}

	void removeRow(int index)
	{
		// Row keys are rebuilt because deleting a row shifts every later index.
		deleteRow(index);
		rebuildRowKeys();
	}

	String getMonitorName()
	{
		return "Monitor Users";
	}
}
