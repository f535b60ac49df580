/*
 * Draws tutorial hints: a two-pose button icon with a key digit, animated pointing arrows, a
 * message panel for tip codes 19–27, and centered wrapped text for codes 28–32. showTip must be
 * called before drawGuide receives a code from 19 to 27, because those cases paint messageBox
 * without a null check. nextFrame advances animFrame, and drawButton and drawNumber both read it,
 * so the icon and its digit change pose together. arrowState advances inside drawArrow itself, so
 * every arrow drawn in a frame steps the same sequence.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GuideOverlay {
	private Image arrowImage;
	private Image numberImage;
	private Image buttonImage;
	/**
	 * Holds the panel for the latest showTip call; each new call releases and replaces it.
	 */
	private ConfirmPanel messageBox;
	/**
	 * Runs 0–3 through nextFrame; the draw methods treat 0–1 as one pose and 2–3 as the other.
	 */
	private int animFrame;
	/**
	 * Runs 0–5 and is mapped in drawArrow to the pose sequence 0,1,2,3,2,1.
	 */
	private int arrowState;
	private static int counter;
	//画新手提示时的箭头帧，总6帧
	public GuideOverlay(int i)
	{
		// Resets the arrow sequence and the static counter, which all instances share, then loads
		// the three sprite sheets that every draw method reads.
		arrowState=0;
		counter=0;
		arrowImage=ImageLoader2.loadImage("ui_guide_arrow");
		numberImage=ImageLoader2.loadImage("ui_guide_num");
		buttonImage=ImageLoader2.loadImage("ui_guide_button");
	}
	/**
	 * Codes 19–27 each select one tip text; any other code leaves s empty, and a panel is still
	 * built around that empty text.
	 */
	public final void showTip(byte b)
	{
		String s="";
		switch(b)
		{
		case 19:
			s="4(左)键、6(右)键进行移动";
			break;
		case 20:
			s="小心陷阱！1键、2(上)键、3键进行跳跃";
			break;
		case 21:
			s="空中可进行第二次跳跃";
			break;
		case 22:
			s="5(中)键进行攻击";
			break;
		case 23:
			s="攻击分为3段，5(中)键继续攻击";
			break;
		case 24:
			s="5(中)键最后一击";
			break;
		case 25:
			s="任意时间任意技能的组合是游戏的特色，*键使用“龙翔”追击敌人";
			break;
		case 26:
			s="#键使用技能“龙腾”，游戏中各种技能可以随意组合";
			break;
		case 27:
			s="0键使用技能“流星”";
			break;
		default:
			break;
		}
		 // Releasing the old panel first means only one ConfirmPanel is held at a time, even when
		 // showTip repeats the same code.
		 if(this.messageBox!=null)
		 {
			 this.messageBox.release();
			 this.messageBox=null;
		 }
		 this.messageBox=new ConfirmPanel((byte)8,s,0,0,GameScreen.screenWidth,23,false);
	}
	/**
	 * Codes 0, 4 and values outside 0–32 draw nothing. For codes 1–27 the button and digit are
	 * drawn at world position (x,y), and the drawNumber argument is a cell index in the digit
	 * strip rather than the code; for example, code 2 draws cell 3 with arrow direction 1.
	 */
	public final void drawGuide(Graphics g,int n,int x,int y)
	{
		switch(n)
		{
		case 0:
			break;
		case 1:
			drawButton(g, x, y);
			drawNumber(g, 1, x, y);
			drawArrow(g,(byte)0, x, y);
			break;
		case 2:
			drawButton(g, x, y);
			drawNumber(g, 3, x, y);
			drawArrow(g,(byte)1, x, y);
			break;
		case 3:
			drawButton(g, x, y);
			drawNumber(g, 2, x, y);
			drawArrow(g,(byte)2, x, y);
			break;
		case 4:
			break;
		case 5:
			drawButton(g, x, y);
			drawNumber(g, 0, x, y);
			break;
		case 6:
			drawButton(g, x, y);
			drawNumber(g, 1, x, y);
			break;
		case 7:
			drawButton(g, x, y);
			drawNumber(g, 2, x, y);
			break;
		case 8:
			drawButton(g, x, y);
			drawNumber(g, 3, x, y);
			break;
		case 9:
			drawButton(g, x, y);
			drawNumber(g, 4, x, y);
			break;
		case 10:
			drawButton(g, x, y);
			drawNumber(g, 5, x, y);
			break;
		case 11:
			drawButton(g, x, y);
			drawNumber(g, 6, x, y);
			break;
		case 12:
			drawButton(g, x, y);
			drawNumber(g, 7, x, y);
			break;
		case 13:
			drawButton(g, x, y);
			drawNumber(g, 8, x, y);
			break;
		case 14:
			drawButton(g, x, y);
			drawNumber(g, 9, x, y);
			break;
		case 15:
			drawButton(g, x, y);
			drawNumber(g, 10, x, y);
			break;
		case 16:
			drawButton(g, x, y);
			drawNumber(g, 11, x, y);
			break;
		case 17:
			drawButton(g, x, y);
			drawNumber(g, 4, x, y);
			drawArrow(g, (byte)3, x, y);
			break;
		case 18:
			drawButton(g, x, y);
			drawNumber(g, 6, x, y);
			drawArrow(g, (byte)4, x, y);
			break;
		case 19:
			// The panel is painted only while the input tips flag is set, but the button, digit
			// and arrow are drawn either way.
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 6, x, y);
			drawArrow(g, (byte)4, x, y);
			break;
		case 20:
		case 21:
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 3, x, y);
			drawArrow(g, (byte)1, x, y);
			break;
		case 22:
		case 23:
		case 24:
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 5, x, y);
			break;
		case 25:
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 11, x, y);
			break;
		case 26:
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 10, x, y);
			break;
		case 27:
			if(_Project.instance.gameScreen.game.input.tipsEnabled)
			{
				this.messageBox.paint(g);
			}
			drawButton(g, x, y);
			drawNumber(g, 0, x, y);
			break;
		case 28:
			// Code 28 ignores x and y and centers one line a font height above mid-screen; anchor
			// 0x11 combines HCENTER and TOP from MIDP Graphics.
			GraphicsUtil.drawOutlinedString(g, "按右功能键进入属性界面", GameScreen.screenWidth/2, -GameScreen.fontHeight+GameScreen.screenHeight/2, 1, 1, 0x00ffffff, 0, 0x11);
			break;
		case 29:
		{
			// The text is wrapped at 200 pixels, and each line is placed one fontHeight lower.
			// With fontHeight 12 and screenHeight 320, the lines start at y 148, 160, 172.
			String[] s=ImageLoader2.wrapText("提示：可坍塌的石阶上面不可站立太久，会跌到下方。（按0键继续）", GameScreen.font, 200);
			for(int i=0;i<s.length;i++)
			{
				GraphicsUtil.drawOutlinedString(g, s[i], GameScreen.screenWidth/2, -GameScreen.fontHeight+GameScreen.screenHeight/2+i*GameScreen.fontHeight, 1, 1, 0x00ffffff, 0, 0x11);
			}
			// The text uses screen coordinates, but drawButton converts from world coordinates, so
			// the tile map origin is added first. This places the icon just below the last wrapped
			// line.
			drawButton(g, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			drawNumber(g, 0, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			break;
		}
		case 30:
		{
			String[] s=ImageLoader2.wrapText("提示：点击8蹲下，再点击一次8可以直接落下。（按0键继续）", GameScreen.font, 200);
			for(int i=0;i<s.length;i++)
			{
				GraphicsUtil.drawOutlinedString(g, s[i], GameScreen.screenWidth/2, -GameScreen.fontHeight+GameScreen.screenHeight/2+i*GameScreen.fontHeight, 1, 1, 0x00ffffff, 0, 0x11);
			}
			drawButton(g, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, +GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			drawNumber(g, 0, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			break;
		}
		case 31:
		{
			String[] s=ImageLoader2.wrapText("提示：法阵上点击8键进入下一场景。（按0键继续）", GameScreen.font, 200);
			for(int i=0;i<s.length;i++)
			{
				GraphicsUtil.drawOutlinedString(g, s[i], GameScreen.screenWidth/2, -GameScreen.fontHeight+GameScreen.screenHeight/2+i*GameScreen.fontHeight, 1, 1, 0x00ffffff, 0, 0x11);
			}
			drawButton(g, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, +GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			drawNumber(g, 0, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			break;
		}
		case 32:
		{
			String[] s=ImageLoader2.wrapText("提示：在人质身上点击8可以解救人质。（按0键继续）", GameScreen.font, 200);
			for(int i=0;i<s.length;i++)
			{
				GraphicsUtil.drawOutlinedString(g, s[i], GameScreen.screenWidth/2, -GameScreen.fontHeight+GameScreen.screenHeight/2+i*GameScreen.fontHeight, 1, 1, 0x00ffffff, 0, 0x11);
			}
			drawButton(g, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, +GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			drawNumber(g, 0, GameLogic.tileMap.getOriginX()+GameScreen.screenWidth/2, GameLogic.tileMap.getOriginY()+(-GameScreen.fontHeight+GameScreen.screenHeight/2)+s.length*GameScreen.fontHeight);
			break;
		}
		default:
			break;
		
		}
	}
	/**
	 * Cycles animFrame 0,1,2,3,0; the modulo in the draw methods keeps them within that range even
	 * if the field is changed elsewhere.
	 */
	public final void nextFrame()
	{
		if(animFrame+1<4)
			++animFrame;
		else
			animFrame=0;
	}
	/**
	 * Frames 0–1 draw the 19x20 cell at source (0,0). Frames 2–3 draw the wider 35x24 cell from
	 * source x 19, shifted 8 left and 2 up so it stays around the same spot.
	 */
	public final void drawButton(Graphics g,int x,int y)
	{
		switch(animFrame%4)
		{
		case 0:
		case 1:
			GraphicsUtil.drawRegion(g,buttonImage,GameLogic.toScreenX(x),GameLogic.toScreenY(y), 0, 0, 19, 20);
			break;
		case 2:
		case 3:
			GraphicsUtil.drawRegion(g,buttonImage,GameLogic.toScreenX(x)-8,GameLogic.toScreenY(y)-2, 19, 0, 35, 24);
			break;
		}
	}
	/**
	 * Digit cells are 7 pixels wide in a single row, so n picks source x n*7; for example, n=11
	 * reads from x 77. The digit sits 2 pixels lower on frames 2–3 to match the larger button
	 * pose.
	 */
	public final void drawNumber(Graphics g,int n,int x,int y)
	{
		switch(animFrame%4)
		{
		case 0:
		case 1:
			GraphicsUtil.drawRegion(g,numberImage,GameLogic.toScreenX(x)+9-3,GameLogic.toScreenY(y)+9-4, n*7,0,7,7);
			break;
		case 2:
		case 3:
			GraphicsUtil.drawRegion(g,numberImage,GameLogic.toScreenX(x)+9-3,GameLogic.toScreenY(y)+9-2, n*7,0,7,7);
			break;
		}
	}
	/**
	 * 绘制指引箭头，每次调用推进一帧（共6帧）
	 * @param x:绘制的tile的x坐标
	 * @param y:绘制的tile的y坐标
	 */
	private void drawArrow(Graphics g,byte direction,int x,int y)
	{
		// Folding six states into four poses makes the arrow move out and back instead of jumping
		// from the last pose to the first.
		int state=0;
		switch(arrowState)
		{
		case 0:
			state=0;
			break;
		case 1:
			state=1;
			break;
		case 2:
			state=2;
			break;
		case 3:
			state=3;
			break;
		case 4:
			state=2;
			break;
		case 5:
			state=1;
			break;
		}
		// Directions 0, 1, 3 and 4 pick one of four cells and shift the position by up to 3 pixels
		// per pose. Directions 1 and 3 pass transform 4 to drawRegion. Direction 2 draws a single
		// 20x43 cell with transform 3 and does not animate.
		switch(direction)
		{
		case 0:
		{
			switch(state)
			{
			case 0:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-18,GameLogic.toScreenY(y)-2-30, 0, 0, 17, 16);
				break;
			case 1:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-18+1,GameLogic.toScreenY(y)-2-30, 17, 0, 17, 16);
				break;
			case 2:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-18+2,GameLogic.toScreenY(y)-2-30-1, 34, 0, 17, 17);
				break;
			case 3:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-18+3,GameLogic.toScreenY(y)-2-30, 51, 0, 16, 17);
				break;
			}
			break;
		}
		case 1:
		{
			switch(state)
			{
			case 0:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+24,GameLogic.toScreenY(y)-2-19, 50, 0, 17, 16,(byte)4);
				break;
			case 1:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+24-1,GameLogic.toScreenY(y)-2-19, 33, 0, 17, 16,(byte)4);
				break;
			case 2:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+24-2,GameLogic.toScreenY(y)-2-19-1, 16, 0, 17, 17,(byte)4);
				break;
			case 3:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+24-3,GameLogic.toScreenY(y)-2-19, 0, 0, 16, 17,(byte)4);
				break;
			}
			break;					
		}
		case 2:
		{
			GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-16+20,GameLogic.toScreenY(y)-25-43, 0, 0, 20, 43,(byte)3);
			break;
		}
		case 3:
		{
			switch(state)
			{
			case 0:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-30+2,GameLogic.toScreenY(y), 51, 16, 16, 18,(byte)4);
				break;
			case 1:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-30+2,GameLogic.toScreenY(y), 35, 16, 16, 18,(byte)4);
				break;
			case 2:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-30+1,GameLogic.toScreenY(y), 18, 17, 17, 17,(byte)4);
				break;
			case 3:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)-30,GameLogic.toScreenY(y), 0, 17, 18, 17,(byte)4);
				break;
			}
			break;
		}
		case 4:
		{
			switch(state)
			{
			case 0:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+32,GameLogic.toScreenY(y), 0, 16, 16, 18);
				break;
			case 1:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+32,GameLogic.toScreenY(y), 16, 16, 16, 18);
				break;
			case 2:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+32,GameLogic.toScreenY(y), 32, 17, 17, 17);
				break;
			case 3:
				GraphicsUtil.drawRegion(g,arrowImage,GameLogic.toScreenX(x)+32,GameLogic.toScreenY(y), 49, 17, 18, 17);
				break;
			}
			break;
		}
		}
		//6帧
		if(arrowState+1<=5){
			arrowState++;
		}
		else{
			arrowState=0;
		}
	}
}
