/*
 * Tests that boot HelloMIDlet through MidletRun.start, wait for the about canvas, then drive it
 * through MicroEmulator's access objects. They cover a key on the expired notice, a pause and
 * restart, and the exit command, checking through MIDletBridge whether the MIDlet is still
 * current.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class HelloMIDletTest extends MidletRun {

	@Test
	public void startShowsTheExpiredNoticeAndAKeyQuits() throws Exception {
		HelloMIDlet midlet = start();
		awaitScreen(AboutCanvas.class);
		assertTrue(HelloMIDlet.expired);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM0);
		assertTrue(ended(midlet));
	}

	@Test
	public void resumeKeepsTheScreens() throws Exception {
		HelloMIDlet midlet = start();
		Displayable about = awaitScreen(AboutCanvas.class);
		HeroMenuCanvas menu = midlet.menuScreen;
		GameScreen game = midlet.gameScreen;
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// Pausing and starting again must hand back the same menu and grid objects, not new ones.
		access.pauseApp();
		access.startApp();
		assertSame(menu, midlet.menuScreen);
		assertSame(game, midlet.gameScreen);
		// Gives any screen change queued by startApp time to land before checking that the about
		// canvas is still shown.
		Thread.sleep(200);
		assertSame(about, midlet.getDisplay().getCurrent());
	}

	@Test
	public void welcomeFormExitCommandEndsTheMidlet() throws Exception {
		HelloMIDlet midlet = start();
		Displayable about = awaitScreen(AboutCanvas.class);
		Form form = midlet.getForm();
		// Two calls must return the same Form.
		assertSame(form, midlet.getForm());
		assertEquals("Hello, World!", ((StringItem) form.get(0)).getText());
		assertEquals("Exit", midlet.getExitCommand().getLabel());
		// Only the welcome form's exit command is handled.
		midlet.commandAction(midlet.getExitCommand(), about);
		// The command arrived with the about screen, so the MIDlet must still be current.
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		midlet.commandAction(midlet.getExitCommand(), form);
		assertTrue(ended(midlet));
	}
}
