/*
 * Builds the level-page select screen from the pages in GameConfig.levelPages. loadLevelList fills
 * that list by reading the XML level resources for each category and difficulty and giving every
 * kept page a consecutive range of progress indices, so it must run before a layer is constructed.
 * The constructor adds a loading label and background and, only when GameConfig.screenReady is
 * set, lays out one sprite per page in a grid. Each sprite is tinted by how many of its levels are
 * solved and labelled by category and difficulty. The MotionEvent handler c hit-tests those
 * sprites, records the chosen category and difficulty in GameConfig, then opens LevelSelectScene.
 * createScene and reloadScene build a fresh scene around a new layer.
 */
package com.lanratix.puzzlegrid;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.e.a;

public final class LevelSelectLayer extends org.cocos2d.d.b {
    
    /**
     * Checked during population: the one-second action is given to it only while E() still returns
     * this layer.
     */
    a loadingLabel;
    /**
     * Set just before the page sprites are laid out and checked before that step.
     */
    boolean populated;
    /**
     * Latest constructed layer, assigned first in the constructor.
     */
    public static LevelSelectLayer instance;
	boolean ready;

    protected LevelSelectLayer() {
        super();
        instance = this;
        // Clears both the colour and depth buffers before this layer's nodes are built.
        org.cocos2d.nodes.c.d_2.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        ready = false;

        final org.cocos2d.nodes.c dir = org.cocos2d.nodes.c.h();
        dir.a(0.0625);
        
        loadingLabel = a.a("Loading...","cour_bold_outline_20.fnt");
		// Throughout this class the first coordinate is derived from screenHeight and the second
		// from screenWidth; a height of 800 and width of 480 give (80, 48) here.
		loadingLabel.d(org.cocos2d.j.c.c(GameConfig.screenHeight * 0.1F, GameConfig.screenWidth * 0.1F));
        // The factor screenHeight / 480 recurs for every label and page sprite; a height of 960
        // makes it 2.0.
        loadingLabel.f(GameConfig.screenHeight / 480.0F);
        a(loadingLabel);

        final org.cocos2d.nodes.e background = org.cocos2d.nodes.e.a("difficultyselect_background.png");

        background.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0F, GameConfig.screenWidth / 2.0F));
        // The two calls take screenHeight / A().a and screenWidth / A().b, so an A().a of 480 on a
        // 960 height gives 2.0.
        background.d(GameConfig.screenHeight / background.A().a);
        background.e(GameConfig.screenWidth / background.A().b);
        
        // The same gridColor is the target tint that page sprites approach as they are solved.
        background.a(GameConfig.gridColor);
        
        a(background, 0);
    
        // Without screenReady no pages are laid out and the layer is kept in GameConfig.gameState
        // instead.
        if( GameConfig.screenReady )
        {
            v();

            if( !populated )
            {
                populated = true;

                // With screenHeight 960 and screenWidth 640 the first slot is (100, 540).
                final int XXX_BASE = (int) (0.10416666666666667D * GameConfig.screenHeight);
                final int YYY_BASE = (int) (0.84375D * GameConfig.screenWidth);

                int XXX = XXX_BASE;
                int YYY = YYY_BASE;

                if( (loadingLabel != null) && (loadingLabel.E() == this) )
                {
                    loadingLabel.a((org.cocos2d.actions.c.d.c(1.0F)));
                }

                // Pages come in the order loadLevelList added them: category 0 to 2, each with
                // difficulty 0 to 3.
                final Iterator pageIterator = (GameConfig.levelPages).iterator();

                while( true )
                {
                    if( !pageIterator.hasNext() )
                    {
                        break;
                    }

                    final LevelPage ls = ((LevelPage) pageIterator.next());

                    // The image depends only on difficulty, e.g. leveldiff_2.png for difficulty 2
                    // in any category.
                    ls.sprite = org.cocos2d.nodes.e.a("leveldiff_" + ls.difficulty + ".png");

                    ls.sprite.d(org.cocos2d.j.c.c(XXX, YYY));

                    // totalCount is at least 2 for any page loadLevelList keeps, so this division
                    // has a non-zero divisor; 5 solved of 20 gives 0.25.
                    final float percentDone = (((float) ls.countSolved()) / ((float) ls.totalCount));

                    int red = 0;
                    int green = 0;
                    int blue = 0;

                    // Above 1 the sprite takes gridColor's j, k, l unchanged; otherwise each
                    // channel slides from 255 toward that component as progress rises, then is
                    // scaled by 0.9.
                    if( percentDone > 1.0F )
                    {
                        red = GameConfig.gridColor.j;
                        blue = GameConfig.gridColor.l;
                        green = GameConfig.gridColor.k;
                    }
                    else
                    {
                        // With component 55 and progress 0.5: 255 - 200 * 0.5 = 155, times 0.9 =
                        // 139.5, truncated to 139; at 0 it is 229, at 1 it is 49.
                        red = (int)(0.90F * (255.0F - (((float)(255 - GameConfig.gridColor.j)) * percentDone)));
                        blue = (int)(0.90F * (255.0F - (((float)(255 - GameConfig.gridColor.l)) * percentDone)));
                        green = (int)(0.90F * (255.0F - (((float)(255 - GameConfig.gridColor.k)) * percentDone)));
                    }

                    // The colour factory takes red, green, blue, so the locals are passed in that
                    // order even though blue is assigned before green.
                    ls.sprite.a(org.cocos2d.j.h.a(red,green,blue));

                    ls.sprite.f(GameConfig.screenHeight / 480.0F);

                    // The 0.9999 threshold lets a page whose solved count equals its total pass
                    // even with float rounding in the ratio.
                    if( percentDone > 0.9999D )
                    {
                        final a completeLabel = a.a("Complete!","cour_bold_outline_20.fnt");

                        completeLabel.d(org.cocos2d.j.c.c(XXX, YYY));

                        completeLabel.a(org.cocos2d.j.h.a(50, 255, 255));
                        completeLabel.f(GameConfig.screenHeight / 480.0F); 
                        
                        // The completion label is added with 92, above the 90 used for category
                        // labels.
                        a(completeLabel, 92);
                        
                        completeLabel.c(-25.0F);
                    }

                    // Category picks the label set, difficulty the entry: 0 gives Easy, Medium,
                    // Hard, Harder; 1 gives Wildlife, Starter, Objects, Shapes; 2 gives World, abc
                    // 123, Food, Abstract. Other values add no label but the sprite is still
                    // added.
                    if( ls.category == 0 )
                    {
                        if( ls.difficulty == 0 )
                        {
                            final a TextBox = a.a("Easy","cour_bold_outline_20.fnt");
                            // The label sits 0.4 of the sprite's y() times A().b above YYY; y() 2
                            // and A().b 100 put it 80 above.
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                            
                            // Only category 0, difficulty 0 gets this second line, placed at 0.2
                            // of the same offset and sized at 0.9 of the usual factor.
                            final a rotateBox = a.a("(no rotate)","cour_bold_outline_20.fnt");
                            rotateBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.2F * ls.sprite.y()) * ls.sprite.A().b));
                            rotateBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            rotateBox.f(0.9F*GameConfig.screenHeight / 480.0F); 
                            a(rotateBox, 90);
                        }
                        else if( ls.difficulty == 1 )
                        {
                            final a TextBox = a.a("Medium","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 2 )
                        {
                            final a TextBox = a.a("Hard","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 3 )
                        {
                            final a TextBox = a.a("Harder","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                    } 
                    else if( ls.category == 1 )
                    {
                        if( ls.difficulty == 0 )
                        {
                            final a TextBox = a.a("Wildlife","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 1 )
                        {
                            final a TextBox = a.a("Starter","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 2 )
                        {
                            final a TextBox = a.a("Objects","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 3 )
                        {
                            final a TextBox = a.a("Shapes","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                    } 
                    else if( ls.category == 2 )
                    {
                        if( ls.difficulty == 0 )
                        {
                            final a TextBox = a.a("World","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 1 )
                        {
                            final a TextBox = a.a("abc 123","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 2 )
                        {
                            final a TextBox = a.a("Food","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                        else if( ls.difficulty == 3 )
                        {
                            final a TextBox = a.a("Abstract","cour_bold_outline_20.fnt");
                            TextBox.d(org.cocos2d.j.c.c(XXX, YYY + (0.4F * ls.sprite.y()) * ls.sprite.A().b));
                            TextBox.a(org.cocos2d.j.h.a(255, 255, 255));
                            TextBox.f(GameConfig.screenHeight / 480.0F);
                            a(TextBox, 90);
                        }
                    }

                    // The sprite is added after its labels and, unlike them, with no second
                    // argument.
                    a(ls.sprite);

                    // Each page steps by 0.20625 of screenHeight; at 960 the columns are 100, 298,
                    // 496, 694, and the next value 892 exceeds 800, so four pages fit per row.
                    XXX = (int) (XXX + (GameConfig.screenHeight * 0.20625D));

                    if( XXX > (GameConfig.screenHeight * 0.8333333333333334D) )
                    {
                        XXX = XXX_BASE;
                        // A wrap resets to the first column and moves the second coordinate down
                        // 0.33125 of screenWidth, 212 for a width of 640.
                        YYY = (int) (YYY - (0.33125F * GameConfig.screenWidth));
                    }
                }
            }
        }
        else
        {
            GameConfig.gameState = this;
        }
	
        // Set after population; nothing reads it.
        ready = true;

        dir.n();
		v();
        // Requests a collection after the allocations of building the layout.
        System.gc();
    }

    @Override
    public final void a(GL10 gl) {
        // Each call only forwards to the activity's onFrame.
        GameActivity.instance.onFrame();
    }

    /**
     * Clears cached textures, marks screen 1 and wraps a new layer in a scene with tag
     * 111.
     */
    public static org.cocos2d.d.c createScene() {
        org.cocos2d.nodes.i.a().c();
        GameConfig.currentScreen = 1;

        // Cleared before the new layer is built, whose constructor sets it again when the screen
        // is not ready.
        GameConfig.gameState = null;
        final org.cocos2d.d.c scene = org.cocos2d.d.c.a();
        GameConfig.gameStarted = false;
        scene.a(new LevelSelectLayer(), 0, 111);

        return scene;
    }

    @Override
    public final boolean a(final MotionEvent ev) {
        // Accepts every event without doing anything else.
        return true;
    }

    public final void enableTouch() {
        d(true);
    }

    @Override
    public final boolean c(final MotionEvent ev) {
        // The raw event x and y pass through h().a, and the result is what each page sprite is
        // hit-tested against with a zero margin.
        final org.cocos2d.j.c tapCoord = org.cocos2d.j.c.c(ev.getX(), ev.getY());
        final org.cocos2d.j.c worldPoint = org.cocos2d.nodes.c.h().a(tapCoord);
        
        // The first page whose sprite is hit wins and the loop stops; a tap on no page changes
        // nothing, and true is returned either way.
        for( final LevelPage ls : (ArrayList<LevelPage>) GameConfig.levelPages ) {
            if( GameConfig.hitTestNode(ls.sprite, worldPoint, 0.0F) )
            {
                // Both values are stored before openScene is invoked, so they are in place while
                // the next scene is built.
                GameConfig.chapter = ls.category;
                GameConfig.rowCount = ls.difficulty;

                if( !GameConfig.soundMuted )
                {
                    // The click sound is skipped while sound is muted.
                    org.cocos2d.h.a.a().b(GameActivity.getInstance(), R.raw.soundeffect_click);
                }
                org.cocos2d.nodes.c.h().b(LevelSelectScene.openScene());
                break;
            }
        }

        return true;
    }
    
    /** Builds the level pages from the "ll<difficulty>ch<category>" XML resources, once. */
    public static void loadLevelList() {

        // Set on every call, even when the guarded load below is skipped.
        GameConfig.playerStats.progressSize = 320;

        // coinCount acts as the load-once flag: it is set to 100 at the end, so later calls skip
        // the load unless it drops below 100 again.
        if( GameConfig.coinCount< 100 )
        {
            GameConfig.fontFile = ("cour_bold_outline_20.fnt");
            GameConfig.levelPages = new ArrayList<LevelPage>();
            int k = 0;

            for( int i = 0; i < 3; i++ )
            {
                for( int j = 0; j < 4; j++ )
                {
                    // i is the category (0 to 2) and j the difficulty (0 to 3); difficulty 2 of
                    // category 1 reads resource ll2ch1.
                    final String filename = "ll" + j + "ch" + i;
                    final int resource = GameActivity.getInstance().getResources().getIdentifier(filename, "xml", "com.lanratix.puzzlegrid");
                    final LevelXmlReader levelParser = new LevelXmlReader(resource);
                    final int count = levelParser.loadLevels();

                    // A count of 0 or 1 adds no page and does not advance k.
                    if( count > 1 )
                    {
                        final LevelPage ls = new LevelPage();
                        ls.difficulty = j;
                        ls.pageCount = count;
                        ls.totalCount = count;
                        // k is the running progress index; a first page of 20 levels takes 0 to 19
                        // and a following page of 15 takes 20 to 34, matching countSolved's
                        // inclusive loop.
                        ls.firstIndex = k;
                        ls.category = i;
                        k = (k + count);
                        ls.lastIndex = k - 1;
                        GameConfig.levelPages.add(ls);
                    }
                }
            }

            GameConfig.coinCount = 100;
        }

    }

    @Override
    public final void h() {
		super.h();
        ap = false;
		org.cocos2d.b.d.a().b();
        v();
    }

    @Override
    public final void s() {
        super.s();
    }

    public static void reloadScene() {
        // Runs the same i.a().c() call that createScene begins with, then passes the new scene to
        // h().b as the tap handler does for LevelSelectScene.
        org.cocos2d.nodes.i.a().c();
        org.cocos2d.nodes.c.h().b(LevelSelectLayer.createScene());
        System.gc();
    }
}
