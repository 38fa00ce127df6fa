/*
 * Builds a text panel from a content image scaled to a requested width and height, with eight edge
 * and corner pieces around it and a text label on top. initWithFrame and initWrapped fill
 * borderSprites and pass the pieces through show, then build the label. initWrapped first runs
 * wrapText only to count lines, then sizes the height from that count. setVisible, fadeTo, hide
 * and fadeOutAndRemove apply the same action to the label and every frame piece, and
 * fadeOutAndRemove ends by calling removeBox by name.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.actions.c.d;
import org.cocos2d.actions.c.n;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.e.a;
import org.cocos2d.j.c;
import org.cocos2d.j.h;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.e;
import org.cocos2d.nodes.i;

public class TextBox extends CCNode
{
	float fontSize;
	String fontName;
	String text;
	/**
	 * Stays null unless init, initWithFrame or initWrapped has run; the nine-piece layouts keep
	 * the content piece at index 0, which is also background.
	 */
	e[] borderSprites;
	e background;
	a label;
	/**
	 * Written by wrapText and read by initWrapped to size the box height.
	 */
	int lineCount;
	
	
	/**
	 * Greedy wrap that guesses each character is fontSize/1.9 wide. For width 380 and fontSize 38:
	 * 380/20 = 19, minus 1 gives targetLength 18. Each word counts its length plus one space, so
	 * the result always ends with a space.
	 */
	private String wrapText(String _text, float width)
	{
		lineCount=1;
		String newText = ""; 
		int lengthCounter = 0; 
		int targetLength = (int) ((width) / (fontSize/1.9f))-1;
		String[] words = _text.split(" ");		
		for(String word : words)
		{
			// Never breaks before the first word, so an overlong first word stays on line one
			// rather than leaving an empty line. With target 18, "puzzle grid pieces" gives counts
			// 7, 12 and 19 and stays on one line, because 6 + 12 = 18 is not over the target.
			if(word.length()+lengthCounter > targetLength && (lineCount!=1 || newText.length()!=0))
			{
				newText += "\n" + word + " "; 
				lengthCounter = word.length()+1;
				lineCount++;
			} else 
			{
				newText += word + " ";
				lengthCounter += word.length() + 1; 
			}			
		}		
		return newText; 
	}
	
	/**
	 * Uses the text unwrapped, unlike setText, and reassigns label so only the newest one is kept.
	 */
	private void createLabel(String _text)
	{
		if(label!=null && label.E()!=null)
		{
			label.E().a(label, true);
		}		
		label = a.a(_text, fontName); 
		label.a(h.a(255,255,255));
		if(label!=null && label.E()==null)
			a(label,2);
	}
	
	/**
	 * Returns this in both branches so calls can be chained. Does nothing when borderSprites is
	 * null.
	 */
	public final TextBox show()
	{
		if(borderSprites!=null)
		{
			for(e sprite: borderSprites)
			{
				a(sprite,1);
			}
			return this;
		} else return this; 
	}
	
	/**
	 * Offsets by 40% of the background's A() extents times scale, less half the label's. For
	 * example, background A().a 200, scale 1 and label A().a 100 give 80 - 50 = 30, so x =
	 * background.B().a - 30.
	 */
	public final c getLabelPosition(float scale)
	{	
		float positionRatio =(float) (0.4);
		float labelPositionX = background.A().a*scale*positionRatio-label.A().a/2; 
		float labelPositionY = background.A().b*scale*positionRatio-label.A().b/2; 
		c labelPos = c.c(background.B().a-(labelPositionX),labelPositionY+(background.B().b));
		return labelPos; 	
	}
	
	/**
	 * Needs background set first, because the wrap width is background.w() times background.A().a.
	 * It does not store _text, so refreshLabel and recreateLabel rebuild from the text given to an
	 * init method.
	 */
	public final void setText(String _text)
	{
		if(label!=null && label.E()!=null)
		{
			label.E().a(label, true);
		}		
		this.label = a.a(wrapText(_text,(float) ((background.w()*background.A().a))), fontName);
		label.a(h.a(255,255,255));
		if(label!=null && label.E()==null)
			a(label,2);
	}
	
	/**
	 * Stores only the font settings and a one-slot array and builds no pieces.
	 */
	public final void init(String _fontName, float _fontSize)
	{
		this.borderSprites = new e[1];
		this.fontName = _fontName;
		this.fontSize = _fontSize;
	}
	
	public final void initWithFrame(String _fontName, float _fontSize, String _text, float width, float height)
	{
		this.fontName = _fontName;
		this.fontSize = _fontSize;
		this.text = _text;
		this.borderSprites = new e[9];
		
		e main = e.a(i.a().a("textBox_Content2.png"));
		// Scales the content so its A() extents match width and height.
		main.d((float)width/main.A().a);
		main.e((float)(height)/main.A().b);
		// Half the scaled extent less 0.2 of the scale factor; each piece sits this far plus half
		// a corner away from main.B().
		float mainTranslationY = main.x()*(main.A().b*(float)(1/2.0))-.2f*main.x();
		float mainTranslationX = main.w()*(main.A().a*(float)(1/2.0))-.2f*main.w();
		
		e frameTopRightCorner = e.a(i.a().a("textBox_Corner3.png"));
		// Half the corner's scaled width, which pushes every edge and corner outward past the
		// content.
		float frameTopRightCornerTranslation = frameTopRightCorner.A().a*frameTopRightCorner.w()/2;
		frameTopRightCorner.d(c.c(main.B().a+mainTranslationX+frameTopRightCornerTranslation ,main.B().b-(mainTranslationY)-frameTopRightCornerTranslation));
		frameTopRightCorner.c(180f);
		
		e frameLeftSpace = e.a(i.a().a("textBox_parimeter3.png"));
		float length = main.A().b*main.x();
		frameLeftSpace.d(length/frameLeftSpace.A().a);
		frameLeftSpace.d(c.c(main.B().a-(mainTranslationX)-frameTopRightCornerTranslation,main.B().b));
		frameLeftSpace.c(270f);

		e frameRightSpace = e.a(i.a().a("textBox_parimeter3.png"));
		frameRightSpace.d(length/frameLeftSpace.A().a);
		frameRightSpace.d(c.c(main.B().a+(mainTranslationX)+frameTopRightCornerTranslation,main.B().b));
		frameRightSpace.c(90f);
		
		e frameTopSpace = e.a(i.a().a("textBox_parimeter3.png"));

		frameTopSpace.d(main.A().a*main.w()/frameLeftSpace.A().a);
		frameTopSpace.d(c.c(main.B().a,main.B().b+mainTranslationY+frameTopRightCornerTranslation));
		
		e frameTopLeftCorner = e.a(i.a().a("textBox_Corner3.png"));
		frameTopLeftCorner.d(c.c(main.B().a-mainTranslationX-frameTopRightCornerTranslation, main.B().b+mainTranslationY+frameTopRightCornerTranslation ));
		
		e frameTopRightCorner2 = e.a(i.a().a("textBox_Corner3.png"));
		frameTopRightCorner2.d(c.c(main.B().a+mainTranslationX+frameTopRightCornerTranslation, main.B().b+mainTranslationY+frameTopRightCornerTranslation ));
		frameTopRightCorner2.c(90f);
		
		e frameBottomSpace = e.a(i.a().a("textBox_parimeter3.png"));
		frameBottomSpace.d(width/frameTopSpace.A().a);
		frameBottomSpace.d(c.c(main.B().a,main.B().b-mainTranslationY-frameTopRightCornerTranslation));
		frameBottomSpace.c(180f);
		
		e frameBottomLeftCorner = e.a(i.a().a("textBox_Corner3.png"));
		frameBottomLeftCorner.d(c.c(main.B().a-mainTranslationX-frameTopRightCornerTranslation, main.B().b-mainTranslationY-frameTopRightCornerTranslation));
		frameBottomLeftCorner.c(-90f);

		
		this.background = main; 
		// The slot order matters only for iteration: setVisible, fadeTo, hide and fadeOutAndRemove
		// loop over all nine slots.
		borderSprites[0] = main; 
		borderSprites[1] = frameLeftSpace;
		borderSprites[2] = frameRightSpace;
		borderSprites[3] = frameTopSpace;
		borderSprites[4] = frameTopLeftCorner;
		borderSprites[5] = frameTopRightCorner2;
		borderSprites[6] = frameBottomSpace;
		borderSprites[7] = frameTopRightCorner;
		borderSprites[8] = frameBottomLeftCorner;	
		// show runs before createLabel so the pieces are passed with 1 before the label is passed
		// with 2.
		show();

		createLabel(this.text);
		this.label.d(B());
		
	}
	/**
	 * Leaves borderSprites as it was and builds no label, so setText or recreateLabel must run
	 * before any label method.
	 */
	public final void initWithSprite(String _fontName, float _fontSize, String _text, e sprite)
	{
		this.fontName = _fontName;
		this.fontSize = _fontSize;
		this.text = _text;
		show();
		
		if(sprite!=null)
		{
			this.background = sprite; 
			a(this.background,1);
		}
		sprite.d(B());
	}
	
	public final void initWrapped(String _fontName,  String _text, float width)
	{		
		this.fontName = _fontName;
		// Fixed size for this path, so three counted lines give a height of 3 * 28 = 84.
		this.fontSize = 28f;
		this.text = _text;
		this.borderSprites = new e[9];
		// only counts the lines; the wrapped text itself is not kept
		wrapText(text,width); 
		float height = lineCount*fontSize;
		
		e main = e.a(i.a().a("textBox_Content2.png"));
		main.d((float)width/main.A().a);
		main.e((float)(height)/main.A().b);
		float mainTranslationY = main.x()*(main.A().b*(float)(1/2.0))-.2f*main.x();
		float mainTranslationX = main.w()*(main.A().a*(float)(1/2.0))-.2f*main.w();
		
		e frameTopRightCorner = e.a(i.a().a("textBox_Corner3.png"));
		float frameTopRightCornerTranslation = frameTopRightCorner.A().a*frameTopRightCorner.w()/2;
		frameTopRightCorner.d(c.c(main.B().a+mainTranslationX+frameTopRightCornerTranslation ,main.B().b-(mainTranslationY)-frameTopRightCornerTranslation));
		frameTopRightCorner.c(180f);
		
		e frameLeftSpace = e.a(i.a().a("textBox_parimeter3.png"));
		float length = main.A().b*main.x();
		frameLeftSpace.d(length/frameLeftSpace.A().a);
		frameLeftSpace.d(c.c(main.B().a-(mainTranslationX)-frameTopRightCornerTranslation,main.B().b));
		frameLeftSpace.c(270f);
		
		e frameRightSpace = e.a(i.a().a("textBox_parimeter3.png"));
		frameRightSpace.d(length/frameLeftSpace.A().a);
		frameRightSpace.d(c.c(main.B().a+(mainTranslationX)+frameTopRightCornerTranslation,main.B().b));
		frameRightSpace.c(90f);
		
		e frameTopSpace = e.a(i.a().a("textBox_parimeter3.png"));

		frameTopSpace.d(main.A().a*main.w()/frameLeftSpace.A().a);
		frameTopSpace.d(c.c(main.B().a,main.B().b+mainTranslationY+frameTopRightCornerTranslation));
		
		e frameTopLeftCorner = e.a(i.a().a("textBox_Corner3.png"));
		frameTopLeftCorner.d(c.c(main.B().a-mainTranslationX-frameTopRightCornerTranslation, main.B().b+mainTranslationY+frameTopRightCornerTranslation ));
		
		e frameTopRightCorner2 = e.a(i.a().a("textBox_Corner3.png"));
		frameTopRightCorner2.d(c.c(main.B().a+mainTranslationX+frameTopRightCornerTranslation, main.B().b+mainTranslationY+frameTopRightCornerTranslation ));
		frameTopRightCorner2.c(90f);
		
		e frameBottomSpace = e.a(i.a().a("textBox_parimeter3.png"));
		frameBottomSpace.d(width/frameTopSpace.A().a);
		frameBottomSpace.d(c.c(main.B().a,main.B().b-mainTranslationY-frameTopRightCornerTranslation));
		frameBottomSpace.c(180f);
		
		e frameBottomLeftCorner = e.a(i.a().a("textBox_Corner3.png"));
		frameBottomLeftCorner.d(c.c(main.B().a-mainTranslationX-frameTopRightCornerTranslation, main.B().b-mainTranslationY-frameTopRightCornerTranslation));
		frameBottomLeftCorner.c(-90f);

		
		this.background = main; 
		borderSprites[0] = main; 
		borderSprites[1] = frameLeftSpace;
		borderSprites[2] = frameRightSpace;
		borderSprites[3] = frameTopSpace;
		borderSprites[4] = frameTopLeftCorner;
		borderSprites[5] = frameTopRightCorner2;
		borderSprites[6] = frameBottomSpace;
		borderSprites[7] = frameTopRightCorner;
		borderSprites[8] = frameBottomLeftCorner;	
		show();
		// Uses setText rather than createLabel so the label shows the wrapped lines.
		setText(this.text);
		label.d(B());
		
	}
	
	/**
	 * With no borderSprites, only background gets the action. true builds an action from 0.75f and
	 * highlightColor, and false passes the color directly.
	 */
	public final void setVisible(boolean isVisible)
	{
		if(this.borderSprites==null)
		{
			 if(isVisible)
			 {
				 background.a(org.cocos2d.actions.c.o.a(0.75f, GameConfig.highlightColor));
			 }else background.a(GameConfig.highlightColor);
		} else
		{
			for(e bubble : borderSprites)
			{
				if(isVisible)
				{
					bubble.a(org.cocos2d.actions.c.o.a(0.75f, GameConfig.highlightColor));
				}
				else bubble.a(GameConfig.highlightColor);
			}
		}
		
	}
	public final boolean containsPoint(c _point)
	{
		// Hit testing runs over this node's children through GameConfig.
		return GameConfig.hitTestChildren(this, _point);
	}
	public final void recreateLabel()
	{
		createLabel(this.text);		
	}
	
	/**
	 * Skips a missing label, but still acts on each frame piece.
	 */
	public final void fadeTo(float toOpacity)
	{
		if(label!=null)
			label.a(org.cocos2d.actions.c.c.c(toOpacity));
		if(this.borderSprites!=null)
		{
			for(e sprite: borderSprites)
			{
				sprite.a(org.cocos2d.actions.c.c.c(toOpacity));
			}
		}
	}
	public final void refreshLabel()
	{
		setText(this.text);
	}
	
	/**
	 * Centers the label on the background, shifted right by a quarter of fontSize.
	 */
	public final void positionLabel()
	{		
		label.d(c.c(background.B().a+(fontSize/4),background.B().b));
		label.c(c.c(.5f,.5f));
	}
	public final void hide()
	{
		if(label!=null)
			label.a(0);
		if(this.borderSprites!=null)
		{
			for(e sprite: borderSprites)
			{
				sprite.a(0);
			}
		}
	}
	
	/**
	 * label must be non-null here, and afterwards positionLabel and fadeOutAndRemove need a new
	 * label first.
	 */
	public final void clearLabel()
	{
		if(this.label.E()!=null)
			this.label.E().a(label, true);
		label = null; 
	}
	public void fadeOutAndRemove()
	{
		d fadeLabel = d.c(1/5f); 
		// CCCallFunc finds removeBox by its name string, so renaming that method breaks this call.
		CCCallFunc remove = CCCallFunc.a(this, "removeBox");
		if(this.borderSprites!=null)
		for(e sprite: borderSprites)
		{
			// The pieces each get their own 0.15 action, while the label gets 1/5 followed by the
			// callback, so removal hangs on the label's action.
			sprite.a(d.c(.15f));
		}
		// A label must exist here, or removeBox is never scheduled.
		label.a(n.a(fadeLabel,remove));
	}
	public void removeBox()
	{
		// Clears the shared help flag before the box passes itself to E().a.
		GameConfig.helpOpen = false; 
		E().a(this, true);
	}
}
