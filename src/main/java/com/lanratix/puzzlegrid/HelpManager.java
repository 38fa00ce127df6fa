/*
 * Shows an eleven-step help sequence (steps 0 to 10) in a chat box on GameConfig.optionsLayer,
 * with a hint picture for most steps. create builds the chat box, close button, two arrow sprites
 * and a TextBox, then shows step 0. nextStep and previousStep move the shared step counter with
 * wraparound and call refreshHelp. refreshHelp fades out the current label and picture, and the
 * fade's callback then runs updateText by name, which picks the text, robot reaction and picture
 * for the step. create must run first, since the other methods use textBox and the sprites it
 * makes.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.actions.instant.CCCallFunc;

public class HelpManager
{
  org.cocos2d.nodes.e chatBoxSprite = null;
  org.cocos2d.nodes.e closeButtonSprite = null;
  org.cocos2d.nodes.e arrowRightSprite = null;
  org.cocos2d.nodes.e arrowLeftSprite = null;
  int step;
  int maxStep;
  boolean visible;
  TextBox textBox;
  org.cocos2d.nodes.e hintSprite;
  boolean keepHintSprite;
  long startTime;
  float textScale;

  /**
   * While visible, the change happens in two stages: the label fades for 0.35 s and only then does
   * the CCCallFunc run updateText, so the new text appears after the old text is gone. The first
   * call, from create, comes before visible is set, so it takes the else branch and shows step 0
   * at once.
   */
  private void refreshHelp()
  {
    CCCallFunc localCCCallFunc = org.cocos2d.actions.instant.CCCallFunc.a(this, "updateText");
    org.cocos2d.actions.c.d localCCFadeOut;
    if (this.visible)
    {
      // The old picture fades alongside the label and is then dropped by removeHelpSprite, which
      // also nulls hintSprite; with keepHintSprite set, the picture stays.
      if (!this.keepHintSprite && this.hintSprite != null)
      {
        localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
        org.cocos2d.actions.instant.CCCallFunc localCCCallFunc2 = org.cocos2d.actions.instant.CCCallFunc.a(this, "removeHelpSprite");
        this.hintSprite.a(org.cocos2d.actions.c.n.a(localCCFadeOut, localCCCallFunc2));
      }
      localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
      this.textBox.label.a(org.cocos2d.actions.c.n.a(localCCFadeOut, localCCCallFunc));
    }
    else
    {
      this.step = 0;
      this.textBox.d(org.cocos2d.j.c.c(0.55F * GameConfig.screenHeight, GameConfig.screenWidth / 2.0F));
      updateText();
      this.textBox.label.a(org.cocos2d.j.h.a(255, 255, 255));
    }
  }

  public final void create()
  {
    this.step = 0;

    this.chatBoxSprite = org.cocos2d.nodes.e.a("HelpChatBox.png");
    this.closeButtonSprite = org.cocos2d.nodes.e.a("closeButton.png");
    this.arrowRightSprite = org.cocos2d.nodes.e.a("button_arrowRight.png");
    this.arrowLeftSprite = org.cocos2d.nodes.e.a("button_arrowLeft.png");
    // 0.85 of the global scale, e.g. scaleFactor 2 gives 1.7; updateText reuses it for the hint
    // picture and for placing the label.
    this.textScale = (GameConfig.scaleFactor * 0.85F);
    this.chatBoxSprite.f(this.textScale);
    this.closeButtonSprite.f(GameConfig.scaleFactor);
    this.arrowRightSprite.f(GameConfig.scaleFactor);
    this.arrowLeftSprite.f(GameConfig.scaleFactor);
    this.chatBoxSprite.a(0);

    this.textBox = new TextBox();
    if (GameConfig.largeScreen)
      this.textBox.init("cour_bold_outline_56.fnt", 56.0F);
    else
      this.textBox.init("cour_bold_outline_28.fnt", 28.0F);
    // The chat box is both the text box's first border sprite and its background; the button
    // offsets below are computed from that background.
    this.textBox.borderSprites[0] = this.chatBoxSprite;
    this.textBox.background = this.chatBoxSprite;
    this.textBox.show();
    this.textBox.d(org.cocos2d.j.c.c(0.55F * GameConfig.screenHeight, GameConfig.screenWidth / 2.0F));
    GameConfig.optionsLayer.a(this.textBox, 80);
    this.chatBoxSprite.a(org.cocos2d.actions.c.c.c(0.35F));

    // Runs while visible is still false, so no fade-out is queued and step 0 is shown immediately;
    // maxStep is set only at the end, which does not matter here because step 0 needs no bound.
    refreshHelp();

    this.closeButtonSprite.a(0);
    this.arrowRightSprite.a(0);
    this.arrowLeftSprite.a(0);
    // Each button is offset from the text box's point, with the offsets scaled by background.y():
    // the close button uses 0.4 of the background's a component, and the two arrows mirror each
    // other with +0.3 and -0.3 at the same b offset.
    this.closeButtonSprite.d(org.cocos2d.j.c.b(this.textBox.B(), org.cocos2d.j.c.c(this.textBox.background.y() * this.textBox.background.A().a * 0.4F, this.textBox.background.y() * (this.textBox.background.A().b / 2.0F - this.closeButtonSprite.A().b / 2.0F))));
    this.arrowRightSprite.d(org.cocos2d.j.c.b(this.textBox.B(), org.cocos2d.j.c.c(this.textBox.background.y() * this.textBox.background.A().a * 0.3F, this.textBox.background.y() * (-this.textBox.background.A().b / 2.0F + 0.35F * this.arrowRightSprite.A().b))));
    this.arrowLeftSprite.d(org.cocos2d.j.c.b(this.textBox.B(), org.cocos2d.j.c.c(this.textBox.background.y() * (-this.textBox.background.A().a * 0.3F), this.textBox.background.y() * (-this.textBox.background.A().b / 2.0F + 0.35F * this.arrowLeftSprite.A().b))));
    this.closeButtonSprite.a(org.cocos2d.actions.c.c.c(0.35F));
    this.arrowRightSprite.a(org.cocos2d.actions.c.c.c(0.35F));
    this.arrowLeftSprite.a(org.cocos2d.actions.c.c.c(0.35F));
    GameConfig.optionsLayer.a(this.closeButtonSprite, 81);
    GameConfig.optionsLayer.a(this.arrowRightSprite, 100);
    GameConfig.optionsLayer.a(this.arrowLeftSprite, 100);

    this.startTime = System.currentTimeMillis();
    this.visible = true;
    // 10 matches the last step handled by updateText, and it is the bound that nextStep and
    // previousStep wrap around.
    this.maxStep = 10;
  }

  public final void nextStep()
  {
    this.step += 1;
    // Wraps past the end: step 10 becomes 11, which exceeds maxStep 10, so it returns to 0.
    if (this.step > this.maxStep)
      this.step = 0;
    refreshHelp();
  }

  public final void previousStep()
  {
    this.step -= 1;
    // From step 0, going back gives -1, which wraps to maxStep, step 10.
    if (this.step < 0)
      this.step = this.maxStep;
    refreshHelp();
  }

  public final void dismiss()
  {
    this.textBox.fadeOutAndRemove();
    org.cocos2d.actions.c.d localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
    this.closeButtonSprite.a(localCCFadeOut);
    localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
    this.arrowRightSprite.a(localCCFadeOut);
    localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
    this.arrowLeftSprite.a(localCCFadeOut);
    // Each sprite gets its own fade instance, because a cocos2d action keeps the state of the one
    // node it runs on.
    localCCFadeOut = org.cocos2d.actions.c.d.c(0.35F);
    // hintSprite is null after removeHelpSprite.
    if (this.hintSprite != null) this.hintSprite.a(localCCFadeOut);
  }

  public void removeHelpSprite()
  {
    // Runs by name as the callback after a hint fade-out. Both null checks make a repeated call,
    // or a call for a picture that was never attached, do nothing. Clearing the field lets dismiss
    // and refreshHelp skip the picture.
    if ((this.hintSprite != null) && (this.hintSprite.E() != null))
    {
      this.hintSprite.E().a(this.hintSprite, true);
      this.hintSprite = null;
    }
  }

  public void updateText()
  {
    String str = "";
    // Set to 1 for steps with a picture; steps 9 and 10 leave it 0 and assign no new hintSprite.
    int showHintSprite = 0;
    if (this.step == 0)
    {
      GameConfig.optionsLayer.robot.laugh();
      str = "Fill the grid to Win! Easy huh?...";
      this.hintSprite = org.cocos2d.nodes.e.a("0-easyToWin_s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 1)
    {
      GameConfig.optionsLayer.robot.stopLaugh();
      str = "Hold a piece then drag to move it";
      this.hintSprite = org.cocos2d.nodes.e.a("1c-MovePiecef-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 2)
    {
      str = "Rotate a piece by tapping it...";
      this.hintSprite = org.cocos2d.nodes.e.a("2-Rotate-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 3)
    {
      str = "Or while holding a piece tap anywhere with another finger to rotate it";
      this.hintSprite = org.cocos2d.nodes.e.a("2-Rotate-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 4)
    {
      str = "Use the piece picker grid to see all free pieces. Drag one to move it";
      this.hintSprite = org.cocos2d.nodes.e.a("3-ppl-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 5)
    {
      str = "The hint column and row numbers show how many pieces cover them to win!";
      this.hintSprite = org.cocos2d.nodes.e.a("4-GreenGood-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 6)
    {
      str = "Too many or too few pieces and you will see a red indicator!!";
      this.hintSprite = org.cocos2d.nodes.e.a("5-TooManyPieces-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 7)
    {
      str = "There can be more than one solution... but not often, so follow my grid!";
      this.hintSprite = org.cocos2d.nodes.e.a("6-MoreThan1-s.png");
      this.keepHintSprite = false;
      // Step 7 also asks the robot to smile after a 1.2 delay.
      GameConfig.optionsLayer.robot.scheduleSmile(1.2F);
      showHintSprite = 1;
    }
    else if (this.step == 8)
    {
      str = "Cluttered grid? Double tap the grid to clear overlapping pieces";
      this.hintSprite = org.cocos2d.nodes.e.a("8-DoubleTapToClear-s.png");
      this.keepHintSprite = false;
      showHintSprite = 1;
    }
    else if (this.step == 9)
    {
      str = "Pinch the grid to zoom. Drag the grid to pan. For bigger levels like in the World pack, zoom in and use the Piece picker tool!";
      showHintSprite = 0;
    }
    else if (this.step == 10)
    {
      str = "In the options click me for a hint!";
      showHintSprite = 0;
    }
    else
    {
      // unknown step: start over from the first one
      this.step = 0;
      // The recursive call sees step 0 and finishes through the normal path, so it recurses only
      // once.
      updateText();
      return;
    }

    this.textBox.setText(str);
    org.cocos2d.j.c labelPosition = this.textBox.getLabelPosition(this.textScale);
    this.textBox.label.d(labelPosition);
    org.cocos2d.actions.c.c localCCFadeIn = org.cocos2d.actions.c.c.c(0.35F);
    this.textBox.label.a(localCCFadeIn);
    // For steps 9 and 10, the picture left from the previous step, if hintSprite is still set, is
    // passed to optionsLayer.b with 91, the same number it was added with below.
    if (showHintSprite != 0)
    {
      if (this.hintSprite != null)
      {
        this.hintSprite.a(0);
        this.hintSprite.f(this.textScale);
        // Offset from the text box's point to the picture: for example, textScale 1, chat box b
        // 200 and picture b 100 give 200*0.45 - 100/2 = 40, so the picture's second coordinate is
        // 40 below the text box's.
        float spriteY = this.textScale * this.chatBoxSprite.A().b * 0.45F - this.textScale * this.hintSprite.A().b / 2.0F;
        this.hintSprite.d(org.cocos2d.j.c.c(this.textBox.B().a, this.textBox.B().b - spriteY));
        GameConfig.optionsLayer.a(this.hintSprite, 91);
        localCCFadeIn = org.cocos2d.actions.c.c.c(0.35F);
        this.hintSprite.a(localCCFadeIn);
      }
    }
    else if (this.hintSprite != null)
      GameConfig.optionsLayer.b(this.hintSprite, 91);
  }
}
