/*
 * Drives FTPUI's four dialogs in real AWT windows. Each opener runs on its own thread, which must
 * have returned once its dialog is dismissed. shown() polls the frame's owned windows for the
 * visible one. The helpers set text on the event thread, click buttons with Robot at their screen
 * centres, or dispatch Enter and window-closing events directly. After a dialog closes, each test
 * reads what FTPUI kept: connection details, SOCKS host and port, the entry line, or the info
 * answer, or null when the dialog was dismissed without OK.
 */
package com.ibm.network.ftp.ui;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The four dialogs in real windows (run under xvfb-run), each opened by FTPUI. */
public class FtpDialogsTest {

	private FTPUI ui;
	private Robot robot;

	@Before
	public void setUp() throws Exception {
		// Skips the test, rather than failing it, when there is no display.
		Assume.assumeFalse("needs a display: run under xvfb-run", GraphicsEnvironment.isHeadless());
		ui = new FTPUI();
		// Called before any dialog opens; shown() searches this frame's owned windows.
		ui.getFrame();
		robot = new Robot();
	}

	@After
	public void tearDown() {
		if (ui != null)
			ui.dispose();
	}

	/**
	 * Keeps the test thread free to drive the dialog while the opener waits; closed() joins the
	 * thread.
	 */
	private Thread open(Runnable opener) {
		Thread t = new Thread(opener);
		t.start();
		return t;
	}

	/**
	 * Polls up to 200 times at 25 ms, about five seconds, for a showing owned window, then lets
	 * the event queue settle before returning it.
	 */
	private Dialog shown() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : ui.getFrame().getOwnedWindows())
				if (w.isShowing()) {
					robot.waitForIdle();
					return (Dialog) w;
				}
			Thread.sleep(25);
		}
		throw new AssertionError("no dialog shown");
	}

	/**
	 * Depth-first search by component name that skips hidden components, so a button hidden in one
	 * dialog variant counts as absent; returns null when nothing matches.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()) && child.isShowing())
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void type(Dialog d, String field, String text) throws Exception {
		// invokeAndWait returns only after setText has run on the event thread, so the next step
		// sees the new text.
		EventQueue.invokeAndWait(() -> ((TextField) find(d, field)).setText(text));
	}

	private void click(Dialog d, String button) {
		Component c = find(d, button);
		// Screen coordinates need the component to be showing; waitForIdle lets the click's action
		// be processed before the caller checks state.
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private void enter(Dialog d, String field) throws Exception {
		Component c = find(d, field);
		// A KEY_PRESSED event is dispatched straight to the field, so keyboard focus does not
		// matter.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(
			new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
	}

	private static void closed(Thread opener, Dialog d) throws Exception {
		// Waits up to 5 s for the opener to return, which shows the dialog was dismissed.
		opener.join(5000);
		assertFalse("dialog still open", opener.isAlive());
		assertFalse(d.isShowing());
	}

	@Test
	public void connectDialogHandsTheDetailsToFTPUI() throws Exception {
		Thread t = open(ui::openConnectDialog);
		Dialog d = shown();
		assertEquals("Connect Dialog", d.getTitle());
		type(d, "texHostName", "ftp.example:2121");
		type(d, "texUserName", "anna");
		type(d, "texPassword", "pw1");
		type(d, "texAccount", "acct");
		click(d, "okBut");
		closed(t, d);
		assertEquals("ftp.example:2121", ui.getHost());
		assertEquals("anna", ui.getUser());
		assertEquals("pw1", ui.getPassword());
		assertEquals("acct", ui.getAccount());
	}

	@Test
	public void connectDialogStaysOpenWhileAFieldIsEmptyAndCancelHandsNothingBack() throws Exception {
		Thread t = open(ui::openConnectDialog);
		Dialog d = shown();
		type(d, "texHostName", "ftp.example");
		type(d, "texUserName", "anna");
		click(d, "okBut");
		// With password and account still empty, OK leaves the dialog open and FTPUI has no host
		// yet.
		assertTrue(d.isShowing());
		assertNull(ui.getHost());
		click(d, "canBut");
		closed(t, d);
		assertNull(ui.getHost());
	}

	@Test
	public void socksDialogHandsHostAndTrimmedPortOnEnter() throws Exception {
		Thread t = open(ui::openSocksDialog);
		Dialog d = shown();
		type(d, "texSocksHost", "proxy.example");
		// The spaces around the port are removed: " 1080 " comes back as "1080".
		type(d, "texPort", " 1080 ");
		enter(d, "texPort");
		closed(t, d);
		assertEquals("proxy.example", ui.getSocksHost());
		assertEquals("1080", ui.getSocksPort());
	}

	@Test
	public void entryDialogHandsTheLineBackAndWindowCloseHandsNothing() throws Exception {
		Thread t = open(() -> ui.openEntryDialog("Rename", "File"));
		Dialog d = shown();
		assertEquals("File:", ((Label) find(d, "entryLabel")).getText());
		type(d, "entryField", "a.txt");
		click(d, "okBut");
		closed(t, d);
		assertEquals("a.txt", ui.getDataString());

		t = open(() -> ui.openEntryDialog("Rename", "File"));
		Dialog d2 = shown();
		type(d2, "entryField", "b.txt");
		// WINDOW_CLOSING dismisses the dialog without keeping the typed text, so getDataString is
		// null.
		EventQueue.invokeAndWait(() -> d2.dispatchEvent(new WindowEvent(d2, WindowEvent.WINDOW_CLOSING)));
		closed(t, d2);
		assertNull(ui.getDataString());
	}

	@Test
	public void infoDialogAnswersFalseForNoAndTrueForOk() throws Exception {
		Thread t = open(() -> ui.openInfoDialog("Overwrite", "Replace a.txt?", true));
		Dialog d = shown();
		// With the last argument true the dialog shows canBut but no okBut2; with false it shows
		// okBut2 but no canBut.
		assertNull(find(d, "okBut2"));
		click(d, "canBut");
		closed(t, d);
		// The answer is a string: "false" for canBut and "true" for okBut2.
		assertEquals("false", ui.getInfoResponse());

		t = open(() -> ui.openInfoDialog("Sent", "a.txt sent", false));
		d = shown();
		assertNull(find(d, "canBut"));
		click(d, "okBut2");
		closed(t, d);
		assertEquals("true", ui.getInfoResponse());
	}
}
