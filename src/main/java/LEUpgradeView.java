/*
 * Loads an upgrade file onto each selected PortMaster in turn and shows progress in a text area,
 * optionally copying every line to a log file. The Upgrade button goes through confirmLogFile,
 * which may ask before overwriting an existing log, then setLogFile and upgrade, which checks the
 * path and starts a thread running run. run locks the controls, calls upgradePM for each selected
 * PortMaster and unlocks again. While a backend upgrade runs, this object observes its status
 * manager, and update turns repeated status messages into rows of dots.
 */
import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPMUpgrade;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEConfirmClient;
import COM.welrefen.ui.LEConfirmDialog;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextField;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEThreadStatus;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LEUpgradeView extends LEBorderPanel implements LEView, LEConfirmClient, LEObserver, Runnable, ActionListener
{

  /**
   * Output fragments shared by update and upgradePM, written to both the text area and the log
   * writer.
   */
  public static final String NEWLINE = new String("\n");
  public static final String PERCENT = new String("%");
  public static final String REBOOT  = new String("reboot");
  public static final String SPACE   = new String(" ");
  public static final String DOT     = new String(".");

  /**
   * Padding of 3 pixels above and below and 5 at the sides for every grid cell built in
   * createMain.
   */
  static Insets s_defInsets = new Insets(3,5,3,5);

  Label m_boxes;
  Button m_upgrade;
  Button m_browse;
  Button m_logBrowse;
  Checkbox m_reboot;
  LETextField m_path;
  LETextField m_logPath;
  TextArea m_log;
  Panel m_buttons;
  /**
   * PortMasters from the last setSelection; upgrade returns at once if it is empty, and run works
   * through its elements in order.
   */
  LEVector m_pms;
  File m_file;
  /**
   * Upgrade file checked by upgrade on the event thread just before the worker thread starts, then
   * read by run.
   */
  File m_upFile;
  /**
   * Writer for the log file m_file; null means output goes to the text area only. Opened by
   * setLogFile with auto-flush, closed by gone, cancelAction or an empty log path.
   */
  PrintWriter m_prw;
  /**
   * Status repeats since the last distinct message, used by update to wrap rows of dots.
   */
  int m_dotCount;
  /**
   * Last status text seen by update; starting as a single space means the first message counts as
   * new unless it is that space.
   */
  String m_lastMsg = SPACE;

  LEViewListener m_listener;

  public LEUpgradeView()
    {
      setInsets(5,5,5,5);
      setLayout(new BorderLayout(0,0));
      Panel p = new Panel();
      createMain(p);
      add("Center",p);
    }

  /**
   * Replaces the whole selection and shows the hostnames joined by commas, e.g. boxes a and b give
   * "a, b".
   */
  public void setSelection(LEPortMaster[] s)
    {
      m_pms = new LEVector();
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length; i++) {
	if (i > 0) { sb.append(", "); }
	sb.append(s[i].getHostname());
	m_pms.addElement(s[i]);
      }
      m_boxes.setText(new String(sb));
    }

  public Component getMainPanel()
    {
      return this;
    }

  public Component getBottomPanel() 
    {
      // The Upgrade button is created here on the first call, so lock and unlock, which disable
      // and enable it, need this to have been called first.
      if (m_buttons == null) {
	m_buttons = new Panel();
	m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	m_buttons.add(m_upgrade = new Button("Upgrade"));
	m_upgrade.addActionListener(this);
      }
      return m_buttons;
    }

  public void going()
    {
    }

  /**
   * Closing the writer and forgetting the file means the next upgrade reopens the log path, asking
   * before overwriting it if it exists.
   */
  public void gone() 
    {
      if (m_prw != null) { m_prw.close(); }
      m_prw = null;
      m_file = null;
    }

  public void addListener(LEViewListener lvl)
    {
      m_listener = lvl;
    }

  public void deleteListener(LEViewListener lvl)
    {
      if (m_listener == lvl) { m_listener = null; }
    }

  public void actionPerformed(ActionEvent ae)
    {
      Object src = ae.getSource();
      if (src == m_upgrade) {
	// In demo mode the upgrade is refused before any log file is touched.
	if (LEAppInfo.DemoMode()) {
	  new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			    "This feature is disabled in demo mode.");
	  return;
	}
	confirmLogFile();
      } else if (src == m_browse) { 
	browse("Upgrade File",m_path); 
      } else if (src == m_logBrowse) {
	browse("Upgrade Log File",m_logPath);
      }
    }

  /**
   * Called from the upgrade thread for each status notification. A message equal to the previous
   * one adds a dot, with a line break after every 50th repeat; a new non-empty message ends any
   * dot row with a newline, is written on its own line and resets the count. An empty message
   * prints nothing but still becomes the last message, so following empty ones print dots.
   */
  public void update(LEObservable o,Object obj)
    {
      if (obj instanceof LEThreadStatus) {
	LEThreadStatus ts = (LEThreadStatus)obj;
	String s = ts.getMessage();
	if (s.equals(m_lastMsg)) {
	  m_dotCount++;
	  m_log.append(DOT);
	  if (m_prw != null) { m_prw.print(DOT); }
	  if (m_dotCount % 50 == 0) {
	    m_log.append(NEWLINE);
	    if (m_prw != null) { m_prw.println(); }
	  }
	} else if (s.length() > 0) {
	  if (m_dotCount > 0) {
	    m_log.append(NEWLINE);
	    if (m_prw != null) { m_prw.println(); }
	  }
	  m_log.append(s);
	  m_log.append(NEWLINE);
	  if (m_prw != null) { m_prw.println(s); }
	  m_dotCount = 0;
	}
	m_lastMsg = s;
      }
    }

  /**
   * Answer from the overwrite dialog opened by confirmLogFile; o is the File that was offered. Yes
   * opens it and starts the upgrade, any other answer cancels without upgrading.
   */
  public void confirmAction(String t,Object o)
    {
      if (t.equals(LEConfirmDialog.YES)) {
	setLogFile((File)o);
      } else {
	cancelAction(o);
      }
    }

  /**
   * Closes and drops the writer.
   */
  public void cancelAction(Object o)
    {
      if (m_prw != null) { m_prw.close(); }
      m_file = null;
      m_prw = null;
      // With the field cleared, the next Upgrade press writes to the text area only unless a path
      // is entered again.
      m_logPath.setText("");
    }

  /**
   * Body of the worker thread started by upgrade. Each PortMaster is upgraded in order with the
   * same file; an exception escaping the loop is logged and ends it, after which the status is
   * marked complete and the controls are unlocked.
   */
  public void run()
    {
      lock();
      try {
	LEVector v = new LEVector();
	v.addVector(m_pms);
	int s = v.size();
	for (int i = 0; i < s; i++) {
	  upgradePM((LEPortMaster)v.elementAt(i),m_upFile);
	}
      } catch (Exception e) {
	LEDebug.getLog().logln(20,e);
      }
      LEStatusManager.StatusComplete();
      unlock();
    }

  /**
   * The listener receives LOCK before the inputs are disabled; unlock reverses the order, enabling
   * first and sending UNLOCK last.
   */
  void lock()
    {
      if (m_listener != null) {
	m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK,null));
      }
      m_browse.setEnabled(false);
      m_logBrowse.setEnabled(false);
      m_reboot.setEnabled(false);
      m_path.setEnabled(false);
      m_logPath.setEnabled(false);
      m_upgrade.setEnabled(false);
    }

  void unlock()
    {
      m_browse.setEnabled(true);
      m_logBrowse.setEnabled(true);
      m_reboot.setEnabled(true);
      m_path.setEnabled(true);
      m_logPath.setEnabled(true);
      m_upgrade.setEnabled(true);
      if (m_listener != null) {
	m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK,null));
      }
    }

  /**
   * Runs on the event thread once the log file is settled. An empty selection returns silently; an
   * empty or missing upgrade file shows an error and no thread starts; otherwise m_upFile is set
   * and the worker thread runs run.
   */
  void upgrade()
    {
      if (m_pms.size() == 0) { return; }
      String path = m_path.getText();
      if (path == null || path.length() < 1) {
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			  "A file must be specified!");
	return;
      } else {
	m_upFile = new File(path);
	if (!m_upFile.exists()) {
	  new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			    m_upFile.getAbsolutePath() + " does not exist!");
	  return;
	}
      }
      Thread upThread = new Thread(this);
      upThread.start();
    }

  /**
   * Clears the text area first, so after several PortMasters only the last one's output stays on
   * screen while the log file keeps all of them. This view observes the backend's status manager
   * while doUpgrade runs.
   */
  void upgradePM(LEPortMaster p,File upFile)
    {
      m_log.setText("");
      String s = new String("Upgrading " + p.getHostname() 
			    + " using " + upFile.getAbsolutePath());
      LEStatusManager.SetStatus(s);
      m_log.append(s);
      m_log.append(NEWLINE);
      m_log.append(NEWLINE);
      if (m_prw != null) {
	m_prw.println(s);
	m_prw.println();
      }

      try {
	LEDSSPMUpgrade ds = new LEDSSPMUpgrade(upFile,p.getDSS());
	LEObservable statMgr = ds.getStatusManager();
	statMgr.addObserver(this);
	ds.doUpgrade();
	statMgr.deleteObserver(this);
	m_log.append("Upgrade successful");
	m_log.append(NEWLINE);
	m_log.append(upFile.getAbsolutePath());
	m_log.append(" has been loaded onto ");
	m_log.append(p.getHostname());
	m_log.append(NEWLINE);
	if (m_prw != null) {
	  m_prw.println("Upgrade successful");
	  m_prw.print(upFile.getAbsolutePath());
	  m_prw.print(" has been loaded onto ");
	  m_prw.println(p.getHostname());
	}
	// The checkbox is read for each PortMaster, and a reboot is started only after a successful
	// upgrade; the failure path tells the user not to reboot.
	if (m_reboot.getState()) {
	  m_log.append(REBOOT);
	  m_log.append(NEWLINE);
	  if (m_prw != null) {
	    m_prw.println(REBOOT);
	  }
	  new LERebootThread(p);
	}
      } catch (Exception e) {
	LEDebug.getLog().logln(20,"Error from upgrade");
	// Backend exceptions are logged only by the short line above; any other exception is also
	// logged in full.
	if (!(e instanceof LEDSSException)) {
	  LEDebug.getLog().logln(20,e);
	}
	String em = e.getMessage();
	// The error dialog appears only when the exception carries a non-empty message.
	if (em != null && em.length() > 0) {
	  m_log.append(em);
	  m_log.append(NEWLINE);
	  if (m_prw != null) {
	    m_prw.println(e.getMessage());
	  }
	  new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			    e.getMessage());
	}
	m_log.append(NEWLINE);
	m_log.append("An error occurred during upgrade.");
	m_log.append(NEWLINE);
	m_log.append("Do NOT reboot!");
	m_log.append(NEWLINE);
	m_log.append("Please try upgrading again");
	m_log.append(NEWLINE);
	if (m_prw != null) {
	  m_prw.println();
	  m_prw.println("An error occurred during upgrade.");
	  m_prw.println("Do NOT reboot!");
	  m_prw.println("Please try upgrading again.");
	}
      }
      m_log.append(NEWLINE);
      if (m_prw != null) {
	m_prw.println();
      }
    }

  /**
   * The file dialog opens in the last directory used; on cancel getFile is null, and the field and
   * remembered directory stay unchanged.
   */
  void browse(String t,LETextField tf)
    {
      FileDialog d = new FileDialog(LEUiUtils.GetBaseFrame(),
				    t,FileDialog.LOAD);
      String ld = LEAppInfo.getLastDirectory();
      if (ld != null) {
	d.setDirectory(ld);
      }
      d.show();
      ld = d.getDirectory();
      String f = d.getFile();
      if (f != null) { 
	tf.setText(LEAppInfo.createFullPath(ld,f)); 
	LEAppInfo.setLastDirectory(ld);
      }
    }

  /**
   * Builds a five-row grid with bold labels in column 0 and controls in column 1. One constraints
   * object is reused, so fill and weights set for one cell carry over until reset; only the log
   * area gets weight, so it takes all extra space.
   */
  void createMain(Panel p)
    {
      GridBagLayout g = new GridBagLayout();
      p.setLayout(g);
      Font f = LEFont.getBoldFont();
      
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.insets = s_defInsets;

      Label l = new Label("PortMaster(s):");
      l.setFont(f);
      p.add(l);
      g.setConstraints(l,c);
      m_boxes = new Label();
      p.add(m_boxes);
      c.gridx++;
      c.fill = GridBagConstraints.HORIZONTAL;
      g.setConstraints(m_boxes,c);

      l = new Label("Reboot after Upgrade:");
      l.setFont(f);
      p.add(l);
      c.gridx = 0;
      c.gridy++;
      c.fill = GridBagConstraints.NONE;
      g.setConstraints(l,c);
      m_reboot = new Checkbox();
      p.add(m_reboot);
      c.gridx++;
      g.setConstraints(m_reboot,c);

      l = new Label("Upgrade Using File:");
      l.setFont(f);
      c.gridx = 0;
      c.gridy++;
      p.add(l);
      g.setConstraints(l,c);
      Panel pnl = new Panel();
      pnl.setLayout(new BorderLayout(5,5));
      pnl.add("Center",m_path = new LETextField());
      pnl.add("East",m_browse = new Button("Browse..."));
      m_browse.addActionListener(this);
      c.gridx++;
      c.fill = GridBagConstraints.HORIZONTAL;
      p.add(pnl);
      g.setConstraints(pnl,c);

      l = new Label("Log to File:");
      l.setFont(f);
      c.gridx = 0;
      c.gridy++;
      c.fill = GridBagConstraints.NONE;
      p.add(l);
      g.setConstraints(l,c);
      pnl = new Panel();
      pnl.setLayout(new BorderLayout(5,5));
      pnl.add("Center",m_logPath = new LETextField());
      pnl.add("East",m_logBrowse = new Button("Browse..."));
      m_logBrowse.addActionListener(this);
      c.gridx++;
      c.fill = GridBagConstraints.HORIZONTAL;
      p.add(pnl);
      g.setConstraints(pnl,c);

      l = new Label("Upgrade Log:");
      l.setFont(f);
      c.gridx = 0;
      c.gridy++;
      p.add(l);
      g.setConstraints(l,c);
      m_log = new TextArea();
      m_log.setEditable(false);
      c.gridx++;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1;
      c.weightx = 1;
      p.add(m_log);
      g.setConstraints(m_log,c);
    }

  /**
   * Decides where the log goes before upgrading. An empty path drops any writer and upgrades with
   * screen output only; the same absolute path as the open log keeps appending to it; another
   * existing file is offered for overwrite through confirmAction; a new file goes straight to
   * setLogFile.
   */
  void confirmLogFile()
    {
      String t = m_logPath.getText();
      if (t.length() == 0) {
	if (m_prw != null) { m_prw.close(); }
	m_file = null;
	m_prw = null;
	upgrade();
	return;
      }
      File newfile = new File(t);
      if (m_file != null) {
	if (newfile.getAbsolutePath().equals(m_file.getAbsolutePath())) {
	  upgrade();
	  return;
	}
      }
      if (newfile.exists()) {
	new LEConfirmDialog(LEUiUtils.GetBaseFrame(),
			    this,
			    newfile.getAbsolutePath() 
			    + " already exists. Overwrite it?",
			    new String[] { LEConfirmDialog.YES,
					     LEConfirmDialog.NO },
			    newfile).setVisible(true);
      } else {
	setLogFile(newfile);
      }
    }

  /**
   * Any previous writer is closed and FileWriter truncates the file. The upgrade starts only if
   * opening succeeds; on IOException the log state and field are cleared and an error dialog is
   * shown instead.
   */
  void setLogFile(File f)
    {
      m_file = f;
      m_logPath.setText(m_file.getAbsolutePath());
      if (m_prw != null) { m_prw.close(); }
      try {
	FileWriter fw = new FileWriter(m_file);
	m_prw = new PrintWriter(fw,true);
	upgrade();
      } catch (IOException e) {
	m_file = null;
	m_prw = null;
	m_logPath.setText("");
	LEDebug.getLog().logln(20,e);
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),e.getMessage());
      }
    }

}
