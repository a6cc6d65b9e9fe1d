package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The screens behind the expiry check, on a 240x320 screen. Each test starts from the credits,
 * as if the program had not expired.
 */
public class ScreensTest extends MidletRun {

	private static final int HEROBACK = 0xF0E0C0, HOUSES = 0x6080A0, ITEM = 0x804000;
	/** The colours of the group pictures 0.JPG to 8.JPG. */
	private static final int[] GROUP = { 0xA0C0E0, 0xC0E0A0, 0xE0A0A0, 0xE0C0A0, 0xC0A0E0,
			0xA0E0C0, 0xE0E0A0, 0xA0E0E0, 0xE0A0E0 };
	/** The colours of u.jpg and of the skill icons 1.JPG to 4.JPG. */
	private static final int[] SKILL = { 0x808080, 0xE00000, 0x00C000, 0x0000E0, 0xE0E000 };

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private static HeroMenuCanvas openMenu() throws Exception {
		start();
		HelloMIDlet.expired = false;
		awaitScreen(AboutCanvas.class);
		display().keyPressed(Canvas.KEY_NUM0);
		return (HeroMenuCanvas) awaitScreen(HeroMenuCanvas.class);
	}

	/** Paints the screen shown, as the host does, onto an image. */
	private static Image paint() {
		Image image = Image.createImage(240, 320);
		display().paint(image.getGraphics());
		return image;
	}

