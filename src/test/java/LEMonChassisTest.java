/*
 * Drives the console's chassis, totals and modem usage graph monitors against two PortMasterStub
 * devices, PM3 and ORU. The class starts them once through LEMonTablesTest.StartConsole and stops
 * them through LEMonTablesTest.stop, so the stubs live in LEMonTablesTest's static fields. Tests
 * run in name order (job17, job18, job28) and share one console and one pair of stubs, so what one
 * test leaves behind, such as a restarted PM3 stub, carries into the next. Each test opens a view,
 * waits for the rows the stubs report, then presses buttons and checks the cells.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.PortMasterStub;

/**
 * Jobs 17 (chassis), 18 (totals) and 28 (modem usage graph) through the console against the
 * stand-ins on 127.0.0.52 (PM-3) and 127.0.0.53 (OR-U).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LEMonChassisTest {
	static final String PM3 = "127.0.0.52";
	static final String ORU = "127.0.0.53";

	@BeforeClass
	public static void start () throws Exception {
		// StartConsole stores the stubs in LEMonTablesTest.s_pm3 and s_oru, which is why this
		// class reaches and replaces them there.
		LEMonTablesTest.StartConsole(PM3, ORU);
	}

	@AfterClass
	public static void stop () {
		LEMonTablesTest.stop();
	}

	/** Board 1's row: its status and the power it draws. */
	static String board1 (LEMonStatusView v) {
		// Column 4 holds the board's status and column 3 its power, so a powered board reads as
		// "UP 44 W".
		return v.m_boards.getCellItem(1, 4) + " " + v.m_boards.getCellItem(1, 3);
	}

	@Test
	public void job17ChassisPowersBoardsAndResumesAfterAStop () throws Exception {
		LEConsoleTest.display(LEControlTree.MONITOR, "Chassis");
		LEMonStatusView v = (LEMonStatusView)LEConsoleTest.s_console.m_view;
		// Both conditions are needed, because the board rows and the value fields fill from
		// separate replies.
		LEConsoleTest.waitFor("boards", () -> v.m_boards.getNumRows() == 4
			&& "400 W".equals(v.m_values[0].getText()));
		assertEquals("Failed", v.m_values[11].getText());
		assertEquals("UP 44 W", board1(v));

		// Row 1 is selected on the event thread so that the Off and On buttons act on board 1
		// alone.
		EventQueue.invokeAndWait(() -> v.m_boards.selectRows(new int[] { 1 }));
		LEMonTablesTest.click(v, "Off");
		LEConsoleTest.waitFor("off", () -> board1(v).equals("OFF 0 W"));
		LEMonTablesTest.click(v, "On");
		LEConsoleTest.waitFor("on", () -> board1(v).equals("UP 44 W"));

		// Stopping the stub must empty the board table. A fresh stub from the same script then
		// lets Reconnect refill it, and storing it back in LEMonTablesTest.s_pm3 makes the class's
		// stop() stop the new one.
		LEMonTablesTest.s_pm3.stop();
		LEConsoleTest.waitFor("emptied", () -> v.m_boards.getNumRows() == 0);
		LEMonTablesTest.s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		LEConsoleTest.press(LEConsoleTest.s_console.m_reconnect, "Reconnect");
		LEConsoleTest.waitFor("back", () -> v.m_boards.getNumRows() == 4
			&& "400 W".equals(v.m_values[0].getText()));
		// a second Reconnect finds the device back and posts status 1 again
		assertTrue(LEReconnectThread.Reconnect(LEConsoleTest.s_console.m_grid.getPortMaster(PM3)));
		// The pause gives any status from the second Reconnect time to reach the view; the count
		// must still be 4, neither emptied nor doubled.
		Thread.sleep(1000);
		assertEquals(4, v.m_boards.getNumRows());
	}

	@Test
	public void job18TotalsResetAndRestore () throws Exception {
		LEConsoleTest.display(LEControlTree.MONITOR, "Totals");
		LEMonTotalsView v = (LEMonTotalsView)LEConsoleTest.s_console.m_view;
		// m_lineMsgs maps a host to a Hashtable of its line messages, and eight entries for PM3
		// mean all its lines have reported.
		LEConsoleTest.waitFor("lines", () -> v.m_lineMsgs.get(PM3) != null
			&& ((Hashtable)v.m_lineMsgs.get(PM3)).size() == 8);
		// before the first refresh, the rows just added hold ""
		LEConsoleTest.press(v.m_reset, "Reset Counters");
		LEConsoleTest.flush();
		// After the reset, column 1 keeps its value of 8 while columns 2 to 7 read zero.
		assertEquals(8L, v.m_lineList.getCellItem(0, 1));
		for (int c = 2; c < 8; c++)
			assertEquals(0L, v.m_lineList.getCellItem(0, c));
		// Restore brings the saved counters back, so the CRC column is above zero again.
		LEConsoleTest.press(v.m_restore, "Restore Counters");
		LEConsoleTest.flush();
		assertTrue((Long)v.m_lineList.getCellItem(0, 7) > 0);	// CRC errors
		assertEquals(0L, v.m_lineList.getCellItem(1, 1));		// the OR-U has no lines
		// The modem row is filled by a later reply than the line rows, so it is waited for rather
		// than read at once.
		LEConsoleTest.waitFor("modems", () -> Long.valueOf(8).equals(v.m_modemList.getCellItem(0, 1)));
		assertEquals(3L, v.m_modemList.getCellItem(0, 7));		// established
	}

	@Test
	public void job28ModemUsageGraphs () throws Exception {
		// The path names a base log; one file per device, modems-<host>.csv, is written beside it,
		// and those two files are checked.
		File log = new File(System.getProperty("user.home"), "modems.csv");
		LEConsoleTest.press(LEConsoleTest.s_console.m_graph, "Modem Usage Graph...");
		LEModemsGraphDialog d = (LEModemsGraphDialog)LEConsoleTest.dialog("Modem Usage Graph");
		d.m_interval.setText("1");
		d.m_log.setText(log.getPath());
		LEConsoleTest.press(d.m_ok, "OK");
		File pm3 = new File(log.getParent(), "modems-" + PM3 + ".csv");
		File oru = new File(log.getParent(), "modems-" + ORU + ".csv");
		// the modem summary the totals view asked for comes when due: ask now
		LEConsoleTest.waitFor("logged", () -> {
			LEMonTablesTest.s_pm3.pushNow();
			// The PM3 log needs a line with a 14-digit timestamp followed by 8, 3, 0, 1 and 1, in
			// the order of the header checked below. The ORU log needs more than two lines.
			return LEConsoleTest.readable(pm3).matches("(?s).*\n\\d{14},8.0,3.0,0.0,1.0,1.0\n.*")
				&& LEConsoleTest.readable(oru).split("\n").length > 2;
		});
		assertTrue(LEConsoleTest.readable(pm3).startsWith("YYYYMMDDHHMMSS,Total,In Use,Test,Admin,Down\n"));
		assertTrue(Files.readAllLines(oru.toPath()).get(1).endsWith(",0.0,0.0,0.0,0.0,0.0"));

		// Only the PM3 graph is painted and checked, but every LEModemsGraph window is closed so
		// none outlives the test.
		for (Window w : Window.getWindows()) {
			if (w instanceof LEModemsGraph && ((Frame)w).getTitle().equals(PM3 + " Modem Usage")) {
				LEModemsGraph g = (LEModemsGraph)w;
				BufferedImage img = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
				EventQueue.invokeAndWait(() -> {
					// Sizing and painting run on the event thread into an off-screen 480 by 240
					// image, so single pixels near the right edge can be read for the band
					// colours.
					g.m_graph.setSize(480, 240);
					g.m_graph.paint(img.getGraphics());
				});
				assertEquals(Color.green.getRGB(), img.getRGB(470, 100));	// in use, the top band
				assertEquals(Color.red.getRGB(), img.getRGB(470, 200));	// down, at the bottom
			}
			if (w instanceof LEModemsGraph)
				EventQueue.invokeAndWait(() -> ((LEModemsGraph)w).windowClosing(null));
		}
	}
}
