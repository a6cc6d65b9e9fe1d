/*
 * Shows the build guide for one hero: paint uses the static GameScreen.imageIndex as the row and
 * selectedIndex as the column into heroNames and the LookupTables arrays. It draws the name, a
 * skill order and three item lists, with a hand sprite as the cursor on top. A key press starts a
 * polling thread that moves the cursor from getKeyStates until the key is released, while pointer
 * events move the cursor directly. The fire key or a pointer release in the bottom-right corner
 * sets selectedIndex back to -1 and returns the display to HelloMIDlet.instance.gameScreen.
 */
package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class HeroDetailCanvas extends GameCanvas implements Runnable, CommandListener
{  
   /**
    * Column into heroNames and the LookupTables rows, where -1 means no hero. Nothing here sets it
    * to a hero, so it is written from outside this class; every way back to the game screen resets
    * it to -1.
    */
   static int selectedIndex = -1;
   /**
    * Slot 0 is the plain icon from the constructor, and slots 1 to 4 hold the per-hero skill icons
    * that paint loads.
    */
   private Image[] skillIcons;
   /**
    * Nine rows of twelve names, read as [GameScreen.imageIndex][selectedIndex] in paint.
    */
   private String[][] heroNames;
   /**
    * Cleared by keyReleased, the star key and the fire-key exit; run checks it on each pass, so
    * polling stops within one frameDelay.
    */
   private volatile boolean running;
   // The current polling thread. An older one still asleep ends when it wakes up.
   private volatile Thread poller;
   /**
    * Milliseconds the poller sleeps between passes, copied once from HeroMenuCanvas when this
    * canvas is built.
    */
   private int frameDelay;
   private Sprite handSprite;
   private Image handImage;
   private int cursorX;
   private int cursorY;
   /**
    * Pixels the cursor moves per pass for each held direction, also copied from HeroMenuCanvas.
    */
   private int cursorStep;
      
  
   
   public HeroDetailCanvas(boolean t)
   {
       super(false);
       // Slot 0 is filled here and slots 1 to 4 in paint, so each digit of a skillOrders entry
       // picks the icon with the same index.
       this.skillIcons = new Image[5];
       
       this.heroNames = new String[][]{
           {"船长", "兽王","半人马酋长","撼地神牛","全能骑士","熊猫酒仙", "流浪剑客", "山岭巨人", "牛头人酋长", "树精卫士","精灵守卫",""}, 
           {"炼金术士", "刚背兽","发条地精","龙骑士","半人猛犸","神灵武士","沙王","裂魂人","潮汐猎人","火凤凰","巨牙海民",""}, 
           {"斧王","混沌骑士","末日使者","食尸鬼","地域领主","狼人","暗夜魔王","深渊领主","屠夫","骷髅王","鱼人守卫","不朽尸王"}, 
           {"敌法师","矮人狙击手","剑圣","德鲁伊","月之骑士","变体精灵","娜迦海妖","幻影长矛手","月之女祭司","隐形刺客","巨魔战将","矮人直升机"},
           {"赏金猎人", "黑暗游侠","虚空假面","地卜师","闪电幽魂","蛇发女妖","圣堂刺客","熊战士","复仇之魂","鱼人夜行者","",""}, 
           {"血魔", "骷髅射手","育母蜘蛛", "地穴刺客","地穴编织者","幻影刺客","影魔","灵魂守卫","幽鬼","剧毒术士","冥界亚龙",""}, 
           {"水晶室女","魅惑魔女","仙女龙","圣骑士","光之守卫","众神之王","先知","沉默术士","秀逗魔导士","风暴之灵","风行者","预言者"}, 
           {"蝙蝠骑士","哥布林工程师","召唤师","死灵飞龙","食人魔魔法师","暗影牧师","暗影萨满","修补匠","受折磨的灵魂","双头龙","巫医","极寒幽魂"}, 
           {"痛苦之源","黑暗贤者","死亡先知","恶魔巫师","谜团","巫妖","死灵法师","遗忘法师","黑曜毁灭者","痛苦女王","术士","暗影恶魔"}};

       this.frameDelay = HeroMenuCanvas.frameDelay;
       // The cursor starts four fifths across and down the screen, for example at (192, 256) on a
       // 240 by 320 screen.
       this.cursorX = 4 * getWidth() / 5;
       this.cursorY = 4 * getHeight() / 5;
       this.cursorStep = HeroMenuCanvas.cursorStep;
       this.setFullScreenMode(true);
        try
        {
            // Icons are scaled to a 20 by 20 box sized for a 240 by 320 reference screen, so they
            // become 30 by 30 on a 360 by 480 screen.
            this.skillIcons[0]=scaleImage(Image.createImage("/img/u.jpg"), 20*getWidth()/240, 20*getHeight()/320);
            this.setCommandListener(this);
            try {
                handImage = Image.createImage("/img/hand2.png");
                handSprite = new Sprite(handImage);
            } catch (Exception e) {
            }
          }
          catch (Exception e)
          {
             e.printStackTrace();
          }
     }
 
   
    public final void run() 
    {
        this.getGraphics();
        // An older thread sees that keyPressed has installed a newer poller and leaves, so only
        // the latest thread goes on polling.
        while (this.running && poller == Thread.currentThread())
        {
            // getKeyStates also reports keys pressed since the last call, so a held direction
            // moves the cursor once per pass.
            int keyState = this.getKeyStates();
            if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
                cursorX = Math.max(cursorX - cursorStep, 0);
            }
            if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                // The 15-pixel margin keeps the sprite origin inside the right and bottom edges,
                // while left and top clamp at 0.
                cursorX = Math.min(cursorX + cursorStep, getWidth() - 15);
            }
            if ((keyState & GameCanvas.UP_PRESSED) != 0) {
                cursorY = Math.max(cursorY - cursorStep, 0);
            }
            if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
                cursorY = Math.min(cursorY + cursorStep, getHeight() - 15);
            }
            if ((keyState & GameCanvas.FIRE_PRESSED) != 0) {
                int x = cursorX;
                int y = cursorY;
                // This bottom-right 85 by 25 box is the back area, the same test that
                // pointerReleased uses; on a 240 by 320 screen it means x above 155 and y above
                // 295.
                if (x > getWidth() - 85 && y > getHeight() - 25) {
                    selectedIndex =-1 ;            
                    HelloMIDlet.instance.switchDisplayable(null, HelloMIDlet.instance.gameScreen);
                    running = false;
                }
            }
           
           // While no hero is selected, cursor moves from keys are not redrawn.
           if (selectedIndex >= 0)
           {
              repaint();
           }
           try
           {
              Thread.sleep(this.frameDelay);
           }
           catch (Exception e)
           {
           }
         }
    }


    public final void paint(Graphics g)
    {
      this.setFullScreenMode(true);
      
      g.setColor(0xF0E68C);
      g.fillRect(0, 0, getWidth(), getHeight()); //整体的底板背景
      // Both indexes must be non-negative; otherwise only the plain background and the cursor are
      // drawn.
      if ((selectedIndex >= 0)&&GameScreen.imageIndex>=0)
      {
        try
        {
          // The background and the four skill icons are loaded and scaled again on every repaint.
          // If any load throws, the rest of this try block is skipped and slots 1 to 4 keep what
          // an earlier paint left.
          Image img = scaleImage(Image.createImage("/img/heroback.jpg"),getWidth(),getHeight());
          g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT); 
          // With imageIndex 2 and selectedIndex 7, this reads /img/2/7/1.JPG, and the next lines
          // read 2.JPG to 4.JPG.
          skillIcons[1] = scaleImage(Image.createImage("/img/"+GameScreen.imageIndex+"/"+selectedIndex+"/1.JPG"), 20*getWidth()/240, 20*getHeight()/320);
          skillIcons[2] = scaleImage(Image.createImage("/img/"+GameScreen.imageIndex+"/"+selectedIndex+"/2.JPG"), 20*getWidth()/240, 20*getHeight()/320);
          skillIcons[3] = scaleImage(Image.createImage("/img/"+GameScreen.imageIndex+"/"+selectedIndex+"/3.JPG"), 20*getWidth()/240, 20*getHeight()/320);
          skillIcons[4] = scaleImage(Image.createImage("/img/"+GameScreen.imageIndex+"/"+selectedIndex+"/4.JPG"), 20*getWidth()/240, 20*getHeight()/320);
        }
        catch(Exception e)
        {
            System.out.println(GameScreen.imageIndex+"+++++++++++++++++++++++++++++++++++++++++++++++++"+selectedIndex);
        }
        Font f = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD, Font.SIZE_LARGE);//获取系统字体
        int fontHeight = f.getHeight();//获得字体的高度
        int yPos = 0;
        g.setFont(f);
        g.setColor(0xFF0000);
        g.drawString("---【"+heroNames[GameScreen.imageIndex][selectedIndex]+"】---", (getWidth()/2), yPos, Graphics.HCENTER | Graphics.TOP);  
        yPos += fontHeight + 5;
        g.setColor(0x0000FF);
        g.drawString( "推荐技能加点顺序：" , 0, yPos, Graphics.LEFT | Graphics.TOP);
        yPos += fontHeight + 2;
        // Draws 25 icons in rows of ten at 23-pixel spacing from x=5, moving down a row at i=10
        // and again at i=20; for example, i=13 lands at x=74 on the second row.
        for (int i = 0; i < 25; i++)
        {
           if ((i==10)||(i==20))
           {
               yPos+=skillIcons[1].getHeight()+1;
           }
           // The string needs at least 25 characters, each a digit from 0 to 4, because the digit
           // indexes skillIcons directly.
           int skill = LookupTables.skillOrders[GameScreen.imageIndex][selectedIndex].charAt(i) - '0';
           g.drawImage(this.skillIcons[skill], 5+i%10 * 23, yPos, Graphics.LEFT | Graphics.TOP);
        }
        yPos+=skillIcons[1].getHeight()+5;
        g.drawString( "出门装：" , 0, yPos, Graphics.LEFT | Graphics.TOP);
        yPos += fontHeight + 2;
        // Item entries are int ids that map to /img/zb/<id>.jpg. An icon that fails to load leaves
        // a gap, and the next icon keeps its x position.
        int[] items = LookupTables.startingItems[GameScreen.imageIndex][selectedIndex];
        for (int i = 0; i < items.length; i++)
        {
            int index = items[i];
            try
            {
                Image icon = scaleImage(Image.createImage("/img/zb/"+index+".jpg"), 20*getWidth()/240, 20*getHeight()/320);
                g.drawImage( icon,5 + i * 23, yPos,Graphics.LEFT | Graphics.TOP);
            }
            catch(Exception e)
            {
            }
        }
        yPos+=skillIcons[1].getHeight()+5;
        g.drawString( "中期核心装：" , 0, yPos, Graphics.LEFT | Graphics.TOP);
        yPos += fontHeight + 2;
        // Core items are drawn as a single row with the same spacing.
        items = LookupTables.coreItems[GameScreen.imageIndex][selectedIndex];
        for (int i = 0; i < items.length; i++)
        {
            int index = items[i];
            try
            {
                Image icon = scaleImage(Image.createImage("/img/zb/"+index+".jpg"), 20*getWidth()/240, 20*getHeight()/320);
                g.drawImage( icon,5 + i * 23, yPos,Graphics.LEFT | Graphics.TOP);
            }
            catch(Exception e)
            {
            }
        }
        yPos+=skillIcons[1].getHeight()+5;
        g.drawString( "后期神装：" , 0, yPos, Graphics.LEFT | Graphics.TOP);
        yPos += fontHeight + 2;
        items = LookupTables.lateItems[GameScreen.imageIndex][selectedIndex];
        // Late items wrap after six: at i=6 the row moves down one icon height and i%6 restarts
        // the column, so i=7 sits at x=28 on the second row.
        for (int i = 0; i < items.length; i++)
        {
            if (i==6)
            {
                yPos+=skillIcons[1].getHeight()+1;
            }
            int index = items[i];
            try
            {
                Image icon = scaleImage(Image.createImage("/img/zb/"+index+".jpg"), 20*getWidth()/240, 20*getHeight()/320);
                g.drawImage( icon,5 + i%6 * 23, yPos, Graphics.LEFT | Graphics.TOP);
            }
            catch(Exception e)
            {
            }
        }
        
        try
        {
            // Anchored BOTTOM|RIGHT at the screen size, so the strip's bottom-right corner meets
            // the screen corner over the back area.
            g.drawImage(GameScreen.backStripImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);  
        }
        catch(Exception e){}
      }
      // The cursor is drawn last so it stays above everything else.
      handSprite.setPosition(cursorX, cursorY);
      handSprite.paint(g);
   } 
  
    protected final void keyPressed(int keyCode)
    {

        // Any key press starts a poller if none is running. Because keyReleased clears running,
        // polling lasts only while a key is held.
        if (!running) {
            running = true;
            poller = new Thread(this);
            poller.start();
            System.out.println("线程启动");
        }

        // The star key leaves at once, without waiting for the poller.
        if (keyCode == GameCanvas.KEY_STAR) {
            this.running = false;
            HelloMIDlet.instance.switchDisplayable(null, HelloMIDlet.instance.gameScreen);
            selectedIndex =-1 ;            
        }

    }
   protected final void keyReleased(int keyCode)
   {
       running = false;
   }

   protected final void keyRepeated(int keyCode) {}

   protected final void pointerDragged(int x, int y)
   {
      cursorX = x;
      cursorY = y;
      repaint();
   }

   protected final void pointerPressed(int x, int y)
   {
      cursorX = x;
      cursorY = y;
      repaint();
   }

   protected final void pointerReleased(int x, int y)
   {
      cursorX = x;
      cursorY = y;
      repaint();
      // Releasing inside the back area returns to the game screen; the repaint above has already
      // moved the cursor.
      if (x > getWidth() - 85 && y > getHeight() - 25)
      {
         selectedIndex =-1 ;            
         HelloMIDlet.instance.switchDisplayable(null, HelloMIDlet.instance.gameScreen);
         return;
      }
   }
  
   public final void commandAction(Command c, Displayable d){}
  
   // Nearest-neighbour scaling: first horizontally, then vertically from the intermediate image
   private static Image scaleImage(Image src, int width, int height)
   {
      int sw = src.getWidth();
      int sh = src.getHeight();
    
      Image mutable = Image.createImage(width, sh);
      Graphics imGc = mutable.getGraphics();
      // This is the source-to-target width ratio in 16.16 fixed point; sw=100 and width=50 give
      // 131072, which is 2.0.
      int scaleX = (sw << 16) / width;

    
      // Starting at half a step samples the middle of each source span. Output column x shows
      // source column offset>>16, so with the numbers above, columns 0, 1 and 2 take source
      // columns 1, 3 and 5.
      int offset = scaleX / 2;
      for (int x = 0; x < width; x++)
      {
         imGc.setClip(x, 0, 1, sh);
         // Clipping to one column and shifting the whole image left by the source column copies
         // exactly that column into x.
         imGc.drawImage(src, x - (offset >> 16), 0, Graphics.TOP | Graphics.LEFT);
         offset += scaleX;
      }
      
      Image scaled = Image.createImage(width, height);
      imGc = scaled.getGraphics();
      // The same stepping runs vertically, reading from the width-scaled intermediate image
      // instead of the source.
      int scaleY = (sh << 16) / height;
      
      offset = scaleY / 2;
      for (int y = 0; y < height; y++)
      {
         imGc.setClip(0, y, width, 1);
         imGc.drawImage(mutable, 0, y - (offset >> 16), Graphics.TOP | Graphics.LEFT);
         offset += scaleY;
      }
    
      return scaled;
   }
}
