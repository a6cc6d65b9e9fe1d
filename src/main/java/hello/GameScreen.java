/*
 * Shows a numbered picture chosen by the static imageIndex, scaled to the screen, with a strip
 * image in the lower-right corner and a hand cursor sprite on top. A key press starts a polling
 * thread that moves the cursor by moveStep each frame and repaints every sleepMillis ms. The fire
 * key, or a pointer release, tests the cursor against a 4-by-3 grid of cells. If the index is
 * allowed for the current picture, it opens the detail screen; the lower-right corner area and the
 * star key go back to the menu and reset imageIndex to -1. The running flag and the poller field
 * let only the newest polling thread keep looping.
 */
package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game类的实现,注意使用GameCanvas功能
 * 
 */
public final class GameScreen extends GameCanvas implements Runnable,
		CommandListener {

	/* 背景与游戏图像 */
	private Image backImage;
	/**
	 * Loaded in the constructor and drawn with its lower-right corner at the screen's lower-right
	 * corner on every paint.
	 */
	static Image backStripImage;
	/**
	 * When it is 0 or more, paint shows /img/<imageIndex>.JPG. This class only ever resets it to
	 * -1, which draws no picture.
	 */
	static int imageIndex = -1;
	/**
	 * One detail screen, built here and reused for every selection.
	 */
	private HeroDetailCanvas selectScreen;
	// 每张图像中可选择的最大序号
	private static int[] maxHeroIndex ={10, 10, 11, 11, 9, 10, 11, 11, 11};

	// 处于线程运行状态的标志.
	private volatile boolean running;
	// The current polling thread. An older one still asleep ends when it wakes up.
	private volatile Thread poller;
	/**
	 * Loop delay in ms, read once from HeroMenuCanvas.frameDelay.
	 */
	private int sleepMillis = HeroMenuCanvas.frameDelay;

	/* 光标Sprite */
	private Sprite handSprite;
	private Image handImage;

	public GameScreen() {
		// false keeps key events flowing to keyPressed and keyReleased, which start and stop
		// polling.
		super(false);
		// 设置全屏显示
		try {
			setFullScreenMode(true);
			backStripImage = Image.createImage("/img/back.png");
			selectScreen = new HeroDetailCanvas(false);
			setCommandListener(this);
			try {
				handImage = Image.createImage("/img/hand1.png");
				handSprite = new Sprite(handImage);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// A failure in full-screen mode, the strip load or the detail screen skips the rest of
			// this block and only prints the trace.
			e.printStackTrace();
		}

	}

	// 以下方法是继承自Runnable接口的run方法
	public final void run() {
		getGraphics();
		// 每隔sleepMillis毫秒处理一次按键
		while (running && poller == Thread.currentThread()) {

			// GameCanvas latches presses since the last call, so a held direction moves the cursor
			// every frame.
			int keyStates = getKeyStates();

			// 处理按键事件
			if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
				// X is clamped to [0, width-15] and y to [0, height-15]. Example: width 240, step
				// 5, cursorX 223 gives min(228, 225) = 225.
				cursorX = Math.max(cursorX - moveStep, 0);
			}
			if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
				cursorX = Math.min(cursorX + moveStep, getWidth() - 15);
			}
			if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
				cursorY = Math.max(cursorY - moveStep, 0);
			}
			if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				cursorY = Math.min(cursorY + moveStep, getHeight() - 15);
			}
			if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {

				// This is the lower-right 85-by-25 pixel area. Clearing running and imageIndex
				// means the next showing starts with no picture until imageIndex is set again.
				if (cursorX > getWidth() - 85 && cursorY > getHeight() - 25) {
					HelloMIDlet.instance.switchDisplayable(null,
							HelloMIDlet.instance.menuScreen);
					running = false;
					imageIndex = -1;

				} else {

					// The picture is a grid of 4 columns by 3 rows, with index = row * 4 + column.
					// Bounds are strict and the cells do not overlap, so at most one cell matches.
					// A point in a gap leaves selectedIndex at -1 and opens nothing. On a screen 240
					// px wide, column 1 spans x from 62.2 to 115.6. The last column's upper bound
					// lies past the full width, so that column reaches the edge.
					HeroDetailCanvas.selectedIndex = -1;
					// Rows span 0.222 to 0.389, 0.444 to 0.611 and 0.656 to 0.822 of the height;
					// on a 320 px screen, row 0 is y 71.1 to 124.4. Because the bounds are strict,
					// a cursor at x = 0 falls outside column 0.
					if (cursorX > getWidth() * 0
							&& cursorX < getWidth() * 0.2222222222222222
							&& cursorY > getHeight() * 0.22222222222222227
							&& cursorY < getHeight() * 0.3888888888888889) {
						HeroDetailCanvas.selectedIndex = 0;
					}
					if (cursorX > getWidth() * 0.25925925925925924
							&& cursorX < getWidth() * 0.48148148148148145
							&& cursorY > getHeight() * 0.22222222222222227
							&& cursorY < getHeight() * 0.3888888888888889) {
						HeroDetailCanvas.selectedIndex = 1;
					}
					if (cursorX > getWidth() * 0.5185185185185186
							&& cursorX < getWidth() * 0.7407407407407407
							&& cursorY > getHeight() * 0.22222222222222227
							&& cursorY < getHeight() * 0.3888888888888889) {
						HeroDetailCanvas.selectedIndex = 2;
					}
					if (cursorX > getWidth() * 0.7925925925925925
							&& cursorX < getWidth() * 1.0148148148148148
							&& cursorY > getHeight() * 0.22222222222222227
							&& cursorY < getHeight() * 0.3888888888888889) {
						HeroDetailCanvas.selectedIndex = 3;
					}

					if (cursorX > getWidth() * 0
							&& cursorX < getWidth() * 0.2222222222222222
							&& cursorY > getHeight() * 0.4444444444444445
							&& cursorY < getHeight() * 0.6111111111111112) {
						HeroDetailCanvas.selectedIndex = 4;
					}
					if (cursorX > getWidth() * 0.25925925925925924
							&& cursorX < getWidth() * 0.48148148148148145
							&& cursorY > getHeight() * 0.4444444444444445
							&& cursorY < getHeight() * 0.6111111111111112) {
						HeroDetailCanvas.selectedIndex = 5;
					}
					if (cursorX > getWidth() * 0.5185185185185186
							&& cursorX < getWidth() * 0.7407407407407407
							&& cursorY > getHeight() * 0.4444444444444445
							&& cursorY < getHeight() * 0.6111111111111112) {
						HeroDetailCanvas.selectedIndex = 6;
					}
					if (cursorX > getWidth() * 0.7925925925925925
							&& cursorX < getWidth() * 1.0148148148148148
							&& cursorY > getHeight() * 0.4444444444444445
							&& cursorY < getHeight() * 0.6111111111111112) {
						HeroDetailCanvas.selectedIndex = 7;
					}

					if (cursorX > getWidth() * 0
							&& cursorX < getWidth() * 0.2222222222222222
							&& cursorY > getHeight() * 0.6555555555555556
							&& cursorY < getHeight() * 0.8222222222222223) {
						HeroDetailCanvas.selectedIndex = 8;
					}
					if (cursorX > getWidth() * 0.25925925925925924
							&& cursorX < getWidth() * 0.48148148148148145
							&& cursorY > getHeight() * 0.6555555555555556
							&& cursorY < getHeight() * 0.8222222222222223) {
						HeroDetailCanvas.selectedIndex = 9;
					}
					if (cursorX > getWidth() * 0.5185185185185186
							&& cursorX < getWidth() * 0.7407407407407407
							&& cursorY > getHeight() * 0.6555555555555556
							&& cursorY < getHeight() * 0.8222222222222223) {
						HeroDetailCanvas.selectedIndex = 10;
					}
					if (cursorX > getWidth() * 0.7925925925925925
							&& cursorX < getWidth() * 1.0148148148148148
							&& cursorY > getHeight() * 0.6555555555555556
							&& cursorY < getHeight() * 0.8222222222222223) {
						HeroDetailCanvas.selectedIndex = 11;
					}
					// The detail screen opens only when the selection is not above
					// maxHeroIndex[imageIndex]. The table has 9 entries, so imageIndex must be 0 to
					// 8 here.
					if (HeroDetailCanvas.selectedIndex <= maxHeroIndex[imageIndex]&&HeroDetailCanvas.selectedIndex >= 0) {
						HelloMIDlet.instance.switchDisplayable(null,
								selectScreen);
						// The thread still repaints and sleeps once more, then fails its loop
						// check and ends.
						running = false;
					}

				}
			}

			// Repaints every frame even with no key, so paint reloads and rescales the picture
			// each frame.
			repaint();

			try {
				// An interrupt or other exception only cuts the sleep short; the loop then checks
				// its conditions again.
				Thread.sleep(sleepMillis);
			} catch (Exception ex) {
			}
		}
	}

	// 光标位置及每帧移动的步长
	private int cursorX = (getWidth() << 2) / 5, cursorY = (getHeight() << 2) / 5,
			moveStep = HeroMenuCanvas.cursorStep;

	public final void paint(Graphics g) {

		// Full-screen mode is set again on every paint.
		setFullScreenMode(true);
		if (imageIndex >= 0) {
			try {
				// A missing file or failed scale is skipped silently; the strip and cursor still
				// draw.
				backImage = scaleImage(Image.createImage("/img/" + imageIndex
						+ ".JPG"), getWidth(), getHeight());
				g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
			}
		}
		g.drawImage(backStripImage, getWidth(), getHeight(),
				Graphics.BOTTOM | Graphics.RIGHT);

		handSprite.setPosition(cursorX, cursorY);
		handSprite.paint(g);
	}

	public final void commandAction(Command command, Displayable displayable) {
	}

	protected final void keyPressed(int keyCode) {
		// A new poller starts only when running is false. Reassigning poller makes any older
		// thread still asleep fail its identity check when it wakes.
		if (!running) {
			running = true;
			poller = new Thread(this);
			poller.start();
			System.out.println("线程启动");
		}
		// The star key returns to the menu at once, whatever the cursor position.
		if (keyCode == GameCanvas.KEY_STAR) {
			HelloMIDlet.instance.switchDisplayable(null,
					HelloMIDlet.instance.menuScreen);
			running = false;
			imageIndex = -1;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Releasing any key stops polling, so the cursor moves only while a key is held.
		running = false;
	}

	protected final void keyRepeated(int keyCode) {
	}

	protected final void pointerDragged(int x, int y) {
		// Drag and press just move the cursor to the touch point; only release selects.
		cursorX = x;
		cursorY = y;
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		cursorX = x;
		cursorY = y;
		repaint();
	}

	protected final void pointerReleased(int x, int y) {
		cursorX = x;
		cursorY = y;
		repaint();
		// Uses the same corner and grid tests as the fire key in run, applied to the release
		// point. Unlike run, it leaves running untouched.
		if (x > getWidth() - 85 && y > getHeight() - 25) {
			HelloMIDlet.instance.switchDisplayable(null,
					HelloMIDlet.instance.menuScreen);
			imageIndex = -1;
		} else {
			HeroDetailCanvas.selectedIndex = -1;
			if (x > getWidth() * 0 && x < getWidth() * 0.2222222222222222
					&& y > getHeight() * 0.22222222222222227
					&& y < getHeight() * 0.3888888888888889) {
				HeroDetailCanvas.selectedIndex = 0;
			}
			if (x > getWidth() * 0.25925925925925924
					&& x < getWidth() * 0.48148148148148145
					&& y > getHeight() * 0.22222222222222227
					&& y < getHeight() * 0.3888888888888889) {
				HeroDetailCanvas.selectedIndex = 1;
			}
			if (x > getWidth() * 0.5185185185185186
					&& x < getWidth() * 0.7407407407407407
					&& y > getHeight() * 0.22222222222222227
					&& y < getHeight() * 0.3888888888888889) {
				HeroDetailCanvas.selectedIndex = 2;
			}
			if (x > getWidth() * 0.7925925925925925
					&& x < getWidth() * 1.0148148148148148
					&& y > getHeight() * 0.22222222222222227
					&& y < getHeight() * 0.3888888888888889) {
				HeroDetailCanvas.selectedIndex = 3;
			}

			if (x > getWidth() * 0 && x < getWidth() * 0.2222222222222222
					&& y > getHeight() * 0.4444444444444445
					&& y < getHeight() * 0.6111111111111112) {
				HeroDetailCanvas.selectedIndex = 4;
			}
			if (x > getWidth() * 0.25925925925925924
					&& x < getWidth() * 0.48148148148148145
					&& y > getHeight() * 0.4444444444444445
					&& y < getHeight() * 0.6111111111111112) {
				HeroDetailCanvas.selectedIndex = 5;
			}
			if (x > getWidth() * 0.5185185185185186
					&& x < getWidth() * 0.7407407407407407
					&& y > getHeight() * 0.4444444444444445
					&& y < getHeight() * 0.6111111111111112) {
				HeroDetailCanvas.selectedIndex = 6;
			}
			if (x > getWidth() * 0.7925925925925925
					&& x < getWidth() * 1.0148148148148148
					&& y > getHeight() * 0.4444444444444445
					&& y < getHeight() * 0.6111111111111112) {
				HeroDetailCanvas.selectedIndex = 7;
			}

			if (x > getWidth() * 0 && x < getWidth() * 0.2222222222222222
					&& y > getHeight() * 0.6555555555555556
					&& y < getHeight() * 0.8222222222222223) {
				HeroDetailCanvas.selectedIndex = 8;
			}
			if (x > getWidth() * 0.25925925925925924
					&& x < getWidth() * 0.48148148148148145
					&& y > getHeight() * 0.6555555555555556
					&& y < getHeight() * 0.8222222222222223) {
				HeroDetailCanvas.selectedIndex = 9;
			}
			if (x > getWidth() * 0.5185185185185186
					&& x < getWidth() * 0.7407407407407407
					&& y > getHeight() * 0.6555555555555556
					&& y < getHeight() * 0.8222222222222223) {
				HeroDetailCanvas.selectedIndex = 10;
			}
			if (x > getWidth() * 0.7925925925925925
					&& x < getWidth() * 1.0148148148148148
					&& y > getHeight() * 0.6555555555555556
					&& y < getHeight() * 0.8222222222222223) {
				HeroDetailCanvas.selectedIndex = 11;
			}
			// As in run, an index of -1 or one above the picture's maximum opens nothing.
			if (HeroDetailCanvas.selectedIndex <= maxHeroIndex[imageIndex]&&HeroDetailCanvas.selectedIndex!=-1) {
				HelloMIDlet.instance.switchDisplayable(null,
						selectScreen);
			}
		}

	}

	// 先水平后竖直两步缩放图像，使用16位定点数表示源坐标
	private static Image scaleImage(Image img,int newWidth,int newHeight){
        // Scales in two nearest-sample passes: columns into a newWidth-by-height image, then rows
        // into newWidth-by-newHeight.
        int width = img.getWidth();
        int height = img.getHeight();
        Image graphImg = Image.createImage(newWidth,height);
        Graphics g = graphImg.getGraphics();
        // factor is the source step per destination pixel in 16.16 fixed point; width must stay
        // below 32768 for width<<16 to fit in an int. Example: 480 wide to 240 gives factor 131072
        // (2.0), so column 0 shows source x 1 and column 1 shows source x 3.
        int factor = (width<<16) /newWidth;
        int curWidth = (factor/2);

        for(int i=0;i<newWidth;i++){
            // 每次都画出一个一个像素的竖线.  所以比例可以允许有小数
            //g.setClip(int x,int y,int width,int height)用于裁剪出图形的一部分做为绘制图形
            g.setClip(i,0,1,height);
            g.drawImage(img,i-(curWidth>>16),0,Graphics.TOP|Graphics.LEFT);
            curWidth += factor;
        }

        Image newg= Image.createImage(newWidth,newHeight);
        g = newg.getGraphics();
        // The second pass reads graphImg, the horizontally scaled image, row by row.
        factor = (height<<16)/newHeight;
        curWidth = (factor/2);

        for(int i=0;i<newHeight;i++){
            //制定裁剪的范围，要绝对的矩形坐标值
            g.setClip(0,i,newWidth,1);
            g.drawImage(graphImg,0,i-(curWidth>>16),Graphics.TOP|Graphics.LEFT);
            curWidth+=factor;
        }
        return newg;
    }

}
