/*
 * Groups the sprites of one option button and switches its overlay when selected. The first
 * factory adds a radio sprite, the main sprite and, for options, a redline overlay, and sets
 * fadeable, so select and deselect pass 255 or 0 to the overlay. The second factory leaves
 * fadeable false and radioSprite unset, picks a yes, no or na box image and offsets it from the
 * main sprite; its buttons swap between GameConfig.optionNoTexture and optionYesTexture instead.
 * animateIn needs a first-factory button, since only that one has radioSprite.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.j.c;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.e;

public final class OptionButton {
	
	public e sprite;
	public e optionSprite;
    public e radioSprite;

	public c position;
	public c offset;
	public boolean pressed;	
	public boolean active;	
	public boolean enabled;
	public boolean hasOption;
    /**
     * True only for buttons from the first factory; the second keeps the default false.
     */
    public boolean fadeable;
    public CCNode parent;
    
    public static OptionButton create(final e fragSprite, final c coord, final boolean isOption, final boolean isOn, final boolean isEnabled, final CCNode par) {
        final OptionButton op = new OptionButton();
        
        op.radioSprite = e.a("option_rbutton.png");
        op.radioSprite.f(GameConfig.scaleFactor);
        
        op.sprite = fragSprite;
        op.sprite.f(GameConfig.scaleFactor);
        
        // Radio sprite gets 9, main sprite 10 and overlay 11, so in both factories the overlay has
        // the highest number.
        par.a(op.radioSprite, 9);
        par.a(op.sprite, 10);
        
        op.position = coord;
        op.hasOption = isOption;
        op.pressed = false;
        op.parent = par;
        op.enabled = isEnabled;

        op.sprite.d(coord);

		op.active = isOn;
        op.radioSprite.d(coord);
        op.sprite.d(coord);
        op.fadeable = true;
		
		if( isOption ){
			op.optionSprite = e.a("redline.png");
            op.optionSprite.f(GameConfig.screenHeight / 480.0F);
            op.optionSprite.d(op.sprite.B());
            // The overlay starts at 0 whatever isOn is; only a later select passes 255.
            op.optionSprite.a(0);
            par.a(op.optionSprite, 11);
		}
		
		return op;
    }
	
	public static OptionButton create(final e fragSprite, final c position, final c offset, final boolean isOption, final boolean isOn, final boolean isEnabled, final CCNode par) {
        OptionButton op = new OptionButton();
        op.sprite = fragSprite;
        op.sprite.f(GameConfig.screenHeight / 480.0F);

		op.position = position;
		
		op.offset = c.c(offset, position);
		op.hasOption = isOption;
		op.pressed = false;
		op.parent = par;
		op.enabled = isEnabled;
		op.sprite.d(position);
		
		if( isOption ) {
			// isOn false gives the yes box and isOn true the no box, or na when disabled, the same
			// pairing deselect and select use for their textures.
			if( !isOn ) {
				op.optionSprite = e.a("option_box_yes.png");
			} else {
				if( isEnabled )
					op.optionSprite = e.a("option_box_no.png");
				else
					op.optionSprite = e.a("option_box_na.png");
			}
			// With B().a 200, y() 2, A().a 100 and height 960: 200 + 100 - 60 = 240.
			final float offsetX = (fragSprite.B().a + ((fragSprite.y()) * fragSprite.A().a)/2) - (30 * (GameConfig.screenHeight/480.0F));
			final float offsetY = fragSprite.B().b;
			final c offsetTemp = c.c(offsetX, offsetY);
            op.optionSprite.d(offsetTemp);
			op.optionSprite.f(op.sprite.y());
		}
		
		par.a(op.sprite, 10);
		if( isOption ) {
			par.a(op.optionSprite, 11);
		}
		return op;
	}
	
    /**
     * Deselecting makes the overlay transparent when fadeable, else shows the yes box; select
     * does the reverse.
     */
    public final void deselect() {
		// Without an overlay only active changes.
		active = false;
		if( hasOption ) {
            if( fadeable ) {
                optionSprite.a(0);
            } else {
                optionSprite.b(GameConfig.optionYesTexture);
            }
        }
    }

	public final void select() {
		active = true;
		if( hasOption ) {
            if( fadeable ) {
                optionSprite.a(255);
            } else {
                optionSprite.b(GameConfig.optionNoTexture);
            }
		}
	}
	
    public final void animateIn() {
        // Radio and main sprites get the 0.5 action in both branches; the overlay gets it only
        // while active.
        if( active ) {
            radioSprite.a(org.cocos2d.actions.c.c.c(0.5F));
            sprite.a(org.cocos2d.actions.c.c.c(0.5F));
            if( hasOption ) {
                optionSprite.a(org.cocos2d.actions.c.c.c(0.5F));
            }
        } else {
            radioSprite.a(org.cocos2d.actions.c.c.c(0.5F));
            sprite.a(org.cocos2d.actions.c.c.c(0.5F));
        }
    }
}
