/*
 * Opens a window that plots one PortMaster's modem usage as a stacked filled graph and can also
 * write each sample as a CSV line to a log file. Modem summary messages reach update and are
 * stored per board in m_data. A background thread wakes once per interval, sums every board,
 * pushes stacked values to the four series and writes the log line. Closing the window unregisters
 * both observers, stops the thread, clears the board data and closes the log.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEModemSummaryMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.graph.LEFilledGraph;
import COM.welrefen.graph.LEGraphData;
import COM.welrefen.graph.LEGraphPanel;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

//
//  LEModemsGraph graphs modems statistics
//
public class LEModemsGraph
extends Frame
implements WindowListener,
           LEAMObserver,
           Runnable
{
  /**
   * Created by the first constructor and shared by every instance; both use the default locale and
   * time zone.
   */
  static SimpleDateFormat s_simple = null;
  static DateFormat s_format = null;

  /**
   * Indexes into the five-element per-board arrays held in m_data.
   */
  final static int TOTAL = 0;
  final static int INUSE = 1;
  final static int TEST  = 2;
  final static int ADMIN = 3;
  final static int DOWN  = 4;

  LEPortMaster m_pm;
  LEGraphPanel m_panel;
  LEFilledGraph m_graph;
  LEGraphData m_inuseD;
  LEGraphData m_testD;
  LEGraphData m_adminD;
  LEGraphData m_downD;
  /**
   * Maps a board slot, or " " for a device without boards, to its double[5] of counts.
   * updateModems writes it, updateGraphData sums it and stopMonitoring clears it.
   */
  Hashtable m_data = new Hashtable();
  Thread m_thread;
  /**
   * Sleep period of the sampling thread, in milliseconds.
   */
  int m_time;
  String m_log;
  PrintWriter m_prw;


  //
  //  LEModemsGraph constructor
  //
  public LEModemsGraph(LEPortMaster pm,
                       String logFile,
                       int updateInterval,
                       boolean seconds)
  {
    super(pm.getHostname() + " Modem Usage");

    m_pm = pm;
    m_log = logFile;

    addWindowListener(this);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());

    m_graph = new LEFilledGraph();
    m_graph.setYLabel("Modems");
    m_graph.addGraphData(m_inuseD = new LEGraphData("In Use", Color.green));
    m_graph.addGraphData(m_testD = new LEGraphData("Test", Color.yellow));
    m_graph.addGraphData(m_adminD = new LEGraphData("Admin", Color.black));
    m_graph.addGraphData(m_downD = new LEGraphData("Down", Color.red));

    String info[][] = new String[4][2];
    info[0][0] = "PortMaster";
    info[0][1] = m_pm.getHostname();
    info[1][0] = "Update Interval";
    info[1][1] = Integer.toString(updateInterval);
    info[2][0] = "Log";
    info[2][1] = logFile;
    info[3][0] = "Log Format";
    info[3][1] = "YYYYMMDDHHMMSS,Total,In Use,Test,Admin,Down";
    if (seconds)
      info[1][1] += " seconds";
    else
      info[1][1] += " minutes";

    // For example, an interval of 5 in minutes gives 5*1000*60 = 300000 ms, while 5 in seconds
    // gives 5000 ms.
    m_time = updateInterval * 1000;
    if (!seconds)
      m_time *= 60;

    if (s_simple == null) {
      s_simple = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
      s_simple.setTimeZone(TimeZone.getDefault());

      s_format = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                DateFormat.LONG,
                                                Locale.getDefault());
      s_format.setTimeZone(TimeZone.getDefault());
    }

    add("Center", m_panel = new LEGraphPanel(m_graph, info, "graph_modems_"));
    // pack makes the frame displayable, which calls addNotify, so the log is opened and sampling
    // starts before the observers below are registered.
    pack();
    setVisible(true);

    String hostname = m_pm.getHostname();

    // Status messages arrive through the status factory and modem summaries through the monitor
    // factory; both go through update.
    LEStatusFactory.GetFactory().addObserver(hostname, this);
    LEMonitorFactory.GetFactory().addObserver(hostname, this);
  }


  //
  //  We want to start monitoring before the window is displayed
  //
  public void addNotify()
  {
    super.addNotify();

    try {
      if (m_log != null && m_log.length() > 0) {
        // The log is truncated on each open, so every window starts with a fresh header line.
        // Each line is flushed as it is written, so the log is there while the graph runs.
        FileWriter fw = new FileWriter(m_log);
        // Autoflush is on, so each println reaches the file straight away.
        m_prw = new PrintWriter(fw, true);
        m_prw.println("YYYYMMDDHHMMSS,Total,In Use,Test,Admin,Down");
      }

      startMonitoring();
    }
    catch (Exception e) {
      new LEErrorDialog(LEUiUtils.GetBaseFrame(), e.getMessage());
    }
  }


  //
  //  LEAMF interface
  //
  public void update(LEAMFactory fact, String hostname, Object msg)
  {
    if (msg instanceof LEModemSummaryMessage) {
      updateModems((LEModemSummaryMessage)msg);
    }
    else
    if (msg instanceof LEStatusMessage) {
      updateStatus((LEStatusMessage)msg);
    }
  }


  //
  //  Thread
  //
  public void run()
  {
    while (true) {
      try {
        Thread.currentThread();
        // The first sample is taken only after one full interval has passed.
        Thread.sleep(m_time);
        updateGraphData();
      }
      catch (Exception e) {
        // A failed sample is logged and the loop goes on, so the thread keeps running until
        // stopMonitoring ends it.
        LEDebug.getLog().logln(20, e);
      }
    }
  }


  //
  //  WindowListener interface
  //
  public void windowActivated(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
    String hostname = m_pm.getHostname();

    // The observers are removed before the data is cleared, so no further summaries are added
    // after the clear.
    LEStatusFactory.GetFactory().deleteObserver(hostname, this);
    LEMonitorFactory.GetFactory().deleteObserver(hostname, this);

    stopMonitoring();

    if (m_prw != null)
      m_prw.close();
    m_prw = null;

    setVisible(false);
    dispose();
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }


  //
  //  Update data for a board
  //
  void updateModems(LEModemSummaryMessage msg)
  {
    String slot = msg.getBoard();
    if (slot == null)
      slot = " ";	// a summary of a device without boards
    // The first summary for a slot creates its array; later summaries overwrite it in place, so
    // each board adds only its latest counts to the sum.
    double d[] = (double[])m_data.get(slot);
    if (d == null)
      m_data.put(slot, d = new double[5]);

    d[TOTAL] = msg.getTotal();
    // In use is the sum of bound, connected and established modems; down is the sum of dead and
    // error modems.
    d[INUSE] = msg.getBoundCount() + msg.getConnCount() + msg.getEstabCount();
    d[TEST] = msg.getTestCount();
    d[ADMIN] = msg.getAdminCount();
    d[DOWN] = msg.getDeadCount() + msg.getErrorCount();
  }


  //
  //  Update the data for the graph
  //
  void updateGraphData()
  {
    double total;
    double inuse;
    double down;
    double admin;
    double test;

    total = inuse = down = admin = test = 0.0;
    Enumeration e = m_data.elements();
    while (e.hasMoreElements()) {
      double d[] = (double[])e.nextElement();
      total += d[TOTAL];
      down += d[DOWN];
      admin += d[ADMIN];
      test += d[TEST];
      inuse += d[INUSE];
    }

    // Each series is drawn as a stack, with its own count plus every count below it. For example,
    // down 2, admin 1, test 0 and in use 10 plot as Down 2, Admin 3, Test 3 and In Use 13.
    m_downD.addData(down);
    m_adminD.addData(down + admin);
    m_testD.addData(down + admin + test);
    m_inuseD.addData(down + admin + test + inuse);

    Date now = new Date();
    // The y maximum is the summed total, so the space above In Use covers modems counted in none
    // of the four states.
    m_graph.setMaxValue(total);
    // The formatters are shared by every graph's thread, and are not safe for two at once.
    synchronized (s_format) { m_graph.setXLabel(s_format.format(now)); }
    m_graph.redraw();

    if (m_prw != null) {
      // The log holds the raw sums rather than the stacked values, in the same order as the header
      // line.
      synchronized (s_simple) { m_prw.print(s_simple.format(now)); }
      m_prw.print(",");
      m_prw.print(total);
      m_prw.print(",");
      m_prw.print(inuse);
      m_prw.print(",");
      m_prw.print(test);
      m_prw.print(",");
      m_prw.print(admin);
      m_prw.print(",");
      m_prw.println(down);
    }
  }


  //
  //  Handle notification from the PortMaster
  //
  void updateStatus(LEStatusMessage msg)
  {
    // Only status 1 has an effect. It sends the monitor request again; a new thread starts only if
    // none is running.
    switch (msg.getStatus()) {
    case 1:
      startMonitoring();
      break;
    }
  }


  //
  //  Start the modem monitor on the PortMaster and the sampling thread.
  //
  void startMonitoring()
  {
    LEMonitorFacility facility = m_pm.getMonitorFacility();

    // modem summary monitor entity
    if (facility != null)
      facility.startMonitor(2883584, LEMonitorFacility.NO_BOARD);

    if (m_thread == null) {
      m_thread = new Thread(this, m_pm.getHostname() + " Modems Usage Graph");
      m_thread.start();
    }
  }


  //
  //  Stop monitoring for a PortMaster.
  //
  void stopMonitoring()
  {
    if (m_thread != null) {
      m_thread.stop();
      // Clearing the field allows a later startMonitoring to create a new thread.
      m_thread = null;
    }

    m_data.clear();

    LEMonitorFacility facility = m_pm.getMonitorFacility();
    if (facility != null)
      facility.stopMonitor(2883584, LEMonitorFacility.NO_BOARD);
  }
}
