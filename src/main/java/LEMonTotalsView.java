/*
 * Shows per-PortMaster totals in two stacked tables: one sums line alarm and error counts, and the
 * other sums modem states. Observer callbacks from the status and monitor factories store the
 * newest line and modem messages for each host. A background thread rebuilds both tables from
 * those stores two seconds after the view is added, then every thirty seconds. Line alarm columns
 * are shown relative to a per-host baseline in m_counters; Reset Counters raises that baseline to
 * the current sums and Restore Counters sets it back to zero. setSelection must run before going,
 * and before update does anything, because both depend on m_pms.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEModemSummaryMessage;
import COM.welrefen.backend.LEMonLinesMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class LEMonTotalsView extends Panel implements LEView,
						LEAMObserver,
						ActionListener,
						Runnable
{
	static LEPortMaster s_pm = null;
	LEPortMaster []m_pms;
	LEMultiList  m_lineList;
	LEMultiList  m_modemList;
	Panel        m_buttons;
	Button       m_reset;
	Button       m_restore;
	Label        m_time;
	/**
	 * Maps each hostname to a table of that host's latest LEMonLinesMessage per line key, built in
	 * updateLine; a newer message for the same key replaces the older one.
	 */
	Hashtable    m_lineMsgs = new Hashtable();
	/**
	 * Maps each hostname to a table of the latest LEModemSummaryMessage per board key, built in
	 * updateModem.
	 */
	Hashtable    m_modemMsgs = new Hashtable();
	/**
	 * Maps each hostname to an LEVector of six Longs, the baselines subtracted from line columns 2
	 * to 7 in that order; entries are never removed, so a baseline survives the host being
	 * deselected and selected again.
	 */
	Hashtable    m_counters = new Hashtable();
	Thread       m_thread;

	public LEMonTotalsView()
	{
		setLayout(new BorderLayout(5, 5));

		Container cont = new Panel();
		cont.setLayout(new GridLayout(2, 1));

		// Column 0 holds the hostname and columns 1 to 7 hold Long totals; setSelection adds rows
		// to both tables in the same order, so row i of each table belongs to the same host.
		m_lineList = new LEMultiList(1, 1, 7);
		String titles[] = new String[8];
		titles[0] = "PortMaster";
		titles[1] = "Lines";
		titles[2] = "Blue Alarm";
		titles[3] = "Yellow Alarm";
		titles[4] = "Carrier Loss";
		titles[5] = "Sync Loss";
		titles[6] = "Bipolar Err";
		titles[7] = "CRC Err";
		m_lineList.setTitles(0, titles);
		for (int i = 1; i < 8; i++)
			m_lineList.setCellJustification(i, 2);
		cont.add(new LEScrollPanel(m_lineList));

		m_modemList = new LEMultiList(1, 1, 7);
		String modemTitles[] = new String[8];
		modemTitles[0] = "PortMaster";
		modemTitles[1] = "Modems";
		modemTitles[2] = "Down";
		modemTitles[3] = "Admin";
		modemTitles[4] = "Test";
		modemTitles[5] = "Ready";
		modemTitles[6] = "Connecting";
		modemTitles[7] = "Established";
		m_modemList.setTitles(0, modemTitles);
		for (int i = 1; i < 8; i++)
			m_modemList.setCellJustification(i, 2);
		cont.add(new LEScrollPanel(m_modemList));

		add("Center", cont);

		// The button panel is not added to this view; the container gets it through
		// getBottomPanel.
		m_buttons = new Panel();
		m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
		m_buttons.add(m_reset = new Button("Reset Counters"));
		m_buttons.add(m_restore = new Button("Restore Counters"));
		m_buttons.add(m_time = new Label(""));
		m_reset.addActionListener(this);
		m_restore.addActionListener(this);
	}

	public void addNotify()
	{
  	// Each call starts a new refresh thread, and an earlier thread is not stopped here.
  	super.addNotify();

		m_thread = new Thread(this);
		m_thread.start();
	}

	public void addListener(LEViewListener listener) {}

	public void deleteListener(LEViewListener listener) {}

	public Component getMainPanel() { return this; }

	public Component getBottomPanel() { return m_buttons; }

	/**
	 * Unsubscribes and stops monitoring for every previously selected host, clears both tables,
	 * then adds one blank row per new host to each table and subscribes that host. Baselines start
	 * at zero only for hosts not seen before. pms must not be null.
	 */
	public synchronized void setSelection(LEPortMaster []pms)
	{
		if (m_pms != null)
		{
			m_lineList.deleteAllRows();
			m_modemList.deleteAllRows();

			for (int i = 0; i < m_pms.length; i++)
			{
				LEStatusFactory.GetFactory().deleteObserver(m_pms[i].getHostname(), this);
				stopMonitoring(m_pms[i]);
			}
		}

		m_pms = pms;
		for (int i = 0; i < m_pms.length; i++)
		{
			String hostname = m_pms[i].getHostname();
			if (!m_counters.containsKey(hostname))
			{
				LEVector vec = new LEVector();
				vec.addElement(new Long(0));
				vec.addElement(new Long(0));
				vec.addElement(new Long(0));
				vec.addElement(new Long(0));
				vec.addElement(new Long(0));
				vec.addElement(new Long(0));
				m_counters.put(hostname, vec);
			}
			String items[] = new String[8];
			items[0] = hostname;
			items[1] = "";
			items[2] = "";
			items[3] = "";
			items[4] = "";
			items[5] = "";
			items[6] = "";
			items[7] = "";
			m_lineList.addRow(items);

			items = new String[8];
			items[0] = hostname;
			items[1] = "";
			items[2] = "";
			items[3] = "";
			items[4] = "";
			items[5] = "";
			items[6] = "";
			items[7] = "";
			m_modemList.addRow(items);
			LEStatusFactory.GetFactory().addObserver(m_pms[i].getHostname(), this);
			startMonitoring(m_pms[i]);
		}
		m_lineList.redraw();
	}

	public void going()
	{
		// Needs an earlier setSelection; afterwards m_pms is null, so late callbacks are dropped
		// by update.
		for (int i = 0; i < m_pms.length; i++)
		{
			LEStatusFactory.GetFactory().deleteObserver(m_pms[i].getHostname(), this);
			stopMonitoring(m_pms[i]);
		}
		m_pms = null;

		m_thread.stop();
	}

	public void gone() {}

	/**
	 * Runs on factory callback threads, and is synchronized so the message stores cannot change
	 * while a refresh walks them. Line messages fall through to the later checks, modem summaries
	 * return at once, and status messages can start or stop monitoring for the host.
	 */
	public synchronized void update(	LEAMFactory factory,
					String hostname,
					Object o)
	{
		if (m_pms == null)
			return;

		if (o instanceof LEMonLinesMessage)
			updateLine(hostname, (LEMonLinesMessage)o);
		if (o instanceof LEModemSummaryMessage)
		{
			updateModem(hostname, (LEModemSummaryMessage)o);
			return;
		}
		if (o instanceof LEStatusMessage)
			updateStatus(hostname, (LEStatusMessage)o);
	}

	public void run()
	{
		try
		{
			// Any exception, including an interrupt during sleep, is logged and ends the loop, so
			// the tables stop refreshing until addNotify starts a new thread.
			Thread.currentThread().sleep(2000);
			while (true)
			{
				updateLineStatistics();
				updateModemStatistics();
				Thread.currentThread().sleep(30000);
			}
		}
		catch (Exception e)
		{
			LEDebug.getLog().logln(20, e);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Reset sets each baseline to the raw sum, so the shown values drop to zero. With a
		// baseline of 2 and a shown Blue Alarm of 3, the raw sum is 5, the new baseline is 5 and
		// the next refresh shows 0. Restore zeroes each baseline, so the raw sums show again.
		boolean reset = false;
		if (e.getSource() == m_reset)
			reset = true;
		// Rows added since the last refresh still hold "", so the table is refreshed first.
		updateLineStatistics();

		int nLines = m_lineList.getNumRows();
		for (int i = 0; i < nLines; i++)
		{
			String hostname = (String)m_lineList.getCellItem(i, 0);
			LEVector vec = (LEVector)m_counters.get(hostname);
			// Rows whose host has no baseline are left alone.
			if (vec == null)
				continue;
			// Columns 2 to 7 map to baseline slots 0 to 5.
			for (int j = 2; j < 8; j++)
			{
				Long value = null;
				if (reset)
				{
					// The cell holds a Long: the table was refreshed above.
					Long shown =
						(Long)m_lineList.getCellItem(i, j);
					Long current =
						(Long)vec.elementAt(j-2);
					value = new Long(current.longValue() +
						shown.longValue());
				}
				else
					value = new Long(0);
				vec.setElementAt(value, j-2);
			}
		}
		if (reset)
		{
			Date now = new Date();
			DateFormat df =
				DateFormat.getDateTimeInstance(DateFormat.LONG,
							DateFormat.LONG);
			m_time.setText("Last Reset: "+
					df.format(now));
		}
		else
			m_time.setText("");

		// The label text changed length, so the button row is laid out again.
		m_buttons.invalidate();
		m_buttons.validate();

		// Refreshing again shows the new baselines at once instead of after the next thirty-second
		// cycle.
		updateLineStatistics();
	}

	synchronized void updateModemStatistics()
	{
		// Sums every board's latest summary for each row's host; a host with no summaries yet gets
		// zeros. Down adds the dead and error counts and Connecting adds the bound and connecting
		// counts, so summaries with 3 dead and 1 error show Down as 4.
		int nLines = m_modemList.getNumRows();
		for (int i = 0; i < nLines; i++)
		{
			long total = 0;
			long down = 0;
			long admin = 0;
			long test = 0;
			long ready = 0;
			long estab = 0;
			long conn = 0;

			String hostname = (String)m_modemList.getCellItem(i, 0);
			Hashtable table = (Hashtable)m_modemMsgs.get(hostname);
			if (table != null)
			{
				for (Enumeration e = table.elements(); e.hasMoreElements();)
				{
					LEModemSummaryMessage msg =
					    (LEModemSummaryMessage)e.nextElement();
					total += (long)msg.getTotal();
					down += (long)(msg.getDeadCount()+
					    msg.getErrorCount());
					admin += (long)msg.getAdminCount();
					test += (long)msg.getTestCount();
					ready += (long)msg.getReadyCount();
					conn += (long)(msg.getBoundCount()+
					    msg.getConnCount());
					estab += (long)msg.getEstabCount();
				}
			}
			m_modemList.setCellItem(i, 1, new Long(total));
			m_modemList.setCellItem(i, 2, new Long(down));
			m_modemList.setCellItem(i, 3, new Long(admin));
			m_modemList.setCellItem(i, 4, new Long(test));
			m_modemList.setCellItem(i, 5, new Long(ready));
			m_modemList.setCellItem(i, 6, new Long(conn));
			m_modemList.setCellItem(i, 7, new Long(estab));
		}
		m_modemList.redraw();
	}

	synchronized void updateLineStatistics()
	{
		// Lines counts the stored messages, one per line key, and each alarm column is the summed
		// count minus that host's baseline. For example, two lines with 4 and 6 CRC errors and a
		// baseline of 7 show 3.
		int nLines = m_lineList.getNumRows();
		for (int i = 0; i < nLines; i++)
		{
			long total = 0;
			long blue = 0;
			long yellow = 0;
			long carrier = 0;
			long sync = 0;
			long bipolar = 0;
			long crc = 0;

			String hostname = (String)m_lineList.getCellItem(i, 0);
			Hashtable table = (Hashtable)m_lineMsgs.get(hostname);
			if (table != null)
			{
				for (Enumeration e = table.elements(); e.hasMoreElements();)
				{
					LEMonLinesMessage msg =
					    (LEMonLinesMessage)e.nextElement();
					total += 1;
					blue += msg.getBlueAlarm();
					yellow += msg.getYellowAlarm();
					carrier += msg.getCarrierLoss();
					sync += msg.getSyncLoss();
					bipolar += msg.getBIPolarError();
					crc += msg.getCRCError();
				}
			}
			LEVector vec = (LEVector)m_counters.get(hostname);
			if (vec != null)
			{
				blue -= ((Long)(vec.elementAt(0))).longValue();
				yellow -= ((Long)(vec.elementAt(1))).longValue();
				carrier -= ((Long)(vec.elementAt(2))).longValue();
				sync -= ((Long)(vec.elementAt(3))).longValue();
				bipolar -= ((Long)(vec.elementAt(4))).longValue();
				crc -= ((Long)(vec.elementAt(5))).longValue();
			}
			m_lineList.setCellItem(i, 1, new Long(total));
			m_lineList.setCellItem(i, 2, new Long(blue));
			m_lineList.setCellItem(i, 3, new Long(yellow));
			m_lineList.setCellItem(i, 4, new Long(carrier));
			m_lineList.setCellItem(i, 5, new Long(sync));
			m_lineList.setCellItem(i, 6, new Long(bipolar));
			m_lineList.setCellItem(i, 7, new Long(crc));
		}
		m_lineList.redraw();
	}

	/**
	 * Registers with the monitor factory and then starts two monitor entities with no board; a
	 * host without a monitor facility still gets the registration.
	 */
	void startMonitoring(LEPortMaster pm)
	{
		LEMonitorFactory.GetFactory().addObserver(pm.getHostname(), this);
		LEMonitorFacility facility = pm.getMonitorFacility();
		if (facility == null)
			return;
		facility.startMonitor(0x00020000, LEMonitorFacility.NO_BOARD);
		facility.startMonitor(0x002c0000, LEMonitorFacility.NO_BOARD);
	}

	/**
	 * Undoes startMonitoring for the same two entities.
	 */
	void stopMonitoring(LEPortMaster pm)
	{
		LEMonitorFactory.GetFactory().deleteObserver(pm.getHostname(), this);
		LEMonitorFacility facility = pm.getMonitorFacility();
		if (facility == null)
			return;
		facility.stopMonitor(0x00020000, LEMonitorFacility.NO_BOARD);
		facility.stopMonitor(0x002c0000, LEMonitorFacility.NO_BOARD);
	}

	void updateLine(String hostname, LEMonLinesMessage msg)
	{
		// The key joins the channel name and the board, so channels with the same name on
		// different boards keep separate entries.
		String channel = msg.getName();
		String board = msg.getBoard();
		String name = channel;
		if (board != null)
			name = channel + " " + board;

		Hashtable table = (Hashtable)m_lineMsgs.get(hostname);
		if (table == null)
		{
			table = new Hashtable();
			m_lineMsgs.put(hostname, table);
		}

		table.put(name, msg);
	}

	void updateModem(String hostname, LEModemSummaryMessage msg)
	{
		String board = msg.getBoard();
		// A summary with no board is stored under a single-space key, so a host has one entry per
		// board plus at most one entry without a board.
		String name = " ";
		if (board != null)
			name = board;

		Hashtable table = (Hashtable)m_modemMsgs.get(hostname);
		if (table == null)
		{
			table = new Hashtable();
			m_modemMsgs.put(hostname, table);
		}

		table.put(name, msg);
	}

	void updateStatus(String hostname, LEStatusMessage msg)
	{
		if (m_pms == null)
			return;

		// If several selected entries share the hostname, the last one wins; a host that is not
		// selected is ignored by every case.
		LEPortMaster pm = null;
		for (int i = 0; i < m_pms.length; i++)
		{
			if (m_pms[i].getHostname().equals(hostname))
				pm = m_pms[i];
		}

		// Status 1 starts monitoring, 2 and 4 stop it, and any other value changes nothing.
		switch (msg.getStatus())
		{
		case 1:
			if (pm != null)
				startMonitoring(pm);
			return;
		case 2:
			if (pm != null)
				stopMonitoring(pm);
			return;
		case 4:
			if (pm != null)
				stopMonitoring(pm);
			return;
		}
	}
}
