/*
 * Tests the console's front-panel monitor for a PM3 and an ORU PortMasterStub, and its legend
 * window. The one test adds and selects both devices, shows Monitor then Front Panel, and follows
 * the LED fields of the ORU display as the stub steps its port states. reread calls heartbeat by
 * hand instead of waiting for the LED timer. The test then stops and restarts the ORU stub to
 * check the connection flags, and goes through every model in the legend's drop-down to check the
 * size of the image shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.welrefen.ui.LEImageView;
import COM.welrefen.ui.LELEDs;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * Job 16, the front-panel monitor, through the console (LEConsoleTest's helpers) against a PM-3
 * on 127.0.0.40 and an OR-U on 127.0.0.41.
 */
public class LEMonitorViewTest {
	static final String PM3 = "127.0.0.40";
	static final String ORU = "127.0.0.41";
	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;

	@BeforeClass
	public static void start () throws Exception {
		// The temporary home directory is set before the console starts, so the console works in
		// an empty one.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		Amber.main(new String[0]);
		LEConsoleTest.s_console = (LEConsole)LEUiUtils.GetBaseFrame();
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
		s_oru.stop();
	}

	static Image led (int kind) {
		// The assertions compare LED images with ==, so they pass only when the field holds the
		// very Image returned for that kind.
		return LELEDs.GetLED(kind);
	}

	/**
	 * Three heartbeats, as the LED timer gives every 15 s: the OR-U display reads PORTS again.
	 */
	static void reread (LEMonitorView view) {
		for (int i = 0; i < 3; i++)
			view.heartbeat();
	}

	@Test
	public void job16FrontPanelsAndLegend () throws Exception {
		LEConsoleTest.pm(PM3, "pm3root");
		LEConsoleTest.pm(ORU, "orupw");
		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display("Monitor", "Front Panel");
		LEMonitorView view = (LEMonitorView)LEConsoleTest.s_console.m_view;
		// No panel image exists for the PM3 model, so its display carries this message in place of
		// a panel.
		assertEquals("Cannot find image for PortMaster model PM-3",
			((LEPMDisplay)view.m_displays[0]).m_msg);
		LEOR_UDisplay oru = (LEOR_UDisplay)view.m_displays[1];
		// A width of 260 shows the ORU panel image has loaded. The heartbeat LED then goes gray
		// and comes back green.
		LEConsoleTest.waitFor("the OR-U's panel", () -> oru.m_width == 260);
		LEConsoleTest.waitFor("a heartbeat", () -> oru.m_hb == led(LELEDs.SQGRAY));
		LEConsoleTest.waitFor("its end", () -> oru.m_hb == led(LELEDs.SQGREEN));

		// S1 without service and NT1 down (flashing), S2 idle; then NT1 up and a call on S2;
		// two steps later a call on S1 and S2 without service.
		LEConsoleTest.waitFor("NT1 flashing", () -> oru.m_nt1_flash && oru.m_s2 == led(LELEDs.SQGRAY));
		// Each stepPorts moves the stub's port script one state forward, and reread makes the
		// display fetch that state.
		s_oru.stepPorts();
		reread(view);
		LEConsoleTest.waitFor("NT1 up, S2 busy", () -> !oru.m_nt1_flash
			&& oru.m_nt1 == led(LELEDs.SQGREEN) && oru.m_s2 == led(LELEDs.SQBLUE));
		s_oru.stepPorts();
		s_oru.stepPorts();
		reread(view);
		LEConsoleTest.waitFor("S1 busy, S2 not", () -> oru.m_s1 == led(LELEDs.SQBLUE)
			&& oru.m_s2 == led(LELEDs.SQGRAY));

		s_oru.stop();
		// Once the stub has stopped, the display stays active but is marked as not connected.
		LEConsoleTest.waitFor("Not connected", () -> !oru.m_connected && oru.m_active);
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		LEConsoleTest.press(LEConsoleTest.s_console.m_reconnect, "Reconnect");
		LEConsoleTest.waitFor("connected again", () -> oru.m_connected);

		// The legend button is the first component of the view's bottom panel.
		Button legend = (Button)((Container)view.getBottomPanel()).getComponent(0);
		LEConsoleTest.press(legend, legend.getLabel());
		LEConsoleTest.waitFor("the legend", () -> LEMonitorLegend.s_legend != null
			&& LEMonitorLegend.s_legend.isShowing());
		LEMonitorLegend window = LEMonitorLegend.s_legend;
		// The model Choice is the second component of the window's first container, and it must
		// list 15 models.
		Choice models = (Choice)((Container)window.getComponent(0)).getComponent(1);
		assertEquals(15, models.getItemCount());
		for (int i = 0; i < models.getItemCount(); i++) {
			String name = models.getItem(i);
			// The event goes straight to the window's listener, since changing the selection in
			// code fires nothing.
			EventQueue.invokeAndWait(() -> window.itemStateChanged(
				new ItemEvent(models, ItemEvent.ITEM_STATE_CHANGED, name, ItemEvent.SELECTED)));
			Component shown = ((LEScrollablePanel)window.m_main.getComponent(2)).getComponent(0);
			Dimension size = shown.getPreferredSize();
			assertTrue(name, shown instanceof LEImageView);
			// Models whose names begin with OR must show an image 260 wide, and all others one 320
			// wide.
			assertEquals(name, name.startsWith("OR") ? 260 : 320, size.width);
		}
		// Closing the legend through windowClosing must hide it.
		EventQueue.invokeAndWait(() -> window.windowClosing(null));
		assertFalse(window.isShowing());
	}
}
