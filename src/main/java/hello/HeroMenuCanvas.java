/*
 * Main menu: draws a scaled background under a hand-sprite cursor and turns a cursor position into
 * one of nine groups. Keys move the cursor through a polling thread that runs from a key press
 * until its release, while pointer events set the cursor directly. Both paths test the same 3 by 3
 * grid of screen-fraction boxes and store the choice in the static GameScreen.imageIndex before
 * showing the GameScreen built in the constructor. The bottom-right box and the star key exit the
 * MIDlet. frameDelay and cursorStep are static and are also read by HeroDetailCanvas.
 */
package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class HeroMenuCanvas extends GameCanvas implements Runnable, CommandListener {

    private Image background;
    /**
     * Built once in the constructor and shown again each time a group is picked.
     */
    private GameScreen nextCanvas;
    private volatile boolean running;
    // The current polling thread. An older one still asleep ends when it wakes up.
    private volatile Thread poller;
    /**
     * Milliseconds between polling passes. HeroDetailCanvas copies it when it is constructed.
     */
    static int frameDelay = 1;
    private Sprite handSprite;
    private Image handImage;
    private int cursorX;
    private int cursorY;
    /**
     * Pixels per pass for each held direction, also copied by HeroDetailCanvas.
     */
    static int cursorStep = 5;

    public HeroMenuCanvas(boolean t) {
        super(false);
        this.cursorX = 4 * this.getWidth() / 5;
        this.cursorY = 4 * this.getHeight() / 5;
        this.setFullScreenMode(true);
        try {
            this.nextCanvas = new GameScreen();
            try {
                this.handImage = Image.createImage("/img/hand.png");
                this.handSprite = new Sprite(this.handImage);
            } catch (Exception e) {
            }
            this.setCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        this.getGraphics();
        // The loop runs only while a key is held and this thread is still the current poller.
        while (this.running && this.poller == Thread.currentThread()) {
            int keyState = this.getKeyStates();
            if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
                this.cursorX = Math.max(this.cursorX - cursorStep, 0);
            }
            if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                this.cursorX = Math.min(this.cursorX + cursorStep, this.getWidth() - 15);
            }
            if ((keyState & GameCanvas.UP_PRESSED) != 0) {
                this.cursorY = Math.max(this.cursorY - cursorStep, 0);
            }
            if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
                this.cursorY = Math.min(this.cursorY + cursorStep, this.getHeight() - 15);
            }
            if ((keyState & GameCanvas.FIRE_PRESSED) != 0) {
                System.out.println("press the fire key\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\");
                int x = this.cursorX;
                int y = this.cursorY;
                // The bottom-right 85 by 25 box exits; running is cleared first so this loop ends.
                if (x > this.getWidth() - 85 && y > this.getHeight() - 25) {
                    this.running = false;
                    HelloMIDlet.instance.exitMIDlet();
                }
                // The nine boxes are numbered row by row, 0 to 8. The rows span 34.3–47.7%,
                // 57.3–70.7% and 78.3–91.7% of the height, and the columns span 22.1–39.9%,
                // 53.1–70.9% and 81.1–98.9% of the width. On a 240 by 320 screen, box 0 runs from
                // about x 53 to 95 and y 109 to 152.
                if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
                    GameScreen.imageIndex = 0;
                }
                if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
                    GameScreen.imageIndex = 1;
                }
                if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
                    GameScreen.imageIndex = 2;
                }
                if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
                    GameScreen.imageIndex = 3;
                }
                if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
                    GameScreen.imageIndex = 4;
                }
                if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
                    GameScreen.imageIndex = 5;
                }
                if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
                    GameScreen.imageIndex = 6;
                }
                if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
                    GameScreen.imageIndex = 7;
                }
                if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
                    GameScreen.imageIndex = 8;
                }
                // The check runs after all nine box tests, and -1 means no group is chosen.
                if (GameScreen.imageIndex != -1) {
                    HelloMIDlet.instance.switchDisplayable(null, this.nextCanvas);
                    this.running = false;
                }
            }
            // Unlike HeroDetailCanvas, this canvas repaints on every pass whether or not anything
            // changed.
            this.repaint();
            try {
                Thread.sleep(frameDelay);
            } catch (Exception e) {
            }
        }
    }

    public final void paint(Graphics g) {
        this.setFullScreenMode(true);
        try {
            // The background is reloaded and rescaled on every paint. If loading throws, the image
            // from the last successful paint is drawn.
            Image i = Image.createImage("/img/houses.JPG");
            this.background = scaleImage(i, this.getWidth(), this.getHeight());
        } catch (Exception e) {
        }
        g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.handSprite.setPosition(this.cursorX, this.cursorY);
        this.handSprite.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        if (!this.running) {
            this.running = true;
            // A new thread replaces the field, and an older one still sleeping sees the change and
            // leaves.
            this.poller = new Thread(this);
            this.poller.start();
            System.out.println("\u7ebf\u7a0b\u542f\u52a8");
        }
        if (keyCode == GameCanvas.KEY_STAR) {
            this.running = false;
            HelloMIDlet.instance.exitMIDlet();
        }
    }

    /**
     * Releasing any key stops polling, and the next press starts a fresh thread.
     */
    protected final void keyReleased(int keyCode) {
        this.running = false;
    }

    protected final void keyRepeated(int keyCode) {
    }

    protected final void pointerDragged(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
        this.repaint();
    }

    protected final void pointerReleased(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
        this.repaint();
        // The pointer path repeats the fire-key tests on the release point, but leaves running
        // untouched.
        if (x > this.getWidth() - 85 && y > this.getHeight() - 25) {
            HelloMIDlet.instance.exitMIDlet();
        }
        if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
            GameScreen.imageIndex = 0;
        }
        if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
            GameScreen.imageIndex = 1;
        }
        if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.34299999999999997 && y < this.getHeight() * 0.477) {
            GameScreen.imageIndex = 2;
        }
        if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
            GameScreen.imageIndex = 3;
        }
        if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
            GameScreen.imageIndex = 4;
        }
        if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.573 && y < this.getHeight() * 0.7070000000000001) {
            GameScreen.imageIndex = 5;
        }
        if (x > this.getWidth() * 0.221 && x < this.getWidth() * 0.399 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
            GameScreen.imageIndex = 6;
        }
        if (x > this.getWidth() * 0.531 && x < this.getWidth() * 0.709 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
            GameScreen.imageIndex = 7;
        }
        if (x > this.getWidth() * 0.811 && x < this.getWidth() * 0.989 && y > this.getHeight() * 0.7829999999999999 && y < this.getHeight() * 0.917) {
            GameScreen.imageIndex = 8;
        }
        if (GameScreen.imageIndex != -1) {
            HelloMIDlet.instance.switchDisplayable(null, this.nextCanvas);
        }
    }

    public final void commandAction(Command c, Displayable d) {
    }

    // Nearest-neighbour scaling: first horizontally, then vertically from the intermediate image
    private static Image scaleImage(Image src, int width, int height) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        Image mutable = Image.createImage(width, sh);
        Graphics imGc = mutable.getGraphics();
        // Fixed-point 16.16 ratio: sw=60 and width=240 give 16384, which is 0.25.
        int scaleX = (sw << 16) / width;
        // With a half-step start, offset>>16 stays 0 for output columns 0 to 3 and becomes 1 at
        // column 4, so each source column is repeated four times.
        int offset = scaleX / 2;
        for (int x = 0; x < width; x++) {
            // A one-pixel clip lets each draw copy a single source column into column x.
            imGc.setClip(x, 0, 1, sh);
            imGc.drawImage(src, x - (offset >> 16), 0, Graphics.TOP | Graphics.LEFT);
            offset += scaleX;
        }
        Image scaled = Image.createImage(width, height);
        imGc = scaled.getGraphics();
        // Vertical pass from the intermediate image, using the same half-step sampling.
        int scaleY = (sh << 16) / height;
        offset = scaleY / 2;
        for (int y = 0; y < height; y++) {
            imGc.setClip(0, y, width, 1);
            imGc.drawImage(mutable, 0, y - (offset >> 16), Graphics.TOP | Graphics.LEFT);
            offset += scaleY;
        }
        return scaled;
    }

}
