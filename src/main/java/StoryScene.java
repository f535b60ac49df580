/*
 * Plays an intro sequence as a nine-stage state machine driven by repeated update and paint calls.
 * Even stages type one story line a character per update, re-wrapping it to 220 pixels; odd stages
 * load one picture and move it for a fixed number of ticks. Each stage ends by requesting a
 * fade-out, which paint carries out one step per frame with a black alpha overlay, and the next
 * stage resets its counters and requests a fade-in. Callers poll isFinished to learn when the last
 * stage is done.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScene {
   private Image cgImage1;
   private Image cgImage2;
   private Image cgImage3;
   private Image cgImage4;
   /**
    * Current step, 0 to 8; the same value selects the branch in paint, update and loadStageImage.
    */
   private int stage;
   private int phase;
   /**
    * Per-stage counter, reset to 0 on each stage change; text stages use it to time the fade-out
    * after typing ends, picture stages to time the movement.
    */
   private int tick;
   /**
    * Top-left of the picture and of the panel strip cut from the same image; each picture stage
    * sets its own start values.
    */
   private int imageX;
   private int imageY;
   private int panelX;
   private int panelY;
   /**
    * Shifts the black bands in stage 7; it runs from 0 down to -40.
    */
   private int bandOffset;
   private int textLength;
   private int charIndex = 0;
   private Font font;
   private boolean running = true;
   private String[] storyLines = new String[]{"唐天宝十四年,安禄山以“清君侧”为由发动叛乱,致使天下大乱…", "世界历史上最强的大唐帝国走上了下坡路, 是时,兵刀四起,民不聊生…", "世上的妖魔,也开始躁动不安了起来…", "唐朝第一美女 杨贵妃 也死于战火之中…", "其实…"};
   /**
    * Characters typed so far; the whole buffer is rewrapped into wrappedLines after each new
    * character.
    */
   private StringBuffer typedText;
   private String[] wrappedLines;
   private boolean fadingOut;
   private boolean fadingIn = true;
   /**
    * Ranges 0 to 10; drawFade maps 0 to alpha 250 and 10 to alpha 0.
    */
   private int fadeStep = 0;
   private boolean finished;

   public StoryScene() {
      this.textLength = this.storyLines[0].length();
      this.typedText = new StringBuffer();
      this.tick = 0;
      this.phase = 0;
      this.stage = 0;
      this.font = Font.getDefaultFont();
   }

   // Only the odd (picture) stages have an image to load.
   private void loadStageImage() {
      // Called only after stage has been incremented, so it loads the picture for the stage being
      // entered.
      switch(this.stage) {
      case 1:
         this.cgImage1 = ImageLoader2.loadImage("cgimg/imgcg1");
         break;
      case 3:
         this.cgImage2 = ImageLoader2.loadImage("cgimg/imgcg2");
         break;
      case 5:
         this.cgImage3 = ImageLoader2.loadImage("cgimg/imgcg3");
         break;
      case 7:
         this.cgImage4 = ImageLoader2.loadImage("cgimg/imgcg4");
      }

   }

   /**
    * Each transition from stage 2 onward calls this before loading the next picture, so at most
    * one picture is held at a time.
    */
   public final void releaseImages() {
      this.cgImage1 = null;
      this.cgImage2 = null;
      this.cgImage3 = null;
      this.cgImage4 = null;
   }

   // Black overlay whose opacity drops by 25 per step.
   private static void drawFade(Graphics graphics, int phase, int step) {
      // Example: step 4 gives 250 - 100 = 150; steps past 10 would go negative, hence the clamp to
      // 0.
      int alpha = 250 - step * 25;
      if(alpha < 0) {
         alpha = 0;
      }

      if(alpha > 255) {
         alpha = 255;
      }

      // Puts alpha in the top byte of an ARGB value with zero RGB, so the overlay is black; alpha
      // 150 gives 0x96000000.
      int fadeColor = 0 | alpha << 24;
      GraphicsUtil.fillAlphaRect(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, fadeColor);
   }

   public final void paint(Graphics graphics) {
      GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
      int i;
      switch(this.stage) {
      case 0:
         if(this.wrappedLines != null) {
            for(i = 0; i < this.wrappedLines.length; ++i) {
               // Each wrapped line sits 30 pixels below the previous one from y 100, left-anchored
               // at x 10 (anchor 20 is LEFT|TOP); the third line lands at y 160.
               GraphicsUtil.drawOutlinedString(graphics, this.wrappedLines[i], 10, i * 30 + 100, 1, 1, 16250814, 4204568, 20);
            }
         }
         break;
      case 1:
         // The picture occupies the top 290x176 of the image; the strip below it, from y 176, is
         // drawn separately as a panel that moves on its own.
         GraphicsUtil.drawRegion(graphics, this.cgImage1, this.imageX, this.imageY, 0, 0, 290, 176);
         GraphicsUtil.drawRegion(graphics, this.cgImage1, this.panelX, this.panelY, 0, 176, 290, 80);
         break;
      case 2:
         if(this.wrappedLines != null) {
            for(i = 0; i < this.wrappedLines.length; ++i) {
               GraphicsUtil.drawOutlinedString(graphics, this.wrappedLines[i], 10, i * 30 + 100, 1, 1, 16250814, 4204568, 20);
            }
         }
         break;
      case 3:
         GraphicsUtil.drawRegion(graphics, this.cgImage2, this.imageX, this.imageY, 0, 0, 290, 176);
         GraphicsUtil.drawRegion(graphics, this.cgImage2, this.panelX, this.panelY, 0, 176, 139, 127);
         break;
      case 4:
         if(this.wrappedLines != null) {
            for(i = 0; i < this.wrappedLines.length; ++i) {
               GraphicsUtil.drawOutlinedString(graphics, this.wrappedLines[i], 10, i * 30 + 100, 1, 1, 16250814, 4204568, 20);
            }
         }
         break;
      case 5:
         GraphicsUtil.drawImage(graphics, this.cgImage3, this.imageX, this.imageY);
         break;
      case 6:
         if(this.wrappedLines != null) {
            for(i = 0; i < this.wrappedLines.length; ++i) {
               GraphicsUtil.drawOutlinedString(graphics, this.wrappedLines[i], 10, i * 30 + 100, 1, 1, 16250814, 4204568, 20);
            }
         }
         break;
      case 7:
         GraphicsUtil.drawImage(graphics, this.cgImage4, this.imageX, this.imageY);
         // The top band is 60 + bandOffset tall and the bottom band starts at 260 + bandOffset
         // with height 115 - bandOffset, so its bottom edge stays at 375; as bandOffset drops to
         // -40 the top band shrinks to 20 and the bottom band grows to start at 220.
         GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, 60 + this.bandOffset, 0);
         GraphicsUtil.fillRect(graphics, 0, 260 + this.bandOffset, GameScreen.screenWidth, 115 - this.bandOffset, 0);
         break;
      case 8:
         if(this.wrappedLines != null) {
            for(i = 0; i < this.wrappedLines.length; ++i) {
               // The last line is centred on x 120 (anchor 17 is HCENTER|TOP) rather than
               // left-aligned.
               GraphicsUtil.drawOutlinedString(graphics, this.wrappedLines[i], 120, i * 30 + 100, 1, 1, 16250814, 4204568, 17);
            }
         }
      }

      // The fade steps once per paint, not per update. Fading in walks fadeStep from 0 up to 10,
      // and fading out walks it back to 0.
      if(this.fadingIn && this.fadeStep < 10) {
         drawFade(graphics, 0, this.fadeStep);
         ++this.fadeStep;
      }

      if(this.fadingOut && this.fadeStep > 0) {
         drawFade(graphics, 0, this.fadeStep);
         --this.fadeStep;
      }

   }

   // Even stages type out a story line, odd stages animate a picture.
   public final void update() {
      int i;
      switch(this.stage) {
      case 0:
         // One character per update; the full typed text is rewrapped each time so line breaks
         // follow the growing line.
         if(this.charIndex < this.textLength) {
            this.typedText.append(this.storyLines[0].charAt(this.charIndex));
            this.wrappedLines = ImageLoader2.wrapText(String.valueOf(this.typedText), this.font, 220);
            ++this.charIndex;
         } else if(this.tick < 10) {
            this.fadingOut = true;
            this.fadingIn = false;
            ++this.tick;
         } else {
            // Stage must be incremented before loadStageImage, which switches on it to pick the
            // stage 1 picture.
            ++this.stage;
            this.imageX = 0;
            this.imageY = 55;
            this.panelX = -20;
            // With imageY at 55 this puts the panel at y 151, inside the 176-pixel picture that
            // ends at 231.
            this.panelY = this.imageY + 96;
            this.tick = 0;
            this.charIndex = 0;
            this.fadeStep = 0;
            this.loadStageImage();
            this.textLength = this.storyLines[1].length();
            this.typedText.setLength(0);
            this.wrappedLines = null;
            this.fadingOut = false;
            this.fadingIn = true;
         }
         break;
      case 1:
         // Over 42 ticks panelX moves right from -20 to 22 while imageX moves left once every
         // third tick, 14 times, ending at -14; fade-out starts at tick 32, leaving ten ticks.
         if(this.tick < 42) {
            if(this.tick % 3 == 0) {
               --this.imageX;
            }

            if(this.tick == 32) {
               this.fadingOut = true;
               this.fadingIn = false;
            }

            ++this.panelX;
            ++this.tick;
         } else {
            ++this.stage;
            this.tick = 0;
            this.fadingIn = true;
            this.fadingOut = false;
            this.fadeStep = 0;
         }
         break;
      case 2:
         if(this.charIndex < this.textLength) {
            this.typedText.append(this.storyLines[1].charAt(this.charIndex));
            this.wrappedLines = ImageLoader2.wrapText(String.valueOf(this.typedText), this.font, 220);
            ++this.charIndex;
         } else if(this.tick < 10) {
            ++this.tick;
            this.fadingOut = true;
            this.fadingIn = false;
         } else {
            ++this.stage;
            // The stage 1 picture is still held through stage 2 and is released only here.
            this.releaseImages();
            this.loadStageImage();
            this.imageX = -50;
            this.panelX = 70;
            this.panelY = 106;
            this.tick = 0;
            this.charIndex = 0;
            this.textLength = this.storyLines[2].length();
            this.typedText.setLength(0);
            this.wrappedLines = null;
            this.fadingOut = false;
            this.fadingIn = true;
         }
         break;
      case 3:
         // imageX runs from -50 to 0 over 50 ticks, fading out for the last ten.
         if(this.tick < 50) {
            ++this.imageX;
            if(this.tick == 40) {
               this.fadingOut = true;
               this.fadingIn = false;
            }

            ++this.tick;
         } else {
            ++this.stage;
            this.releaseImages();
            this.loadStageImage();
            this.tick = 0;
            this.fadingIn = true;
            this.fadingOut = false;
            this.fadeStep = 0;
         }
         break;
      case 4:
         if(this.charIndex < this.textLength) {
            this.typedText.append(this.storyLines[2].charAt(this.charIndex));
            this.wrappedLines = ImageLoader2.wrapText(String.valueOf(this.typedText), this.font, 220);
            ++this.charIndex;
         } else if(this.tick < 10) {
            ++this.tick;
            this.fadingOut = true;
            this.fadingIn = false;
         } else {
            ++this.stage;
            this.releaseImages();
            this.loadStageImage();
            this.imageX = -70;
            this.tick = 0;
            this.charIndex = 0;
            this.textLength = this.storyLines[3].length();
            this.typedText.setLength(0);
            this.wrappedLines = null;
            this.fadingOut = false;
            this.fadingIn = true;
         }
         break;
      case 5:
         if(this.tick < 50) {
            ++this.imageX;
            --this.panelX;
            if(this.tick == 40) {
               this.fadingOut = true;
               this.fadingIn = false;
            }

            ++this.tick;
         } else {
            ++this.stage;
            this.releaseImages();
            this.loadStageImage();
            this.tick = 0;
            this.fadingIn = true;
            this.fadingOut = false;
            this.fadeStep = 0;
         }
         break;
      case 6:
         if(this.charIndex < this.textLength) {
            this.typedText.append(this.storyLines[3].charAt(this.charIndex));
            this.wrappedLines = ImageLoader2.wrapText(String.valueOf(this.typedText), this.font, 220);
            ++this.charIndex;
         } else if(this.tick < 10) {
            ++this.tick;
            this.fadingOut = true;
            this.fadingIn = false;
         } else {
            ++this.stage;
            this.releaseImages();
            this.loadStageImage();
            this.imageX = 0;
            // imageY is still 55 from the stage 1 setup, so this gives -20; stage 7 then raises it
            // back to 20 over 40 ticks.
            this.imageY -= 75;
            this.bandOffset = 0;
            this.tick = 0;
            this.charIndex = 0;
            this.textLength = this.storyLines[4].length();
            this.typedText.setLength(0);
            this.wrappedLines = null;
            this.fadingOut = false;
            this.fadingIn = true;
         }
         break;
      case 7:
         if(this.tick < 40) {
            --this.bandOffset;
            ++this.imageY;
            if(this.tick == 30) {
               this.fadingOut = true;
               this.fadingIn = false;
            }

            ++this.tick;
         } else {
            this.tick = 0;
            ++this.stage;
            this.releaseImages();
            this.loadStageImage();
            this.fadingOut = false;
            this.fadingIn = true;
            this.fadeStep = 0;
         }
         break;
      case 8:
         // Typing and the tick share a 20-update window, so at most 20 characters are typed here.
         if(this.running && this.tick < 20) {
            if(this.charIndex < this.textLength) {
               this.typedText.append(this.storyLines[4].charAt(this.charIndex));
               this.wrappedLines = ImageLoader2.wrapText(String.valueOf(this.typedText), this.font, 220);
               ++this.charIndex;
            }

            ++this.tick;
         } else {
            // running stays false, so every later update takes this branch; the first pass already
            // marks the scene finished and clears all text, and later passes only count tick down,
            // requesting a fade-out once it is below 10.
            this.running = false;
            if(this.tick > 0) {
               if(this.tick < 10) {
                  this.fadingOut = true;
                  this.fadingIn = false;
               }

               --this.tick;
            }

            this.finished = true;
            this.typedText = null;
            if(this.storyLines != null) {
               for(i = 0; i < this.storyLines.length; ++i) {
                  this.storyLines[i] = null;
               }

               this.storyLines = null;
            }

            if(this.wrappedLines != null) {
               for(i = 0; i < this.wrappedLines.length; ++i) {
                  this.wrappedLines[i] = null;
               }

               this.wrappedLines = null;
            }
         }
      }

   }

   /**
    * True once stage 8's typing window has closed; by then the text arrays are already cleared.
    */
   public final boolean isFinished() {
      return this.finished;
   }
}
