/*
 * Builds and runs an in-game options overlay: a column of sliding buttons, toggles for the hint
 * grid, sound and music, a robot that hands out timed hints, and an optional unlock box. Layout
 * numbers live in statics that initLayout must fill before create builds the layer. The
 * constructor, or buildReducedMenu when optionsMenuMode is 1, places the buttons and queues a
 * callback to SetLoaded. Until SetLoaded sets GameConfig.screenReady, c ignores taps on the
 * buttons. c then tries each hit area in a fixed order and changes GameConfig, the world, the
 * persisted settings or the level. Almost all state is shared through GameConfig and the static
 * world rather than held by the layer.
 */
package com.lanratix.puzzlegrid;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.e.a;
import org.cocos2d.nodes.CCNode;

/**
 * Per-instance fields hold the button nodes and their OptionButton wrappers; any node that the
 * chosen menu mode does not build stays null.
 */
public class OptionsLayer extends org.cocos2d.d.b {
   OptionButton hintGridButton;
   org.cocos2d.nodes.e hintGridNode;
   OptionButton levelSelectButton;
   org.cocos2d.nodes.e levelSelectNode;
   OptionButton leaderboardButton;
   org.cocos2d.nodes.e leaderboardNode;
   OptionButton noteButton;
   org.cocos2d.nodes.e noteNode;
   /**
    * Holds the plain buttons: resume, restart, level select and help in mode 0, or only level
    * select in mode 1. The constructor's loops iterate over it.
    */
   ArrayList optionButtons;
   OptionButton resumeButton;
   org.cocos2d.nodes.e resumeNode;
   RobotCyan robot;
   OptionButton speakerButton;
   org.cocos2d.nodes.e speakerNode;
   OptionButton trophyButton;
   org.cocos2d.nodes.e trophyNode;
   /**
    * Holds only the hint-grid toggle, and is null when the menu is built by buildReducedMenu.
    */
   ArrayList toggleButtons;
   /**
    * Set only in mode 0 while GameConfig.unlimitedHints is false; null in every other case.
    */
   TextBox unlockBox;
   boolean highlightHint;
   /**
    * These statics are all 0 until initLayout runs, and the constructor reads columnX, rowSpacing,
    * hintGridX and hintGridSlide. initLayout therefore has to be called before create.
    */
   public static float buttonSpacingX;
   public static float columnX;
   public static float hintGridSlide;
   public static float hintGridX;
   public static float rowSpacing;
   /**
    * Fixed at 0.75 by initLayout and separate from GameConfig.scaleFactor, which is the one that
    * scales pixel distances.
    */
   public static float scaleFactor;
   /**
    * Static, set by create and read by the touch handlers. They do nothing while it is null.
    */
   public static HelloWorld world;
   /**
    * Replaced by a new HelpManager on each tap of the help button, and null until the first such
    * tap.
    */
   HelpManager helpManager;
   org.cocos2d.nodes.e helpNode;
   OptionButton helpButton;
   org.cocos2d.nodes.e restartNode;
   OptionButton restartButton;
   public static float buttonOffsetX;
   /**
    * Only optionsMenuMode 0 and 1 build anything. Any other mode leaves every list and node null.
    */
   protected OptionsLayer() {
      this.v();
      this.unlockBox = null;
      // Mode 0 builds the full menu: four plain buttons, the hint-grid toggle, sound and music
      // toggles, in-game extras, the robot, the hint label and possibly the unlock box.
      if(GameConfig.optionsMenuMode == 0) {
         this.optionButtons = new ArrayList();
         this.toggleButtons = new ArrayList();
         this.resumeNode = org.cocos2d.nodes.e.a("option_Resume.png");
         // Each row's second coordinate is a fraction of screenWidth. With screenWidth 320 the
         // rows fall at 270, 194, 119 and 45, top to bottom.
         float coordinate = GameConfig.screenWidth;
         coordinate *= 0.84375F;
         // Each plain button gets a start point at columnX and an end point rowSpacing to its
         // left. With screenHeight 480 and GameConfig.scaleFactor 1 that is 630 and 420.
         this.resumeButton = OptionButton.create(this.resumeNode, org.cocos2d.j.c.c(columnX, coordinate), org.cocos2d.j.c.c(columnX - rowSpacing, coordinate), false, false, false, this);
         this.optionButtons.add(this.resumeButton);
         coordinate = GameConfig.screenWidth;
         coordinate *= 0.60625F;
         this.restartNode = org.cocos2d.nodes.e.a("option_Restart.png");
         this.restartButton = OptionButton.create(this.restartNode, org.cocos2d.j.c.c(columnX, coordinate), org.cocos2d.j.c.c(columnX - rowSpacing, coordinate), false, false, false, this);
         this.optionButtons.add(this.restartButton);
         coordinate = GameConfig.screenWidth;
         coordinate *= 0.371875F;
         this.levelSelectNode = org.cocos2d.nodes.e.a("option_LevelSelect.png");
         this.levelSelectButton = OptionButton.create(this.levelSelectNode, org.cocos2d.j.c.c(columnX, coordinate), org.cocos2d.j.c.c(columnX - rowSpacing, coordinate), false, false, false, this);
         this.optionButtons.add(this.levelSelectButton);
         coordinate = GameConfig.screenWidth;
         coordinate *= 0.140625F;
         this.helpNode = org.cocos2d.nodes.e.a("option_Help.png");
         this.helpButton = OptionButton.create(this.helpNode, org.cocos2d.j.c.c(columnX, coordinate), org.cocos2d.j.c.c(columnX - rowSpacing, coordinate), false, false, false, this);
         this.optionButtons.add(this.helpButton);
         coordinate = GameConfig.screenWidth;
         coordinate *= 0.84375F;
         this.hintGridNode = org.cocos2d.nodes.e.a("option_HintGrid.png");
         // The hint grid shares the resume row, but its second point lies hintGridSlide to the
         // right of hintGridX. With scaleFactor 1 that is -148 to 62. It receives the current
         // hintGridShown value and goes into toggleButtons.
         this.hintGridButton = OptionButton.create(this.hintGridNode, org.cocos2d.j.c.c(hintGridX, coordinate), org.cocos2d.j.c.c(hintGridX + hintGridSlide, coordinate), true, GameConfig.hintGridShown, true, this);
         this.toggleButtons.add(this.hintGridButton);
         this.speakerNode = org.cocos2d.nodes.e.a("option_speaker.png");
         // The speaker uses the single-position create overload. Its first coordinate is 0.4 of
         // screenHeight outside a game and screenHeight / 3.1 inside one.
         if(!GameConfig.inGame) {
            coordinate = GameConfig.screenHeight;
            coordinate *= 0.4F;
            this.speakerButton = OptionButton.create(this.speakerNode, org.cocos2d.j.c.c(coordinate, GameConfig.screenWidth * 0.9F), true, GameConfig.soundMuted, true, this);
         } else {
            coordinate = GameConfig.screenHeight / 3.1F;
            this.speakerButton = OptionButton.create(this.speakerNode, org.cocos2d.j.c.c(coordinate, GameConfig.screenWidth * 0.9F), true, GameConfig.soundMuted, true, this);
         }

         this.speakerButton.animateIn();
         // Three of these gaps span from H / 3.1 to H − H / 3.1. With screenHeight 480: 2 × 480 /
         // 3.1 ≈ 309.7, so (480 − 309.7) / 3 ≈ 56.8.
         float iconGap = (GameConfig.screenHeight - GameConfig.screenHeight * 2.0F / 3.1F) / 3.0F;
         this.noteNode = org.cocos2d.nodes.e.a("option_note.png");
         if(!GameConfig.inGame) {
            coordinate = GameConfig.screenHeight;
            coordinate *= 0.6F;
            this.noteButton = OptionButton.create(this.noteNode, org.cocos2d.j.c.c(coordinate, GameConfig.screenWidth * 0.9F), true, GameConfig.musicMuted, true, this);
         } else {
            // In a game the note is placed one iconGap past a value read from speakerNode; the
            // trophy below uses two gaps.
            this.noteButton = OptionButton.create(this.noteNode, org.cocos2d.j.c.c(this.speakerNode.B().a + iconGap, GameConfig.screenWidth * 0.9F), true, GameConfig.musicMuted, true, this);
         }

         this.noteButton.animateIn();
         // Trophy and leaderboard exist only in a game, so outside one their nodes stay null. The
         // touch handler checks for that before hit-testing them.
         if(GameConfig.inGame) {
            this.trophyNode = org.cocos2d.nodes.e.a("trophy.png");
            this.trophyButton = OptionButton.create(this.trophyNode, org.cocos2d.j.c.c(this.speakerNode.B().a + iconGap * 2.0F, GameConfig.screenWidth * 0.9F), false, false, false, this);
            this.trophyButton.animateIn();
            this.leaderboardNode = org.cocos2d.nodes.e.a("leaderboard.png");
            // At screenHeight 480 the leaderboard's first coordinate is 480 − 154.8 ≈ 325.2, which
            // is three iconGaps past the speaker's H / 3.1.
            this.leaderboardButton = OptionButton.create(this.leaderboardNode, org.cocos2d.j.c.c(GameConfig.screenHeight - GameConfig.screenHeight / 3.1F, GameConfig.screenWidth * 0.9F), false, false, false, this);
            this.leaderboardButton.animateIn();
         }

         // The robot is the hint giver that c hit-tests. Only this mode creates it, so
         // buildReducedMenu leaves it null.
         this.robot = RobotCyan.create();
         org.cocos2d.j.c position;
         // The two placements differ only in the divisor, 2 or 3, and the factor, 0.8 or 0.5.
         if(GameConfig.largeScreen) {
            position = org.cocos2d.j.c.c(this.robot.torsoSprite.A().a * this.robot.torsoSprite.y() / 2.0F, this.robot.A().b * 0.8F);
            this.robot.d(position);
         } else {
            position = org.cocos2d.j.c.c(this.robot.torsoSprite.A().a * this.robot.torsoSprite.y() / 3.0F, this.robot.A().b * 0.5F);
            this.robot.d(position);
         }

         this.robot.makeTransparent();
         this.a(this.robot, 99);
         this.robot.fadeIn(0.7F);
         // Only the font size depends on largeScreen: 48 on large screens, 28 otherwise.
         a hintLabel;
         if (GameConfig.largeScreen) {
            hintLabel = a.a("Hint", "cour_bold_outline_48.fnt");
         } else {
            hintLabel = a.a("Hint", "cour_bold_outline_28.fnt");
         }

         if (GameConfig.largeScreen) {
            position = org.cocos2d.j.c.c(this.robot.B().a, GameConfig.screenWidth * 0.12F);
            hintLabel.d(position);
         } else {
            position = org.cocos2d.j.c.c(this.robot.B().a, this.robot.B().b + 20.0F);
            hintLabel.d(position);
         }

         this.a(hintLabel, 100);
         if (this.highlightHint) {
            org.cocos2d.j.h green = org.cocos2d.j.h.a(0, 255, 0);
            hintLabel.a(green);
         }

         hintLabel.a(0);
         org.cocos2d.actions.c.c fadeAction = org.cocos2d.actions.c.c.c(1.2F);
         hintLabel.a(fadeAction);
         // Every toggle sprite, and its optionSprite when hasOption is set, gets an action built
         // from 0.5 and the button's offset, wrapped with a factor of 2.0.
         Iterator iterator = this.toggleButtons.iterator();

         org.cocos2d.actions.b.c speedAction;
         while (iterator.hasNext()) {
            OptionButton button = (OptionButton) iterator.next();
            org.cocos2d.actions.c.j moveAction = org.cocos2d.actions.c.j.a(0.5F, button.offset);
            speedAction = org.cocos2d.actions.b.c.a(moveAction, 2.0F);
            button.sprite.a(speedAction);
            boolean hasOption = button.hasOption;
            if (hasOption) {
               org.cocos2d.actions.c.j optionMove = org.cocos2d.actions.c.j.a(0.5F, button.offset);
               org.cocos2d.actions.b.c optionSpeed = org.cocos2d.actions.b.c.a(optionMove, 2.0F);
               button.optionSprite.a(optionSpeed);
            }
         }

         // The plain buttons receive the same pair of actions as the toggles above.
         iterator = this.optionButtons.iterator();

         while (iterator.hasNext()) {
            OptionButton button = (OptionButton) iterator.next();
            org.cocos2d.actions.c.j moveAction = org.cocos2d.actions.c.j.a(0.5F, button.offset);
            org.cocos2d.actions.b.c buttonSpeed = org.cocos2d.actions.b.c.a(moveAction, 2.0F);
            button.sprite.a(buttonSpeed);
            boolean hasOption = button.hasOption;
            if (hasOption) {
               moveAction = org.cocos2d.actions.c.j.a(0.5F, button.offset);
               speedAction = org.cocos2d.actions.b.c.a(moveAction, 2.0F);
               button.optionSprite.a(speedAction);
            }
         }

         // The callback names SetLoaded as a string, so renaming that method has to be matched
         // here. SetLoaded is what lets c start handling button taps.
         org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(0.5F);
         CCCallFunc loadedCallback = CCCallFunc.a(this, "SetLoaded");
         org.cocos2d.actions.c.n sequence = org.cocos2d.actions.c.n.a(delay, loadedCallback);
         this.a(sequence);
         // The unlock offer appears only when unlimited hints have not been bought. Tapping it in
         // c calls buyUnlimitedHints.
         if(!GameConfig.unlimitedHints) {
            org.cocos2d.e.g frame = org.cocos2d.nodes.i.a().a("SolidButton2.png");
            this.unlockBox = new TextBox();
            org.cocos2d.nodes.e buttonSprite = org.cocos2d.nodes.e.a(frame);
            // Label scale grows with screen height, for example 1.5 at a height of 720 and 1.0 at
            // 480.
            float labelScale = GameConfig.screenHeight / 480.0F;
            buttonSprite.a(180);
            float scale = GameConfig.screenHeight;
            scale = scale / 3.75F / buttonSprite.A().a;
            buttonSprite.d(scale);
            scale = GameConfig.screenWidth;
            scale = scale / 3.75F / buttonSprite.A().b;
            buttonSprite.e(scale);
            // The box is built around the scaled sprite with a 20-point font and a four-line
            // message.
            this.unlockBox.initWithSprite("cour_bold_outline_20.fnt", 20.0F, "Unlock\nunlimited\nno wait\nhints", buttonSprite);
            org.cocos2d.j.c boxPosition = org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0F, GameConfig.screenWidth / 5.0F);
            this.unlockBox.d(boxPosition);
            org.cocos2d.j.h color = org.cocos2d.j.h.a(0, 255, 255);
            buttonSprite.a(color);
            // After hiding and adding the box, the label is refreshed, recoloured white and
            // scaled, and positionLabel is called last, once the scale is set.
            this.unlockBox.hide();
            this.a(this.unlockBox, 1);
            this.unlockBox.fadeTo(0.5F);
            this.unlockBox.refreshLabel();
            color = org.cocos2d.j.h.a(255, 255, 255);
            this.unlockBox.label.a(color);
            this.unlockBox.label.f(labelScale);
            this.unlockBox.positionLabel();
         }
      } else {
         // Mode 1 builds the reduced menu instead. toggleButtons, the robot and the toggle nodes
         // are then left null.
         if (GameConfig.optionsMenuMode == 1) {
            this.buildReducedMenu();
         }
      }
   }

   /**
    * Factory for the layer, and the only place in this class that assigns the static world.
    */
   public static OptionsLayer create(HelloWorld scene, int menuMode) {
      // The mode is stored before construction because the constructor branches on
      // GameConfig.optionsMenuMode.
      GameConfig.optionsMenuMode = menuMode;
      OptionsLayer layer = new OptionsLayer();
      GameConfig.optionsLayer = layer;
      // screenReady is cleared only after the constructor has returned. Taps stay blocked until
      // the queued SetLoaded callback sets it again.
      GameConfig.screenReady = false;
      long now = System.currentTimeMillis();
      // Stamping the touch time here makes c ignore button taps for the first 250 ms after create.
      GameConfig.lastOptionsTouchTime = now;
      world = scene;
      return GameConfig.optionsLayer;
   }

   /**
    * Example with screenHeight 480 and GameConfig.scaleFactor 1: columnX 630, rowSpacing 210,
    * buttonSpacingX 560, buttonOffsetX ≈ -746.7, hintGridX -148 and hintGridSlide 210.
    */
   public static void initLayout() {
      float height = GameConfig.screenHeight;
      float scale = GameConfig.scaleFactor;
      columnX = height + 150.0F * scale;
      rowSpacing = GameConfig.scaleFactor * 210.0F;
      scaleFactor = 0.75F;
      // buttonSpacingX is divided by the fixed 0.75 once, and buttonOffsetX is divided by it a
      // second time and negated.
      float spacing = rowSpacing * 2.0F / scaleFactor;
      buttonSpacingX = spacing;
      scale = scaleFactor;
      spacing /= scale;
      spacing = -spacing;
      buttonOffsetX = spacing;
      // Also clears helpOpen and moveCount, so the help overlay starts closed and the move count
      // starts at 0.
      GameConfig.helpOpen = false;
      spacing = -148.0F * GameConfig.scaleFactor;
      hintGridX = spacing;
      hintGridSlide = GameConfig.scaleFactor * 210.0F;
      GameConfig.moveCount = 0;
   }

   /**
    * This grants the next hint stage without any cooldown. Like the robot path, it records the
    * time, advances helpsUsed and then closes the options.
    */
   public static void useHint() {
      // Resetting lastTapTime restarts the window that c measures for the 3- and 5-minute robot
      // cooldowns.
      GameConfig.playerStats.hintlessCombo = 0;
      ++GameConfig.playerStats.hintsTotal;
      GameConfig.lastTapTime = System.currentTimeMillis();
      PieceB.checkSolvedPieces();
      ++GameConfig.helpsUsed;
      // Stages advance one step per call: none → showingHelp → tutorialActive → redrawNeeded on
      // every later call.
      if(GameConfig.tutorialActive) {
         GameConfig.redrawNeeded = true;
      } else if(GameConfig.showingHelp) {
         GameConfig.tutorialActive = true;
      } else {
         GameConfig.showingHelp = true;
      }

      HelloWorld.toggleOptions();
   }

   /**
    * Clears the stage flags that useHint and the robot tap advance, so the next robot tap is
    * treated as a first-stage request. It also sets the three counters to -1, as resetGame does.
    */
   public static void clearHintState() {
      GameConfig.showingHelp = false;
      GameConfig.tutorialActive = false;
      GameConfig.redrawNeeded = false;
      GameConfig.totalPoints = -1;
      GameConfig.comboCount = -1;
      GameConfig.hintCount = -1;
   }

   /**
    * Writes the three toggles to the "puzzlegrid" preferences file under the same keys that the
    * touch handler's toggle comments name.
    */
   public static void saveSettings() {
      GameActivity activity = GameActivity.getContext();
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences prefs = activity.getSharedPreferences("puzzlegrid", 0);
      SharedPreferences.Editor editor = prefs.edit();
      boolean value = GameConfig.hintGridShown;
      editor.putBoolean("pzgrid.GridNums", value);
      value = GameConfig.soundMuted;
      editor.putBoolean("pzgrid.Sound", value);
      value = GameConfig.musicMuted;
      editor.putBoolean("pzgrid.Music", value);
      // commit writes synchronously and returns whether it succeeded; that result is not checked
      // here.
      editor.commit();
   }

   /**
    * Reduced menu for optionsMenuMode 1: one level-select button on the bottom row, plus trophy
    * and leaderboard in a game, with no robot, hint toggles or unlock box.
    */
   private void buildReducedMenu() {
      this.optionButtons = new ArrayList();
      float coordinate = GameConfig.screenWidth;
      // The same fraction as the help row in the full menu, for example 45 when screenWidth is
      // 320.
      float rowY = coordinate * 0.140625F;
      org.cocos2d.nodes.e node = org.cocos2d.nodes.e.a("option_LevelSelect.png");
      this.levelSelectNode = node;
      org.cocos2d.j.c startPosition = org.cocos2d.j.c.c(columnX, rowY);
      coordinate = columnX - rowSpacing;
      org.cocos2d.j.c endPosition = org.cocos2d.j.c.c(coordinate, rowY);
      OptionButton button = OptionButton.create(node, startPosition, endPosition, false, false, false, this);
      this.levelSelectButton = button;
      ArrayList buttons = this.optionButtons;
      OptionButton levelButton = this.levelSelectButton;
      buttons.add(levelButton);
      boolean inGame = GameConfig.inGame;
      // In a game, trophy and leaderboard take 0.4 and 0.6 of screenHeight. These are the first
      // coordinates the full menu gives speaker and note outside a game.
      if(inGame) {
         node = org.cocos2d.nodes.e.a("trophy.png");
         this.trophyNode = node;
         coordinate = GameConfig.screenHeight;
         coordinate *= 0.4f;
         endPosition = org.cocos2d.j.c.c(coordinate, GameConfig.screenWidth * 0.9F);
         button = OptionButton.create(node, endPosition, false, false, false, this);
         this.trophyButton = button;
         button.animateIn();
         node = org.cocos2d.nodes.e.a("leaderboard.png");
         this.leaderboardNode = node;
         org.cocos2d.j.c leaderboardPosition = org.cocos2d.j.c.c(GameConfig.screenHeight * 0.6F, GameConfig.screenWidth * 0.9F);
         button = OptionButton.create(node, leaderboardPosition, false, false, false, this);
         this.leaderboardButton = button;
         button.animateIn();
      }

      // The level-select button gets the same action pair as the buttons in the full menu.
      Iterator iterator = this.optionButtons.iterator();

      org.cocos2d.actions.b.c speedAction;
      while(iterator.hasNext()) {
         OptionButton current = (OptionButton)iterator.next();
         org.cocos2d.actions.c.j moveAction = org.cocos2d.actions.c.j.a(0.5F, current.offset);
         speedAction = org.cocos2d.actions.b.c.a(moveAction, 2.0F);
         current.sprite.a(speedAction);
         boolean hasOption = current.hasOption;
         if(hasOption) {
            speedAction = org.cocos2d.actions.b.c.a(org.cocos2d.actions.c.j.a(0.5F, current.offset), 2.0F);
            current.optionSprite.a(speedAction);
         }
      }

      // This menu also queues SetLoaded, so its taps are gated by screenReady in the same way.
      org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(0.5F);
      CCCallFunc loadedCallback = CCCallFunc.a(this, "SetLoaded");
      org.cocos2d.actions.c.n sequence = org.cocos2d.actions.c.n.a(delay, loadedCallback);
      this.a(sequence);
   }

   /**
    * Runs through the callback queued by the constructor or buildReducedMenu. Setting screenReady
    * opens the button section of c.
    */
   public void SetLoaded() {
      GameConfig.screenReady = true;
      org.cocos2d.nodes.c.h().a(0.05D);
   }

   /**
    * Calls GameActivity.instance.onFrame on every call, whatever the state of world or pause.
    */
   @Override
   public final void a(GL10 gl) {
      GameActivity.instance.onFrame();
      if(world != null && HelloWorld.currentScene.paused) {
         ;
      }

   }

   /**
    * Returns true only when world is set and not paused. Both results of isOptionsOpen lead to
    * true.
    */
   @Override
   public final boolean a(MotionEvent event) {
      boolean handled = false;
      if(world != null && !world.paused) {
         handled = HelloWorld.isOptionsOpen();
         if (handled) {
            handled = true;
         } else {
            handled = true;
         }
      }

      return handled;
   }

   /**
    * Returns true in every case.
    */
   @Override
   public final boolean b(MotionEvent event) {
      if(world != null && !world.paused) {
         ;
      }

      return true;
   }

   /**
    * Main tap dispatcher, returning true on every path. Help overlay taps come first. Then, after
    * the screenReady and 250 ms checks, an open confirm dialog gets the tap before any button is
    * tested.
    */
   @Override
   public final boolean c(MotionEvent event) {
      if(world != null && !world.paused) {
         // The event's x and y are converted through the director, and every hit test below uses
         // the resulting point.
         org.cocos2d.j.c touchPoint = org.cocos2d.j.c.c(event.getX(), event.getY());
         org.cocos2d.j.c glPoint = org.cocos2d.nodes.c.h().a(touchPoint);
         // Taps on the help overlay skip both the screenReady check and the 250 ms check.
         boolean hit = GameConfig.helpOpen;
         if (hit) {
            hit = GameConfig.hitTestNode(this.helpManager.closeButtonSprite, glPoint, 1.0F);
            if (hit) {
               // Closing the help also stops the robot's laugh and smile. helpOpen is not cleared
               // here; in this class only initLayout sets it back to false.
               this.helpManager.dismiss();
               this.robot.stopLaugh();
               this.robot.stopSmile();
            } else {
               hit = GameConfig.hitTestNode(this.helpManager.arrowRightSprite, glPoint, 1.0F);
               if (hit) {
                  this.helpManager.nextStep();
               } else {
                  hit = GameConfig.hitTestNode(this.helpManager.arrowLeftSprite, glPoint, 1.0F);
                  if (hit) {
                     this.helpManager.previousStep();
                  }
               }
            }
         } else {
            // Until SetLoaded has run, taps outside the help overlay do nothing but return true.
            boolean ready = GameConfig.screenReady;
            if (ready) {
               // Ignore taps that come within 250 ms of the previous one.
               long elapsed = System.currentTimeMillis();
               long time = GameConfig.lastOptionsTouchTime;
               elapsed -= time;
               // A tap 100 ms after the last accepted one is dropped without updating the stamp,
               // so rejected taps do not extend the quiet window.
               long limit = 250L;
               boolean passed = elapsed >= limit;
               if (passed) {
                  time = System.currentTimeMillis();
                  GameConfig.lastOptionsTouchTime = time;
                  // If the dialog does not handle the point, the same tap goes on to the button
                  // tests below.
                  boolean dialogShowing = ConfirmDialog.showing;
                  if (dialogShowing) {
                     passed = ConfirmDialog.current.handleTouch(glPoint);
                     if (passed) {
                        return true;
                     }
                  }

                  // The hit tests run in order, and only the first match acts on a tap. The hint
                  // grid and the four option buttons are tested with a 0.1 margin, while the
                  // speaker, note, leaderboard and trophy icons use 0.
                  hit = GameConfig.hitTestNode(this.hintGridNode, glPoint, 0.1F);
                  boolean enabled;
                  // GameConfig.hintGridShown serves as the persisted hint-grid toggle (key
                  // "pzgrid.GridNums"). It is flipped, requestHints is told, the button is shown
                  // to match, and the setting is saved.
                  if (hit) {
                     enabled = GameConfig.hintGridShown;
                     if (enabled) {
                        enabled = false;
                     } else {
                        enabled = true;
                     }

                     GameConfig.hintGridShown = enabled;
                     // requestHints is called after the flag flips and before the button's look is
                     // updated, so it sees the new value.
                     HelloWorld.requestHints();
                     enabled = GameConfig.hintGridShown;
                     if (!enabled) {
                        this.hintGridButton.deselect();
                     } else {
                        this.hintGridButton.select();
                     }

                     saveSettings();
                  } else {
                     hit = GameConfig.hitTestNode(this.speakerNode, glPoint, 0.0F);
                     if (hit) {
                        // GameConfig.soundMuted is the sound toggle saved as "pzgrid.Sound".
                        // Turning it off also calls markTutorialDone.
                        enabled = GameConfig.soundMuted;
                        if (enabled) {
                           enabled = false;
                        } else {
                           enabled = true;
                        }

                        GameConfig.soundMuted = enabled;
                        enabled = GameConfig.soundMuted;
                        if (!enabled) {
                           this.speakerButton.deselect();
                           world.markTutorialDone();
                        } else {
                           this.speakerButton.select();
                        }

                        saveSettings();
                     } else {
                        hit = GameConfig.hitTestNode(this.noteNode, glPoint, 0.0F);
                        if (hit) {
                           // GameConfig.musicMuted is the music toggle saved as "pzgrid.Music".
                           // The button is selected while music is paused, so selected means
                           // muted.
                           enabled = GameConfig.musicMuted;
                           if (enabled) {
                              enabled = false;
                           } else {
                              enabled = true;
                           }

                           GameConfig.musicMuted = enabled;
                           enabled = GameConfig.musicMuted;
                           if (!enabled) {
                              this.noteButton.deselect();
                              GameConfig.playBackgroundMusic();
                           } else {
                              GameConfig.pauseBackgroundMusic();
                              this.noteButton.select();
                           }

                           saveSettings();
                        } else {
                           hit = GameConfig.hitTestNode(this.resumeNode, glPoint, 0.1F);
                           if (hit) {
                              // Resume simply closes the options.
                              HelloWorld.toggleOptions();
                           } else {
                              hit = GameConfig.hitTestNode(this.restartNode, glPoint, 0.1F);
                              if (hit) {
                                 // Restart goes through a confirmation. Its callback names
                                 // resetGameJava as a string.
                                 CCCallFunc callback = CCCallFunc.a(this, "resetGameJava");
                                 new ConfirmDialog("Restart Level?", "Yes", "No", callback, this, this);
                              } else {
                                 hit = GameConfig.hitTestNode(this.levelSelectNode, glPoint, 0.1F);
                                 if (hit) {
                                    // Leaving for level select asks first only while
                                    // world.winEffectDone is false.
                                    enabled = world.winEffectDone;
                                    if (!enabled) {
                                       // The confirmed leave calls LeaveToLevelSelect2 on
                                       // HelloWorld.currentScene. The direct path below uses world
                                       // instead.
                                       CCCallFunc callback = CCCallFunc.a(HelloWorld.currentScene, "LeaveToLevelSelect2");
                                       new ConfirmDialog("Leave to Level Select?", "Yes", "No", callback, this, this);
                                    } else {
                                       // Once the win effect is done, the score is awarded before
                                       // leaving, with no confirmation.
                                       world.awardScore();
                                       world.LeaveToLevelSelect2();
                                    }
                                 } else {
                                    hit = GameConfig.hitTestNode(this.helpNode, glPoint, 0.1F);
                                    if (hit) {
                                       // Each help tap builds a fresh HelpManager and replaces any
                                       // earlier one.
                                       this.helpManager = new HelpManager();
                                       this.helpManager.create();
                                       // While GameConfig.helpOpen is set, touches go only to the
                                       // help overlay's close and arrow sprites.
                                       GameConfig.helpOpen = true;
                                    } else {
                                       // unlockBox is null whenever unlimitedHints was set when
                                       // the layer was built. The null check keeps this branch
                                       // safe in that case.
                                       TextBox box = this.unlockBox;
                                       if (box != null) {
                                          hit = box.containsPoint(glPoint);
                                          if (hit) {
                                             // Marks adShown and starts the purchase. The tap ends
                                             // here whether or not the purchase completes.
                                             GameConfig.adShown = true;
                                             GameActivity.director.buyUnlimitedHints();
                                             return true;
                                          }
                                       }

                                       // robot is null in the reduced menu, so robot taps are only
                                       // possible in mode 0.
                                       if (this.robot != null && this.robot.hitTest(glPoint)) {
                                          // With unlimitedHints set, useHint runs straight away
                                          // and skips both cooldowns; useHint updates the same counters itself.
                                          hit = GameConfig.unlimitedHints;
                                          if (hit) {
                                             useHint();
                                             return true;
                                          }

                                          // Once both stages have been used, a robot tap does
                                          // nothing further.
                                          hit = GameConfig.showingHelp;
                                          if (hit) {
                                             hit = GameConfig.tutorialActive;
                                             if (hit) {
                                                return true;
                                             }
                                          }

                                          // These stats change on every robot tap that reaches
                                          // here, including taps turned away by the cooldown
                                          // below.
                                          GameConfig.playerStats.hintlessCombo = 0;
                                          ++GameConfig.playerStats.hintsTotal;
                                          // The first hint unlocks after 3 minutes, the second after 5.
                                          hit = GameConfig.showingHelp;
                                          int count;
                                          long lastTap;
                                          String message;
                                          if (!hit) {
                                             time = System.currentTimeMillis();
                                             lastTap = GameConfig.lastTapTime;
                                             time -= lastTap;
                                             limit = 180000L;
                                             passed = time > limit;
                                             if (passed) {
                                                time = System.currentTimeMillis();
                                                // Granting a hint resets lastTapTime, so the
                                                // 5-minute wait for the second stage counts from
                                                // this moment.
                                                GameConfig.lastTapTime = time;
                                                PieceB.checkSolvedPieces();
                                                count = GameConfig.helpsUsed + 1;
                                                GameConfig.helpsUsed = count;
                                                GameConfig.showingHelp = true;
                                                HelloWorld.toggleOptions();
                                             } else {
                                                message = "Hint available in ";
                                                limit = 180000L;
                                                time = System.currentTimeMillis();
                                                lastTap = GameConfig.lastTapTime;
                                                time -= lastTap;
                                                limit -= time;
                                                // For example, 100000 ms after the last tap: 180000
                                                // − 100000 = 80000, shown as "Hint available in 80
                                                // seconds".
                                                int seconds = (int) limit / 1000;
                                                StringBuilder builder = new StringBuilder(String.valueOf(message));
                                                builder = builder.append(seconds);
                                                String suffix = " seconds";
                                                builder = builder.append(suffix);
                                                message = builder.toString();
                                                org.cocos2d.j.h white = org.cocos2d.j.h.a(255, 255, 255);
                                                this.robot.showSpeech(message, 2.0F, white);
                                             }
                                          } else {
                                             hit = GameConfig.tutorialActive;
                                             if (!hit) {
                                                time = System.currentTimeMillis();
                                                lastTap = GameConfig.lastTapTime;
                                                time -= lastTap;
                                                limit = 300000L;
                                                // The second stage applies when showingHelp is set
                                                // and tutorialActive is not, and it needs more than
                                                // 5 minutes since lastTapTime.
                                                passed = time > limit;
                                                if (passed) {
                                                   time = System.currentTimeMillis();
                                                   GameConfig.lastTapTime = time;
                                                   PieceB.checkSolvedPieces();
                                                   count = GameConfig.helpsUsed + 1;
                                                   GameConfig.helpsUsed = count;
                                                   GameConfig.tutorialActive = true;
                                                   HelloWorld.toggleOptions();
                                                } else {
                                                   limit = 300000L;
                                                   time = System.currentTimeMillis();
                                                   lastTap = GameConfig.lastTapTime;
                                                   time -= lastTap;
                                                   limit -= time;
                                                   // Minutes are truncated: 200000 ms left gives 3.33
                                                   // and shows 3. Under a minute gives 0, which is
                                                   // shown as 1.
                                                   double minutesLeft = (double) limit / 60000;
                                                   count = (int) minutesLeft;
                                                   passed = count > 0;
                                                   int minutes = 1;
                                                   if (passed) {
                                                      minutes = count;
                                                   }

                                                   StringBuilder builder = new StringBuilder("Hint available in: ");
                                                   builder = builder.append(minutes);
                                                   String suffix = " min";
                                                   builder = builder.append(suffix);
                                                   String minutesMessage = builder.toString();
                                                   org.cocos2d.j.h white = org.cocos2d.j.h.a(255, 255, 255);
                                                   this.robot.showSpeech(minutesMessage, 2.0F, white);
                                                }
                                             } else {
                                                hit = GameConfig.unlimitedHints;
                                                if (!hit) {
                                                   hit = GameConfig.tutorialActive;
                                                   if (hit) {
                                                      message = "No more hints";
                                                      org.cocos2d.j.h white = org.cocos2d.j.h.a(255, 255, 255);
                                                      this.robot.showSpeech(message, 2.0F, white);
                                                   }
                                                }
                                             }
                                          }
                                       } else {
                                          // Reached only when the robot was not hit. Leaderboard
                                          // and trophy are hit-tested only in a game and only if
                                          // their nodes were built.
                                          hit = GameConfig.inGame;
                                          if (hit) {
                                             if (this.leaderboardNode != null) {
                                                hit = GameConfig.hitTestNode(this.leaderboardNode, glPoint, 0.0F);
                                                if (hit) {
                                                   return true;
                                                }
                                             }

                                             if (this.trophyNode != null) {
                                                hit = GameConfig.hitTestNode(this.trophyNode, glPoint, 0.0F);
                                                if (hit) {
                                                   return true;
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      return true;
   }

   /**
    * Runs through the callback that resetGameJava queues. It clears hint progress, counters and
    * move count, and resets lastTapTime so the first-hint wait starts over.
    */
   public void resetGame() {
      GameConfig.helpsUsed = 0;
      GameConfig.showingHelp = false;
      GameConfig.tutorialActive = false;
      GameConfig.redrawNeeded = false;
      long now = System.currentTimeMillis();
      GameConfig.lastTapTime = now;
      GameConfig.totalPoints = -1;
      GameConfig.comboCount = -1;
      GameConfig.hintCount = -1;
      GameConfig.moveCount = 0;
      // Pieces are rearranged before their flags are cleared and their colours updated.
      PieceB.arrangePieces(true, false);

      for(PieceB piece : PieceB.getPieces())
      {
         // Each piece is unlocked and marked as not validly placed, then recoloured from those
         // cleared flags.
         piece.locked = false;
         piece.placementValid = false;
         piece.updateColors();

         for(CCNode node : (List<CCNode>) piece.container.H())
         {
            org.cocos2d.actions.c.c fadeAction = org.cocos2d.actions.c.c.c(0.75F);
            ((org.cocos2d.nodes.e)node).a(fadeAction);
         }
      }

      // Hints are updated with false and hidden, then world resets its timers.
      HelloWorld.currentLevel.updateHints(false);
      HelloWorld.currentLevel.hideHints();
      world.resetTimers();
   }

   /**
    * Confirm callback for restart. It gives every child of every piece container a 0.75 action and
    * queues resetGame behind a 0.75 delay.
    */
   public void resetGameJava() {
      PieceB[] allPieces = PieceB.pieces;
      int count = allPieces.length;

      PieceB piece;
      for(int index = 0; index < count; ++index)
      {
         piece = allPieces[index];

         // Iterates over the PieceB.pieces array, while resetGame iterates over
         // PieceB.getPieces().
         for(CCNode node : (List<CCNode>) piece.container.H())
         {
            org.cocos2d.actions.c.d fadeOut = org.cocos2d.actions.c.d.c(0.75F);
            ((org.cocos2d.nodes.e) node).a(fadeOut);
         }
      }

      // Uses the same 0.75 as the per-node actions. The sequence is passed to world's a rather
      // than to this layer's.
      org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(0.75F);
      CCCallFunc callback = CCCallFunc.a(this, "resetGame");
      org.cocos2d.actions.c.n sequence = org.cocos2d.actions.c.n.a(delay, callback);
      world.a(sequence);
      // toggleOptions is called directly here, not through the queued callback.
      HelloWorld.toggleOptions();
   }
}
