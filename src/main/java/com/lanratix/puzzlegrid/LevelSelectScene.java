/*
 * Builds a paged level-selection screen for the pack chosen by GameConfig.rowCount and chapter.
 * The constructor loads GameConfig.levels and creates one button per level, 12 per page in 3 rows
 * of 4, with each page one screenHeight further along x. It also decides which levels are locked,
 * jumps to a start page and adds the page arrows. a(MotionEvent) records the unlocked level under
 * the point. c(MotionEvent) either pages with slideLevels, which shifts every child except the
 * background and arrows, or confirms the recorded level by setting levelChosen. The per-frame
 * a(GL10) turns levelChosen into exiting and, one frame later, saves the page and opens the game
 * scene.
 */
package com.lanratix.puzzlegrid;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;

public class LevelSelectScene extends org.cocos2d.d.a
{
  LevelInfo selectedLevel;
  boolean exiting;
  boolean pageMoving;
  org.cocos2d.nodes.e background;
  boolean levelChosen;
  int pageSize;
  int pageCount;
  int currentPage;
  int firstLevel;
  int lastLevel;
  org.cocos2d.nodes.e nextArrow;
  org.cocos2d.nodes.e prevArrow;
  public static LevelSelectScene instance;

  protected LevelSelectScene()
  {
    super(new org.cocos2d.j.i(0, 0, 0, 255));
    instance = this;
    org.cocos2d.nodes.c.d_2.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

    org.cocos2d.nodes.c.h().a(1.0D / GameConfig.hudSpacingLarge);

    this.background = org.cocos2d.nodes.e.a("levelselect_background.png");
    this.background.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0F, GameConfig.screenWidth / 2.0F));
    this.background.a(GameConfig.gridColor);
    this.background.d(GameConfig.screenHeight / 480.0F);
    this.background.e(GameConfig.screenWidth / 320.0F);
    a(this.background, 0);
    this.levelChosen = false;

    // A fresh list for loadLevelList to fill; the get(0) below needs at least one level in it.
    GameConfig.levels = new ArrayList<LevelInfo>();

    loadLevelList();

    GameConfig.levelButtonTexture = org.cocos2d.nodes.i.a().a("levelSelect_button.png");

    // First button centre: for a 480 by 320 screen, x is 75 and y is 265.
    int x = (int)(0.15625D * GameConfig.screenHeight);
    int y = (int)(0.828125D * GameConfig.screenWidth);

    this.pageSize = 12;

    // Ceiling division: 30 levels give 30/12 = 2, plus 1 for the remainder of 6, so 3 pages.
    this.pageCount = (GameConfig.levels.size() / this.pageSize);
    if (GameConfig.levels.size() % this.pageSize > 0) {
      this.pageCount += 1;
    }
    this.currentPage = 1;
    GameConfig.playerStats.packLevelsComplete = 0;
    GameConfig.playerStats.packLevelsTotal = GameConfig.levels.size();
    this.firstLevel = ((LevelInfo)GameConfig.levels.get(0)).index;
    this.lastLevel = ((LevelInfo)GameConfig.levels.get(GameConfig.levels.size() - 1)).index;
    int x2 = x;
    int startPage = 0;
    int areAllPlayed = 1;
    int unlockedUnplayedCount = 0;

    int i = 0;
    // On a 480 by 320 screen, deltaX is 110 and deltaY is 80, so a row holds x 75, 185, 295 and
    // 405, and the rows sit at y 265, 185 and 105.
    float deltaX = GameConfig.screenHeight * 0.22916667F;
    float deltaY = 53.0F / 212.0F * GameConfig.screenWidth;
    // each page holds 3 rows of 4 level buttons; pages lie side by side, one screen width apart
    while (i < GameConfig.levels.size()) {
      x = x2;
      int pagePlayed = 1;
      int rowY = y;

      for (int j = 0; j < 3; j++) {
        for (int k = 0; k < 4; k++) {
          LevelInfo levelInfo = (LevelInfo)GameConfig.levels.get(i);
          // Played levels are always open and counted as complete. Of the unplayed levels, only
          // the first three in list order are open, whichever pages they fall on, and the rest are
          // locked.
          if (levelInfo.bestScore > 0)
          {
            GameConfig.playerStats.packLevelsComplete += 1;
            levelInfo.locked = false;
          }
          else if (unlockedUnplayedCount < 3)
          {
            levelInfo.locked = false;
            unlockedUnplayedCount++;
          }
          else
          {
            levelInfo.locked = true;
          }
          levelInfo.sprite = org.cocos2d.nodes.e.a(GameConfig.levelButtonTexture);
          // Played buttons are tinted with 70% of the grid colour's j, k and l components; locked
          // unplayed buttons get a(100) instead.
          if (levelInfo.bestScore > 0)
          {
            levelInfo.sprite.a(org.cocos2d.j.h.a((int)(GameConfig.gridColor.j * 0.7D), (int)(GameConfig.gridColor.k * 0.7D), (int)(GameConfig.gridColor.l * 0.7D)));
          }
          else if (levelInfo.locked)
          {
            levelInfo.sprite.a(100);
          }
          levelInfo.textBox = new TextBox();
          levelInfo.textBox.initWithSprite("cour_bold_outline_20.fnt", 20.0F, levelInfo.fileName, levelInfo.sprite);
          levelInfo.textBox.d(org.cocos2d.j.c.c(x, rowY));
          levelInfo.textBox.f(GameConfig.screenHeight / 480.0F);
          a(levelInfo.textBox, 10);

          x = (int)(x + deltaX);
          if (levelInfo.bestScore == 0) {
            pagePlayed = 0;
            areAllPlayed = 0;
          }
          i++;
          // When the levels run out partway through a page, this break and the one after the row
          // end the page early, and the while loop then stops.
          if (i >= GameConfig.levels.size()) {
            break;
          }
        }
        rowY = (int)(rowY - deltaY);
        if (i >= GameConfig.levels.size()) {
          break;
        }
        x = x2;
      }

      // startPage counts fully played pages but stays below pageCount: with 3 pages all played it
      // becomes 1, then 2, and stops there because 1 + 2 < 3 is false.
      if (pagePlayed != 0) {
        if (this.currentPage + startPage < this.pageCount)
          startPage++;
      }
      x2 = (int)(x2 + GameConfig.screenHeight);
    }

    // The saved page is used only when some level is unplayed and the save matches this difficulty
    // and chapter (else page 1); when all levels are played, startPage keeps its value from the loop.
    if (areAllPlayed == 0) {
      GameActivity gameActivity = GameActivity.getInstance();
      SharedPreferences preferences = gameActivity.getSharedPreferences("puzzlegrid", 0);
      int lssDiff = preferences.getInt("lssDiff", -1);
      int lssChapter = preferences.getInt("lssChapter", -1);
      if ((lssDiff == GameConfig.rowCount) && (lssChapter == GameConfig.chapter)) {
        startPage = preferences.getInt("lssPage", 0);
      }
      else
      {
        startPage = 0;
      }
    }

    // startPage acts as a target page number, and each pass moves every level button one page left
    // without animation. For example, startPage 3 from page 1 runs two passes and ends on page 3;
    // a startPage of 0 or 1 stays on page 1, and a saved page beyond pageCount is ignored.
    if (startPage <= this.pageCount) {
      for (int i2 = this.currentPage; i2 < startPage; i2++) {
        this.currentPage += 1;
        slideLevels(false, 0.0F, false);
      }
    }

    // Arrows exist only when there are two or more pages. Each arrow is passed to a(..., 100) only
    // when there is a page in its direction, and c(MotionEvent) keeps this up to date as pages
    // change.
    if (this.pageCount > 1) {
      this.nextArrow = org.cocos2d.nodes.e.a("arrow_right.png");
      this.nextArrow.d(org.cocos2d.j.c.c(GameConfig.screenHeight * 0.7083333F, GameConfig.screenWidth * 0.09375F));
      this.nextArrow.f(1.5F * (GameConfig.screenHeight / 480.0F));

      this.prevArrow = org.cocos2d.nodes.e.a("arrow_left.png");
      this.prevArrow.d(org.cocos2d.j.c.c(GameConfig.screenHeight * 0.29166666F, GameConfig.screenWidth * 0.09375F));
      this.prevArrow.f(1.5F * (GameConfig.screenHeight / 480.0F));

      if (this.currentPage > 1) {
        a(this.prevArrow, 100);
      }
      if (this.currentPage < this.pageCount) {
        a(this.nextArrow, 100);
      }
    }

    // Only the shown page's labels are built here; loadPage builds each other page when an arrow
    // first reaches it.
    loadPage(this.currentPage);

    org.cocos2d.nodes.c.h().n();
  }

  /**
   * The constructor reads GameConfig.rowCount and chapter, so both must be set before this call;
   * gameRunning and gameStarted are cleared first.
   */
  public static org.cocos2d.d.c openScene()
  {
    org.cocos2d.nodes.i.a().c();
    HelloWorld.gameRunning = false;

    org.cocos2d.nodes.i.a().a("fps_images.png");

    GameConfig.sumTileValues();

    GameConfig.gameStarted = false;

    org.cocos2d.d.c scene = org.cocos2d.d.c.a();

    LevelSelectScene layer = new LevelSelectScene();
    scene.a(layer, 0, 111);

    return scene;
  }

  private void slideLevels(boolean slideRight, float time, boolean animate) {
    if (this.pageMoving) {
      return;
    }
    if (animate) {
      if (!GameConfig.soundMuted)
      {
        GameActivity gameActivity = GameActivity.getInstance();
        org.cocos2d.h.a.a().b(gameActivity, R.raw.soundeffect_click);
      }
      this.pageMoving = true;
    }

    CCNode anyNode = null;
    for (CCNode node : (List<CCNode>) H()) {
      org.cocos2d.actions.a_2.a().a(node);
      if ((node != this.prevArrow) && (node != this.nextArrow) && (node != this.background)) {
        org.cocos2d.j.c movePoint;
        // Sliding right moves nodes by +screenHeight, bringing the previous page into view;
        // otherwise they move by -screenHeight to show the next page.
        if (slideRight)
          movePoint = org.cocos2d.j.c.c(GameConfig.screenHeight, 0.0F);
        else {
          movePoint = org.cocos2d.j.c.c(-GameConfig.screenHeight, 0.0F);
        }
        if (animate) {
          org.cocos2d.actions.c.j localCCMoveBy = org.cocos2d.actions.c.j.a(time, movePoint);
          org.cocos2d.actions.b.b localCCEase = org.cocos2d.actions.b.b.a(localCCMoveBy);

          node.a(localCCEase);
          anyNode = node;
        } else {
          node.d(org.cocos2d.j.c.b(node.B(), movePoint));
        }
      }
    }
    if (animate) {
      // finishedMove is queued on the last moved node 0.1 s after the slide ends (0.475 s for the
      // 0.375 s slides), and it clears pageMoving.
      org.cocos2d.actions.c.b localDelayAction = org.cocos2d.actions.c.b.c(0.1F + time);
      CCCallFunc localCCCallFunc = CCCallFunc.a(this, "finishedMove");
      if (anyNode != null)
        anyNode.a(org.cocos2d.actions.c.n.a(localDelayAction, localCCCallFunc));
    }
  }

  public static void loadLevelList()
  {
    GameActivity context = GameActivity.getInstance();

    // The resource name comes from the pack, e.g. rowCount 5 and chapter 2 give the XML resource
    // ll5ch2; getIdentifier returns 0 when no such resource exists.
    String levelFileName = "ll" + GameConfig.rowCount + "ch" + GameConfig.chapter;

    int id = context.getResources().getIdentifier(levelFileName, "xml", "com.lanratix.puzzlegrid");

    LevelXmlReader xmlReader = new LevelXmlReader(id);
    xmlReader.loadLevels();
  }

  public static void restartScene()
  {
    org.cocos2d.nodes.i.a().c();

    org.cocos2d.d.c scene = openScene();
    org.cocos2d.nodes.c.h().b(scene);

    System.gc();
  }

  // builds the labels of a page only once, when it is first shown
  private void loadPage(int pageNo) {
    // Out-of-range page numbers are ignored, including the 0 that a(GL10) sets on exit.
    if (pageNo > this.pageCount) return;
    if (pageNo <= 0) return;
    LevelInfo li = (LevelInfo)GameConfig.levels.get((pageNo - 1) * this.pageSize);

    // The first level of a page stands for the whole page: if its label exists, the page was
    // already built.
    if (li.textBox.label != null) return;

    for (int i = (pageNo - 1) * this.pageSize; (i < this.pageSize * pageNo) && (i < GameConfig.levels.size()); i++) {
      TextBox textBox = ((LevelInfo)GameConfig.levels.get(i)).textBox;
      if (textBox.label != null) continue;
      textBox.refreshLabel();
      textBox.positionLabel();
    }
  }

  @Override
  public final void a(GL10 gl) {
    super.a(gl);
    // On the exit frame, the page is saved under lssDiff, lssChapter and lssPage so the
    // constructor can return to it for the same pack. The chosen level is then handed over in
    // GameConfig.currentLevelInfo before the game scene opens.
    if (this.exiting) {
      GameActivity gameActivity = GameActivity.getInstance();
      SharedPreferences preferences = gameActivity.getSharedPreferences("puzzlegrid", 0);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("lssDiff", GameConfig.rowCount);
      editor.putInt("lssChapter", GameConfig.chapter);
      editor.putInt("lssPage", this.currentPage);
      editor.commit();
      this.currentPage = 0;
      GameConfig.currentLevelInfo = this.selectedLevel;

      for (LevelInfo li : (ArrayList<LevelInfo>) GameConfig.levels) {
        li.textBox = null;
      }

      org.cocos2d.nodes.c.h().b(org.cocos2d.i.a.a(HelloWorld.createScene()));
      this.exiting = false;
    }
    // switch scenes one frame after the choice so the loading label gets drawn
    if (this.levelChosen) {
      this.exiting = true;
      this.levelChosen = false;
    }
    GameActivity.instance.onFrame();
  }

  @Override
  public final boolean a(MotionEvent event)
  {
    // While a level is being opened, every event is consumed and ignored.
    if ((this.levelChosen) || (this.exiting)) return true;

    org.cocos2d.j.c screenPoint = org.cocos2d.j.c.c(event.getX(), event.getY());
    org.cocos2d.j.c positionPoint = org.cocos2d.nodes.c.h().a(screenPoint);

    // The first box containing the point wins. A locked level returns false and keeps the earlier
    // selection, and a miss also leaves selectedLevel unchanged.
    for (LevelInfo levelInfo : (ArrayList<LevelInfo>) GameConfig.levels) {
      if (levelInfo == null) {
        continue;
      }
      if (levelInfo.textBox.containsPoint(positionPoint)) {
        if (levelInfo.locked) return false;
        this.selectedLevel = levelInfo;
        break;
      }
    }
    return true;
  }

  public final void enableTouch() {
    d(true);
  }

  @Override
  public final boolean c(MotionEvent event)
  {
    if ((this.levelChosen) || (this.exiting)) return true;

    org.cocos2d.j.c screenPoint = org.cocos2d.j.c.c(event.getX(), event.getY());
    org.cocos2d.j.c positionPoint = org.cocos2d.nodes.c.h().a(screenPoint);

    // Paging is blocked until finishedMove clears pageMoving.
    if (this.pageMoving) return true;
    if (this.pageCount > 1) {
      if ((this.currentPage > 1) && (GameConfig.hitTestNode(this.prevArrow, positionPoint, 0.5F))) {
        // currentPage changes and loadPage runs before the slide, so the page's labels exist as it
        // moves in. On an edge page its arrow goes through a(..., false), and the opposite arrow
        // is passed to a(..., 100) again when its E() is not this scene.
        this.currentPage -= 1;
        loadPage(this.currentPage);
        if (this.currentPage == 1) {
          a(this.prevArrow, false);
        }
        if ((this.nextArrow != null) && (this.nextArrow.E() != this))
          a(this.nextArrow, 100);
        slideLevels(true, 0.375F, true);
        return true;
      }if ((this.currentPage < this.pageCount) && (GameConfig.hitTestNode(this.nextArrow, positionPoint, 0.5F))) {
        this.currentPage += 1;
        loadPage(this.currentPage);
        if (this.currentPage == this.pageCount) {
          a(this.nextArrow, false);
        }
        if ((this.prevArrow != null) && (this.prevArrow.E() != this))
          a(this.prevArrow, 100);
        slideLevels(false, 0.375F, true);
        return true;
      }
    }

    // A level opens only when this point is still inside the box recorded by a(MotionEvent), so
    // moving off the box cancels the choice.
    if ((this.selectedLevel != null) && (this.selectedLevel.textBox != null)) {
      if (this.selectedLevel.textBox.containsPoint(positionPoint)) {
        org.cocos2d.e.a tb = org.cocos2d.e.a.a("Loading...", "cour_bold_outline_20.fnt");
        tb.d(org.cocos2d.j.c.c(GameConfig.screenHeight * 0.15F, GameConfig.screenWidth * 0.1F));
        tb.a(org.cocos2d.j.h.a(255, 255, 255));
        tb.f(GameConfig.screenHeight / 480.0F);
        a(tb, 80);

        if (!GameConfig.soundMuted) {
          GameActivity currentActivity = GameActivity.getInstance();
          org.cocos2d.h.a.a().b(currentActivity, R.raw.soundeffect_click);
        }

        this.levelChosen = true;
      }
    }
    return true;
  }

  /**
   * Called by name from the action queued in slideLevels.
   */
  public void finishedMove() {
    this.pageMoving = false;
  }

  @Override
  public final void h() {
    super.h();
    this.ap = false;
    org.cocos2d.b.d.a().b();
    v();
  }

  @Override
  public final void s() {
    super.s();
  }
}
