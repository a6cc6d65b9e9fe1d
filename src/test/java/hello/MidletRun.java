/*
 * Helpers that boot the MIDlet and wait for screens and exit, which MicroEmulator applies after a
 * delay, plus cleanup after each test.
 */
package hello;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts HelloMIDlet in MicroEmulator, in this JVM and without a window, as the tests' first step.
 */
public abstract class MidletRun {

	static HelloMIDlet start() throws Exception {
		// These statics outlive a MIDlet in this JVM, so each run starts at -1, no group or hero
		// chosen.
		GameScreen.imageIndex = -1;
		HeroDetailCanvas.selectedIndex = -1;
		// The system classloader lets tests share the MIDlet's static fields; 240x320 is the
		// screen the test coordinates assume.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader",
				"system", "--resizableDevice", "240", "320", "hello.HelloMIDlet" });
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof HelloMIDlet);
		return HelloMIDlet.instance;
	}

	/** Display.setCurrent takes effect a moment later, so this waits for the screen. */
	static Displayable awaitScreen(Class<?> expected) throws InterruptedException {
		// Up to 100 checks 50 ms apart, about five seconds, before failing.
		for (int i = 0; i < 100; i++) {
			Displayable current = HelloMIDlet.instance.getDisplay().getCurrent();
			if (expected.isInstance(current)) {
				return current;
			}
			Thread.sleep(50);
		}
		fail("the screen shown is " + HelloMIDlet.instance.getDisplay().getCurrent()
				+ ", not a " + expected.getSimpleName());
		return null;
	}

	static boolean ended(HelloMIDlet midlet) throws InterruptedException {
		// Stops early once the bridge no longer reports this MIDlet, otherwise after about five
		// seconds.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	@After
	public void endMidlet() {
		// Exits a MIDlet a test left running so the next start begins fresh.
		if (MIDletBridge.getCurrentMIDlet() instanceof HelloMIDlet) {
			HelloMIDlet.instance.exitMIDlet();
		}
	}
}