	private static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** JPEG keeps a flat colour to within a few levels. */
	private static boolean near(int a, int b) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 24) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void creditsPaintAndAKeyShowsTheMenu() throws Exception {
		HelloMIDlet midlet = start();
		HelloMIDlet.expired = false;
		awaitScreen(AboutCanvas.class);
		Image image = paint();
		assertTrue(near(HEROBACK, rgb(image, 5, 5)));
		display().keyPressed(Canvas.KEY_NUM0);
		assertSame(midlet.menuScreen, awaitScreen(HeroMenuCanvas.class));
	}

	@Test
	public void menuPicksAGroupByTouchOrHeldKeys() throws Exception {
		HeroMenuCanvas menu = openMenu();
		HelloMIDlet midlet = HelloMIDlet.instance;
		assertTrue(near(HOUSES, rgb(paint(), 5, 5)));
		// A press only moves the cursor: here just left of the region of group 8.
		display().pointerPressed(192, 256);
		int right = menu.getKeyCode(Canvas.RIGHT), fire = menu.getKeyCode(Canvas.FIRE);
		display().keyPressed(right);
		Thread.sleep(300);
		display().keyReleased(right);
		display().keyPressed(fire);
		GameScreen grid = (GameScreen) awaitScreen(GameScreen.class);
		assertEquals(8, GameScreen.imageIndex);
		assertTrue(grid != midlet.gameScreen);
		// MicroEmulator sends the release to the screen shown, so the menu gets it here.
		MIDletBridge.getGameCanvasKeyAccess(menu).recordKeyReleased(menu, fire);
		menu.keyReleased(fire);

		// The back strip leads from the grid to the menu, and from the menu out.
		display().pointerReleased(230, 310);
		awaitScreen(HeroMenuCanvas.class);
		display().pointerReleased(150, 205);
		awaitScreen(GameScreen.class);
		assertEquals(4, GameScreen.imageIndex);
		display().pointerReleased(230, 310);
		awaitScreen(HeroMenuCanvas.class);
		display().pointerReleased(230, 310);
		assertTrue(ended(midlet));
	}

	@Test
	public void gridOpensTheHeroOfTheCell() throws Exception {
		openMenu();
		display().pointerReleased(150, 205);
		GameScreen grid = (GameScreen) awaitScreen(GameScreen.class);
		assertEquals(4, GameScreen.imageIndex);
		for (int group = 0; group < 9; group++) {
			GameScreen.imageIndex = group;
			assertTrue(near(GROUP[group], rgb(paint(), 5, 5)));
		}
		GameScreen.imageIndex = 4;
		// Group 4 has ten heroes, so cell 10 opens nothing.
		display().pointerReleased(151, 236);
		Thread.sleep(300);
		assertSame(grid, HelloMIDlet.instance.getDisplay().getCurrent());
		display().keyPressed(Canvas.KEY_STAR);
		awaitScreen(HeroMenuCanvas.class);
		assertEquals(-1, GameScreen.imageIndex);

		display().pointerReleased(150, 205);
		awaitScreen(GameScreen.class);
		display().pointerReleased(89, 169);
		awaitScreen(HeroDetailCanvas.class);
		assertEquals(5, HeroDetailCanvas.selectedIndex);
	}

	/** Counts the threads in GameScreen's key polling loop. */
	private static int gridPollers() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(GameScreen.class.getName())
						&& frame.getMethodName().equals("run")) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void gridPollsHeldKeysInOneThread() throws Exception {
		openMenu();
		display().pointerReleased(150, 205);
		GameScreen grid = (GameScreen) awaitScreen(GameScreen.class);
		int before = gridPollers(), down = grid.getKeyCode(Canvas.DOWN);
		display().keyPressed(down);
		// Released and pressed again at once, while the loop sleeps between frames.
		for (int i = 0; i < 5; i++) {
			display().keyReleased(down);
			display().keyPressed(down);
		}
		Thread.sleep(300);
		assertEquals(before + 1, gridPollers());
		display().keyReleased(down);
		Thread.sleep(300);
		assertEquals(before, gridPollers());
	}

	@Test
	public void detailShowsTheSkillOrderAndItemsOfEveryHero() throws Exception {
		openMenu();
		display().pointerReleased(74, 131);
		awaitScreen(GameScreen.class);
		display().pointerReleased(27, 98);
		awaitScreen(HeroDetailCanvas.class);
		int font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
		int skills = 2 * font + 7, items = skills + 69 + font, step = 27 + font;
		int heroes = 0;
		for (int group = 0; group < 9; group++) {
			for (int hero = 0; hero < 12 && LookupTables.skillOrders[group][hero].length() > 0; hero++) {
				GameScreen.imageIndex = group;
				HeroDetailCanvas.selectedIndex = hero;
				Image image = paint();
				String order = LookupTables.skillOrders[group][hero];
				// The icons look alike in every hero's folder, so their files are checked apart.
				for (int slot = 1; slot <= 4; slot++) {
					assertNotNull(getClass().getResource("/img/" + group + "/" + hero + "/" + slot + ".JPG"));
				}
				for (int i = 0; i < 25; i++) {
					int colour = rgb(image, 15 + i % 10 * 23, skills + i / 10 * 21 + 10);
					assertTrue(group + "/" + hero + " step " + i,
							near(SKILL[order.charAt(i) - '0'], colour));
				}
				assertItems(image, items, LookupTables.startingItems[group][hero], 0, 10);
				assertItems(image, items + step, LookupTables.coreItems[group][hero], 0, 10);
				int[] late = LookupTables.lateItems[group][hero];
				assertItems(image, items + 2 * step, late, 0, 6);
				assertItems(image, items + 2 * step + 21, late, 6, 6);
				heroes++;
			}
		}
		assertEquals(103, heroes);

		display().keyPressed(Canvas.KEY_STAR);
		assertSame(HelloMIDlet.instance.gameScreen, awaitScreen(GameScreen.class));
		assertEquals(-1, HeroDetailCanvas.selectedIndex);
		display().pointerReleased(27, 98);
		awaitScreen(HeroDetailCanvas.class);
		display().pointerReleased(230, 310);
		awaitScreen(GameScreen.class);
		assertEquals(-1, HeroDetailCanvas.selectedIndex);
	}

	/** Checks that row y shows an icon in each column whose id is not -1, and nothing else. */
	private static void assertItems(Image image, int y, int[] ids, int from, int columns) {
		for (int column = 0; column < columns; column++) {
			int i = from + column;
			boolean shown = near(ITEM, rgb(image, 15 + column * 23, y + 10));
			assertEquals("item " + i + " at y " + y, i < ids.length && ids[i] != -1, shown);
		}
	}
}
