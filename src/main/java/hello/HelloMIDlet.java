/*
 * Runs the MIDlet lifecycle and the screen switching that the canvases reach through the static
 * instance. On first start it compares the current time with a fixed deadline to set the static
 * expired flag. It then publishes itself, builds the menu, about and game screens, and shows the
 * about screen. A start after pauseApp builds nothing and only clears the paused flag. The welcome
 * form and its items are made lazily by their getters, and the form's Exit command ends the
 * MIDlet.
 */
package hello;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * HelloMIDlet是作为场景管理器的MIDlet.
 * 
 */
public class HelloMIDlet extends MIDlet implements CommandListener {

	/* MIDlet对应字段 */
	private boolean paused = false;

	/**
	 * Set in startApp before the screens are built; their event handlers call switchDisplayable
	 * and exitMIDlet through it.
	 */
	static HelloMIDlet instance;
	/**
	 * Decides which page AboutCanvas draws and whether leaving it exits.
	 */
	static boolean expired = false;

	/* 不同的画布对象 */
	private AboutCanvas aboutScreen;
	/**
	 * Package-visible so AboutCanvas and GameScreen can switch back to it.
	 */
	HeroMenuCanvas menuScreen;
	GameScreen gameScreen;
	/* 指令按钮与表单项 */
	private Command exitCommand = null;
	private Form welcomeForm = null;
	private StringItem helloItem = null;
	private ImageItem imageItem = null;
	private ImageItem imageItem1 = null;

	/**
	 * 默认构造器.
	 */
	public HelloMIDlet() {
	}

	/**
	 * MIDlet初始化.
	 */
	public void startMIDlet() {
		// aboutScreen must already exist; startApp builds it just before calling this.
		switchDisplayable(null, aboutScreen);
	}

	/**
	 * 从暂停状态恢复MIDlet.
	 */
	public void resumeMIDlet() {
	}

	/**
	 * 切换显示到其它可显示对象.
	 * @param alert
	 * @param nextDisplayable
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();

		if (alert == null) {

			display.setCurrent(nextDisplayable);
		} else {
			// With an alert, the alert shows first and nextDisplayable follows once it is
			// dismissed.
			display.setCurrent(alert, nextDisplayable);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// 命令终止MIDlet
		if ((displayable == welcomeForm) && (command == exitCommand)) {
			exitMIDlet();
		}
	}

	/**
	 * 返回MIDlet的Display.
	 * @return Display
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);

	}

	/**
	 * 终止MIDlet.
	 */
	public void exitMIDlet() {
		// Clears the screen, then reports the end to the platform through notifyDestroyed.
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * 首次启动时检查是否过期、创建各画布并调用startMIDlet(); 暂停后再启动时调用resumeMIDlet().
	 */
	public void startApp() {
		if (paused) {
			resumeMIDlet();
		} else {
			// Year, month, day and hour are replaced; minutes and seconds keep the current values,
			// and Calendar months count from 0.
			Calendar deadline = Calendar.getInstance(); //创建一个Calendar对象
			deadline.setTimeZone(TimeZone.getTimeZone("GMT+8")); //使用东八区时间
			deadline.set(Calendar.YEAR, 2011);
			deadline.set(Calendar.MONTH, 5);
			deadline.set(Calendar.DAY_OF_MONTH, 1);
			deadline.set(Calendar.HOUR_OF_DAY, 15);
			Calendar now = Calendar.getInstance();
			// 当前时间晚于截止时间即视为过期
			expired = now.after(deadline);
			instance = this;
			menuScreen = new HeroMenuCanvas(false);
			aboutScreen = new AboutCanvas();
			gameScreen = new GameScreen();
			startMIDlet();
		}
		// Cleared on both paths, so only a start that follows pauseApp takes the resume branch.
		paused = false;
	}

	/**
	 * 删除MIDlet.
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * 暂停MIDlet.
	 */
	public void pauseApp() {
		paused = true;
	}

	/**
	 * Created on first call and reused afterwards; the getters below follow the same pattern.
	 */
	public Command getExitCommand() {
		if (exitCommand == null) {
			exitCommand = new Command("Exit", Command.EXIT, 0);
		}
		return exitCommand;
	}

	public Form getForm() {
		if (welcomeForm == null) {
			// Building the form also creates its three items through their getters.
			welcomeForm = new Form("Welcome", new Item[] { getStringItem(),
					getImageItem(), getImageItem1() });
			welcomeForm.addCommand(getExitCommand());
			welcomeForm.setCommandListener(this);
		}
		return welcomeForm;
	}

	public StringItem getStringItem() {
		if (helloItem == null) {
			helloItem = new StringItem("Hello", "Hello, World!");
		}
		return helloItem;
	}

	public ImageItem getImageItem() {
		if (imageItem == null) {
			imageItem = new ImageItem("imageItem", null,
					Item.LAYOUT_DEFAULT, "<缺少图像>");
		}
		return imageItem;
	}

	public ImageItem getImageItem1() {
		if (imageItem1 == null) {
			imageItem1 = new ImageItem("imageItem1", null,
					Item.LAYOUT_DEFAULT, "<缺少图像>");
		}
		return imageItem1;
	}

}
