/*
 * Draws a full-screen credits page whose content follows the static expired flag in HelloMIDlet.
 * When not expired, it stretches a background picture to the canvas and draws three red lines and
 * a blue prompt over it. When expired, it draws three notice lines and a red prompt on white. Any
 * key press or pointer release leaves the page: it goes to the menu screen when not expired and
 * ends the MIDlet otherwise.
 */
package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 鸣谢页面
 * 
 */
public final class AboutCanvas extends Canvas implements CommandListener {

	/**
	 * Only its height is used; paint never passes this font to setFont, so strings draw in the
	 * default font.
	 */
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_LARGE);

	// 文本占一行的高度
	private int fontHeight;

	public AboutCanvas() {
		// Measured once; paint spaces the text lines by one and two multiples of this height.
		fontHeight = font.getHeight();

		// 设置全屏显示
		try {
			setFullScreenMode(true);
		} catch (Exception e) {
			// If full-screen mode fails, the trace is printed and construction goes on in the
			// normal screen mode.
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		int totalHeight;
		// 刷白整个屏幕背景
		g.setColor(0xffffff);
		// Clears to white first, so nothing stale shows if the background image fails to load or
		// the expired branch skips it.
		g.fillRect(0, 0, getWidth(), getHeight());
		// 两行文本的高度

		totalHeight = fontHeight << 1;
		// Red serves the three text lines in both branches. totalHeight is two line heights, for
		// example 40 for a 20-pixel font.
		g.setColor(0xff0000);
		if (!HelloMIDlet.expired) {
			try {
				// The image is decoded and rescaled on every paint; nothing is kept between calls.
				Image newimg1 = Image.createImage("/img/heroback.jpg");
				// 目标尺寸为整个画布
				int targetWidth = getWidth();
				int targetHeight = getHeight();
				// 获取imgSource图像的宽和高
				int width = newimg1.getWidth();
				int height = newimg1.getHeight();

				// 准备目标图像
				Image newimg2 = Image.createImage(targetWidth, height);
				Graphics g1;
				g1 = newimg2.getGraphics();
				// 从水平方向进行缩放
				int delta = (width << 16) / targetWidth, phase = delta / 2;
				// Horizontal pass: phase is the source x in 16.16 fixed point and starts half a
				// step in. Each one-pixel clip shows source column phase>>16 at column columnNew.
				// Example: 120 wide to 240 gives delta 32768 (0.5), so columns 0 and 1 both show
				// source column 0, and column 2 shows source column 1.
				for (int columnNew = 0; columnNew < targetWidth; columnNew++) {
					g1.setClip(columnNew, 0, 1, height);
					g1.drawImage(newimg1, columnNew - (phase >> 16), 0,
							Graphics.TOP | Graphics.LEFT);
					phase += delta;
				}
				// 绘制新图像
				newimg1 = newimg2;
				// Vertical pass does the same on rows, reading the horizontally stretched image,
				// so the result is exactly canvas size.
				newimg2 = Image.createImage(targetWidth, targetHeight);
				g1 = newimg2.getGraphics();

				delta = (height << 16) / targetHeight;
				phase = delta / 2;
				// 从竖直方向进行缩放
				for (int rowNew = 0; rowNew < targetHeight; rowNew++) {
					g1.setClip(0, rowNew, targetWidth, 1);
					g1.drawImage(newimg1, 0, rowNew - (phase >> 16),
							Graphics.TOP | Graphics.LEFT);
					phase += delta;
				}
				g.drawImage(newimg2, 0, 0, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
			}
			// A failure to load or scale is swallowed, so the text still draws. Lines are
			// bottom-anchored from one third of the height, each one line height plus 2 px below
			// the last.
			g.drawString("更多原创精品请进", getWidth() / 2, getHeight() / 3,
					Graphics.BOTTOM | Graphics.HCENTER);

			g.drawString("QQ空间(10000001)", getWidth() / 2, getHeight() / 3
					+ fontHeight + 2, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("作者：张三", getWidth() / 2, getHeight() / 3 + totalHeight
					+ 4, Graphics.BOTTOM | Graphics.HCENTER);
			// The prompt sits at two thirds of the height, whatever the font height.
			g.setColor(0x0000FF);

			// 重新定位到Canvas的中下位置
			g.drawString("按任意键继续", getWidth() / 2, getHeight()*2 / 3,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {

			g.drawString("该软件已过期", getWidth() / 2, getHeight() / 3,
					Graphics.BOTTOM | Graphics.HCENTER);

			g.drawString("请到作者QQ空间下载新版", getWidth() / 2, getHeight() / 3
					+ fontHeight + 2, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("QQ:10000001", getWidth() / 2, getHeight() / 3
					+ totalHeight + 4, Graphics.BOTTOM | Graphics.HCENTER);

			g.setColor(0xff0000);
			// 重新定位到Canvas的中下位置
			g.drawString("按任意键退出", getWidth() / 2, getHeight()*2 / 3,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	protected final void keyPressed(int keyCode) {
		// Leaving depends on the same flag that chose the page content.
		if (!HelloMIDlet.expired) {
			HelloMIDlet.instance.switchDisplayable(null,
					HelloMIDlet.instance.menuScreen);
		} else {
			HelloMIDlet.instance.exitMIDlet();
		}
	}

	/**
	 * Left empty so these events have no effect; only key presses and pointer releases act.
	 */
	protected final void keyReleased(int keyCode) {
	}

	protected final void keyRepeated(int keyCode) {
	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerPressed(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
		if (!HelloMIDlet.expired) {
			HelloMIDlet.instance.switchDisplayable(null,
					HelloMIDlet.instance.menuScreen);
		} else {
			HelloMIDlet.instance.exitMIDlet();
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
	}
}
