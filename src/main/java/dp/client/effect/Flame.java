/*
 * Animates one particle that drifts up and to the left across the screen and respawns from a
 * random edge once it leaves. A dead flame calls init on every update, and init only brings it to
 * life when a random gate passes, so spawns are spread out over time. update moves the flame by
 * its per-frame speeds, and draw paints it from one of two images shared by all instances, or as a
 * small coloured square. The images load lazily in the constructor, and Destroy drops them so that
 * the next new Flame loads them again.
 */
package dp.client.effect;

import dp.client.GameCanvas;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Flame
{
	public static final byte STYLE_FRONT_VIEW_BIG = 0;
	public static final byte STYLE_FRONT_VIEW_SMALL = 1;
	public static final byte STYLE_BACK_VIEW = 2;
	
	public static final byte POS_RIGHT = 0;
	public static final byte POS_BOTTOM = 1;
	
	int startDrawX;	
	int startDrawY;	
	int speedX;
	int speedY;
	
	int style;
	int startPosition;
	boolean isAlive;
	
	/**
	 * Shared by all instances. They are null after Destroy until a constructor call reloads them.
	 */
	static Image imgFlame_big;
	static Image imgFlame_small;
	
	public Flame()
	{
		if(imgFlame_big == null){
			imgFlame_big = GameCanvas.LoadImage("/ui/flame_big.bin");
		}
		if(imgFlame_small == null){
			imgFlame_small = GameCanvas.LoadImage("/ui/flame_small.bin");	
		}
	}
	
	public void init(){
		// Random gate: the flame only comes alive when every bit selected by the mask is zero.
		// Otherwise it stays dead and the next update tries again.
		if((Static.rnd.nextInt() & 0x1111) != 0){
			isAlive = false;
			return ; 
		}
		// This gives a style from 0 to 2.
		style = Math.abs(Static.rnd.nextInt() % 3);
		// Gives 0 or 1, matching POS_RIGHT and POS_BOTTOM.
		startPosition = Static.rnd.nextInt() & 1;

		switch(startPosition){
		case POS_RIGHT:
			// Enters at the right edge at a height of 0..255. The & 255 keeps the value in range
			// even when Math.abs returns a negative number for the minimum int.
			startDrawX = Static.SCREEN_WIDTH;
			startDrawY = Math.abs(Static.rnd.nextInt()) & 255;
			// Horizontal speed is -1..-4 in both cases, so every flame moves left.
			speedX = (Math.abs(Static.rnd.nextInt()) & 3) + 1;
			speedX = -speedX;
			break;
		case POS_BOTTOM:
			startDrawX = Math.abs(Static.rnd.nextInt()) & 255;
			startDrawY = Static.SCREEN_HEIGHT - 50;
			speedX = (Math.abs(Static.rnd.nextInt()) & 3) + 1;
			speedX = -speedX;
			break;
		}
			
		// Vertical speed is always negative, so flames rise: big -2..-5, small -1..-4, back view
		// -1..-2.
		switch(style){
		case STYLE_FRONT_VIEW_BIG:
			speedY = (Math.abs(Static.rnd.nextInt()) & 3) + 2;
			speedY = -speedY;
			break;
		case STYLE_FRONT_VIEW_SMALL:
			speedY = (Math.abs(Static.rnd.nextInt()) & 3) + 1;
			speedY = -speedY;
			break;
		case STYLE_BACK_VIEW:
			speedY = (Math.abs(Static.rnd.nextInt()) & 1) + 1;
			speedY = -speedY;
			break;
		}
		isAlive = true;
	}
	
	public void update(){
		if(isAlive){
			startDrawX += speedX;
			startDrawY += speedY;
		
			// No bottom bound is tested because speedY is always negative. Passing the left, top
			// or right edge by more than 10 pixels respawns the flame at once.
			if(startDrawX < -10 || startDrawY <  -10 || startDrawX >  Static.SCREEN_WIDTH + 10)
			{
				isAlive = false;
				init();
			}
		}else{
			init();
		}
		
	}
	
	public void draw(Graphics g ){
		if(!isAlive)
			return;
		
		switch(style){
		case STYLE_FRONT_VIEW_BIG:
			
			if(imgFlame_big != null){
				// Clip to one 12x12 frame of the image.
				g.setClip(startDrawX,startDrawY,12,12);
				g.drawImage(imgFlame_big , startDrawX , startDrawY , Graphics.TOP | Graphics.LEFT);
			}
			break;
		case STYLE_FRONT_VIEW_SMALL:
			if(imgFlame_small != null){
				// Same clipping as the big image, with an 8x8 frame.
				g.setClip(startDrawX,startDrawY,8,8);
				g.drawImage(imgFlame_small , startDrawX , startDrawY ,Graphics.TOP | Graphics.LEFT);
			}
			break;
		case STYLE_BACK_VIEW:
			// Drawn without an image: a filled 3x3 square whose centre pixel gets a second colour
			// from a one-point drawLine.
			g.setClip(startDrawX,startDrawY,3,3);
			g.setColor(0xd93d0d);
			g.fillRect(startDrawX, startDrawY, 3, 3);
			g.setColor(0xffff00);
			g.drawLine(startDrawX+1, startDrawY+1, startDrawX+1, startDrawY+1);
			break;
		}	
	
	}
	
	/**
	 * Clears the shared images. Any Flame drawn afterwards skips the two image styles until a new
	 * Flame is constructed.
	 */
	public static void Destroy(){
		imgFlame_big = null ;
		imgFlame_small = null;
	}
}
