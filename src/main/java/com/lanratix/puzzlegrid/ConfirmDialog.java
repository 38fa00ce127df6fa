/*
 * Shows a single prompt built from three text boxes, a title and two buttons, and routes a touch
 * on either button to a callback. The static showing flag lets only one dialog be built at a time,
 * and current points at the dialog that was built. While it is up, touches go to handleTouch, and
 * a hit clears showing, runs the matching callback through target and calls dismiss.
 */
package com.lanratix.puzzlegrid;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;

public final class ConfirmDialog extends CCNode
{

    public static float centerX;

    public static float centerY;

    public static ConfirmDialog current;

    public static boolean showing;

    public static org.cocos2d.j.h titleColor       = new org.cocos2d.j.h(255, 255, 255);
    public static org.cocos2d.j.h buttonColor      = new org.cocos2d.j.h(50, 200, 255);

    /**
     * Must run before a dialog is built, because the constructor passes centerX and centerY to the
     * title; centerX is half of screenHeight and centerY is half of screenWidth.
     */
    public static void computeCenter()
    {
        centerX = GameConfig.screenHeight / 2.0f;
        centerY = GameConfig.screenWidth / 2.0f;
    }

    public TextBox extraText;

    public TextBox leftText;

    CCNode parentNode;

    CCCallFunc positiveCallback, negativeCallback;

    public TextBox rightText;

    CCNode target;

    public TextBox titleText;

    public ConfirmDialog(String title, String leftButton,
            String rightButton, CCCallFunc callback, CCNode target,
            CCNode parent)
    {
        // If a dialog is already showing, construction stops here and every text field stays null,
        // so handleTouch on this instance returns false.
        if (showing)
            return;

        positiveCallback = callback;
        this.target = target;

        titleText = new TextBox();
        titleText.initWithFrame("cour_bold_outline_28.fnt", 28, title, 0.7f
                * GameConfig.screenHeight, GameConfig.screenWidth / 2.0f);
        titleText.hide();
        titleText.label.a(titleColor);
        titleText.c(centerX, centerY);
        titleText.label.c(titleText.label.B().a, titleText.label
                .B().b + 0.1f * GameConfig.screenWidth);

        parent.a(titleText, 130);
        titleText.fadeTo(1.0f);

        leftText = new TextBox();
        leftText.initWithFrame("cour_bold_outline_24.fnt", 24, leftButton,
                GameConfig.screenHeight / 10.0f, GameConfig.screenWidth / 10.0f);
        leftText.hide();
        leftText.label.a(buttonColor);
        // leftText gets the title's a plus a quarter of screenHeight and rightText the title's a
        // minus that amount, and both take the title's b minus 0.075 of screenWidth; a
        // screenHeight of 800 puts them 200 to either side.
        leftText.c(titleText.B().a + (GameConfig.screenHeight * 0.25f),
                titleText.B().b - (GameConfig.screenWidth * 0.075f));

        rightText = new TextBox();
        rightText.initWithFrame("cour_bold_outline_24.fnt", 24, rightButton,
                GameConfig.screenHeight / 10.0f, GameConfig.screenWidth / 10.0f);
        rightText.hide();
        rightText.label.a(buttonColor);
        rightText.c(titleText.B().a - (GameConfig.screenHeight * 0.25f),
                titleText.B().b - (GameConfig.screenWidth * 0.075f));

        parent.a(leftText, 131);
        parent.a(rightText, 131);

        leftText.fadeTo(1.0f);
        rightText.fadeTo(1.0f);

        negativeCallback = null;
        showing = true;
        current = this;
    }
    

    public ConfirmDialog(String title, String leftButton,
            String rightButton, CCCallFunc positiveCallback,
            CCCallFunc negativeCallback, CCNode target, CCNode parent)
    {
        // The dialog that is shown is a separate instance, reachable through
        // current
        new ConfirmDialog(title, leftButton, rightButton, positiveCallback,
                target, parent).negativeCallback = negativeCallback;
    }

    private void dismiss()
    {
        titleText.E().a(titleText, true);
        leftText.E().a(leftText, true);
        rightText.E().a(rightText, true);

        if (extraText != null)
            extraText.E().a(extraText, true);

        // With the references cleared, later handleTouch calls fall through every null check, and
        // clearing showing lets the next dialog be built.
        titleText = null;
        leftText = null;
        extraText = null;
        rightText = null;
        showing = false;
    }

    public final boolean handleTouch(org.cocos2d.j.c touchPoint)
    {
        if (leftText != null)
        {
            if (leftText.containsPoint(touchPoint))
            {
                // showing is cleared before the positive callback runs, so that callback can build
                // a new dialog without being stopped by the constructor guard.
                showing = false;
                target.a(positiveCallback);
                dismiss();
                return true;
            }
        }

        if (extraText != null)
        {
            if (extraText.containsPoint(touchPoint))
            {
                showing = false;
                parentNode.a(negativeCallback);
                dismiss();
                return true;
            }
        }

        if (rightText != null)
        {
            if (rightText.containsPoint(touchPoint))
            {
                showing = false;
                // Here dismiss runs before the negative callback, and that callback is skipped
                // when the seven-argument constructor did not set one.
                dismiss();
                if (negativeCallback != null)
                    target.a(negativeCallback);
                return true;
            }
        }
        return false;
    }
}
