/*
 * Builds and animates a cyan robot figure from a torso sprite and a head sprite. It shows text
 * bubbles beside the head and swaps the head for animated laugh, smile and open-mouth sheets.
 * create assembles the parts and records the home positions that stopLaugh returns to. Speech runs
 * two ways: showSpeech and showCredits show a bubble at once, while storeSpeech prepares up to two
 * hidden bubbles that speakStored plays in order and clearSpeech advances. The speaking, laughing,
 * smiling and bubblePersistent flags are shared by these methods and decide which cleanup runs.
 */
package com.lanratix.puzzlegrid;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.actions.a.a;
import org.cocos2d.actions.a_2;
import org.cocos2d.actions.c.b;
import org.cocos2d.actions.c.j;
import org.cocos2d.actions.c.k;
import org.cocos2d.actions.c.n;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.j.c;
import org.cocos2d.j.d;
import org.cocos2d.j.h;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.e;
import org.cocos2d.nodes.g;
import org.cocos2d.nodes.i;

public class RobotCyan extends CCNode {
	
	e headSprite;
	e torsoSprite;
	e armSprite;
	TextBox speechBox;
	boolean laughing;
	boolean mouthOpen;
	boolean smiling;
	/**
	 * speaking is set by showSpeech, showCredits and speakStored and cleared only by clearSpeech;
	 * sayRandomQuip and speakStored read it to decide whether to clear first.
	 */
	boolean speaking;
	boolean bubblePersistent;
	org.cocos2d.j.c headHomePos;
	org.cocos2d.j.c torsoHomePos;
	org.cocos2d.j.c armHomePos;
	
	/**
	 * Two-slot queue for storeSpeech: storedBox fills first, then queuedBox, and clearSpeech
	 * shifts the queued entry into the stored one.
	 */
	TextBox storedBox;
	TextBox queuedBox;
	float storedDuration;
	float queuedDuration;
	int storedMood;
	int queuedMood;
	
	/**
	 * laughAnim is rebuilt by both laugh and smile, mouthAnim by openMouth.
	 */
	a laughAnim;
	a mouthAnim;
	
	
	public static RobotCyan create()
	{
		RobotCyan rob = new RobotCyan();
		// On large screens the full-body image gets a fixed scale of 1.5; otherwise the torso
		// image uses GameConfig.scaleFactor.
		if (GameConfig.largeScreen){
			rob.torsoSprite = e.a(i.a().a("robot_full_body.png"));
		} else {
			rob.torsoSprite = e.a(i.a().a("robot_torso.png"));
		}
		// armSprite starts null, so each arm branch below runs only if other code assigns it.
		rob.armSprite = null;
		rob.torsoSprite.d(c.c(0.0f, 0.0f));
		rob.headSprite = e.a(i.a().a("robot_head_norm.png"));
		if (GameConfig.largeScreen){
			rob.headSprite.f(1.5f);
			rob.torsoSprite.f(1.5f);
			// Computed after both f(...) calls because it reads torsoSprite.y() and
			// headSprite.y(); e.g. torso B().b 0, torso A().b 100, head A().b 70, both at 1.5,
			// give y = 0 + 75 + 52.5 - 3 = 124.5.
			rob.headSprite.d(c.c(-3.0f, rob.torsoSprite.B().b + rob.torsoSprite.A().b/2.0f*rob.torsoSprite.y() + rob.headSprite.A().b/2.0f*rob.headSprite.y() - 3.0f));
		} else {
			rob.headSprite.f(com.lanratix.puzzlegrid.GameConfig.scaleFactor);
			rob.torsoSprite.f(com.lanratix.puzzlegrid.GameConfig.scaleFactor);
			rob.headSprite.d(c.c(-3.0f, rob.torsoSprite.B().b + rob.torsoSprite.A().b/2.0f*rob.torsoSprite.y() + rob.headSprite.A().b/2.0f*rob.headSprite.y() - 3.0f));
		}
		
		rob.a(rob.torsoSprite, 1);
		rob.a(rob.headSprite, 2);
		// Captured once, after placement; stopLaugh's k.b actions target these.
		rob.headHomePos = rob.headSprite.B();
		rob.torsoHomePos = rob.torsoSprite.B();
		rob.speechBox = null;
		rob.storedBox = null;
		rob.queuedBox = null;
		rob.mouthAnim = null;
		rob.laughAnim = null;
		return rob;
	}
	
	private void scheduleLaugh(float t)
	{
		// Runs laugh, then b.c(t), then stopLaugh as one sequence; the method names are strings
		// resolved by CCCallFunc at run time, so renaming laugh or stopLaugh is not caught by the
		// compiler.
		this.a(n.a(CCCallFunc.a(this, "laugh"), b.c(t), CCCallFunc.a(this, "stopLaugh")));
	}

	public final void fadeIn(float t)
	{
		// Each part first gets a(0), the same call makeTransparent makes, then an action of length
		// t.
		headSprite.a(0);
		torsoSprite.a(0);
		if (armSprite != null) { armSprite.a(0);
			armSprite.a(org.cocos2d.actions.c.c.c(t));
		}
		headSprite.a(org.cocos2d.actions.c.c.c(t));
		torsoSprite.a(org.cocos2d.actions.c.c.c(t));
	}
	
	public final void showSpeech(String text, float duration, h col)
	{
		if (text != ""){
			float maxWidth;
			float yPos;
				speaking = true;
				
				// A bubble with no timed removal is still held in speechBox and goes to
				// a(speechBox, true) before the field is overwritten.
				if (speechBox != null && bubblePersistent) { 
					a(speechBox, true); 
				}
				speechBox = new TextBox();
				// Width grows 14.4 per character and is capped at 270: 10 characters give 144, 19
				// or more give 270.
				maxWidth = text.length()*24*0.6f;
				if (maxWidth > 270) { maxWidth = 270; }
				speechBox.initWrapped("cour_bold_outline_28.fnt", text, maxWidth);
				speechBox.hide();
				speechBox.label.a(col);
				
				// Raise the bubble so its bottom stays on screen
				yPos = headSprite.B().b;
				// If the sum of the head's B().b, this node's B().b, minus half the background
				// term, minus 35 is negative, say -95, yPos becomes the head's y plus 95;
				// otherwise yPos stays at the head's y.
				if (headSprite.B().b + B().b - speechBox.background.A().b*speechBox.background.x()*0.5f - 35.0f < 0) {
					yPos = yPos - (headSprite.B().b + B().b - speechBox.background.A().b*speechBox.background.x()*0.5f - 35.0f);
				}
				speechBox.d(c.c(headSprite.B().a +headSprite.w()*headSprite.A().a*0.7f+speechBox.background.A().a/2.0f*speechBox.background.w(), yPos));
				a(speechBox, 3);
				speechBox.fadeTo(1.0f);
				// Durations below 100 are timed: the box schedules its own fadeOutAndRemove and
				// speechBox is nulled so later calls leave it alone. Values of 100 or more, which
				// every sayRandomQuip quip uses, keep the bubble until clearSpeech or the next
				// bubble.
				if (duration < 100) {
					bubblePersistent = false;
					CCCallFunc f = CCCallFunc.a(speechBox, "fadeOutAndRemove");
					speechBox.a(n.a(b.c(duration), f));
					speechBox = null;
				} else {
					bubblePersistent = true;
				}
		}
	}
	
	public final void storeSpeech(String text, float duration, h col, int mood)
	{
		if (text != ""){
			// Built like showSpeech with the same 270 cap, but its y is the head's B().b with no
			// raise step.
			TextBox tb = new TextBox();
			float maxWidth = text.length()*24*0.6f;
			if (maxWidth > 270) { maxWidth = 270; }
			tb.initWrapped("cour_bold_outline_28.fnt", text, maxWidth);
			tb.hide();
			tb.label.a(col);
			// The box is added at once but not made visible here; speakStored calls fadeTo(1.0f) on it
			// later.
			tb.d(c.c(headSprite.B().a +headSprite.w()*headSprite.A().a*0.7f+tb.background.A().a*0.5f*tb.background.w(), headSprite.B().b));
			this.a(tb, 3);

			// When both slots are full, tb is still added as a child but no field keeps it, and
			// its duration and mood are dropped.
			if (storedBox == null) {
				storedBox = tb;
				storedDuration = duration;
				storedMood = mood;
			} else if (queuedBox == null) {
				queuedBox = tb;
				queuedDuration = duration;
				queuedMood = mood;
			}
		}
	}
	
	public final void shout()
	{
		// 1.25 is under 100, so once spoken the bubble removes itself; mood 0 triggers no
		// expression.
		storeSpeech("Get over here!!!!", 1.25f, h.a(255, 255, 25), 0);
	}
	
	public final void showCredits()
	{
		float yPos;
		h col = h.a(0,200,255);
		// 70% of the screen each way, e.g. 336 by 224 on a 480 by 320 screen.
		float height = GameConfig.screenHeight*0.7f;
		float width = GameConfig.screenWidth*0.7f;
	
		speaking = true;
		if (speechBox != null && bubblePersistent) { 
			a(speechBox, true); 
		}
		speechBox = new TextBox();
		speechBox.initWithFrame("cour_bold_outline_20.fnt", 20, "\nPuzzle Grid\n(c) 2011 Sample Games Co\nwww.tilegame.example\nhelp@tilegame.example\n\nGame by Alex Doe\n\nMusic by Sam Roe\n\nSound Effects from SoundBible.com\nEngine: Cocos2d-android-1" , width, height);
		speechBox.hide();
		speechBox.label.a(col);
		
		// Raise the bubble so its bottom stays on screen
		yPos = headSprite.B().b;
		if (headSprite.B().b + B().b - speechBox.background.A().b*speechBox.background.x()*0.5f - 35.0f < 0) {
			yPos = yPos - (headSprite.B().b + B().b - speechBox.background.A().b*speechBox.background.x()*0.5f - 35.0f);
		}
		speechBox.d(c.c(headSprite.B().a +headSprite.w()*headSprite.A().a*0.7f+speechBox.background.A().a/2.0f*speechBox.background.w(), yPos));
		// Added with 11 rather than 3 and always persistent, so only clearSpeech or a later bubble
		// takes it down.
		a(speechBox, 11);
		speechBox.fadeTo(1.0f);
		bubblePersistent = true;
		// f(screenWidth / 480) gives 1.0 at width 480 and about 1.67 at 800.
		speechBox.label.f(GameConfig.screenWidth/480.0f);
	}
	
	public final void sayRandomQuip()
	{
		// Acts as a toggle: while speaking, a call clears the bubble instead of starting another.
		if (speaking) { clearSpeech(); } else {
		Random rand = new Random();
		h c = h.a(0, 255, 255);
		// nextInt(14) yields 0 to 13 and each value has a branch, so every call picks one quip;
		// quips 0 and 7 get no expression.
		int quip = rand.nextInt(14);
		if (quip == 0){
			showSpeech("Look for 1's on the hint grid, it will narrow down your piece search"  , 500, c);
		} else if (quip == 1){
			showSpeech("When looking at the grid, don't forget to look all the way along the line...", 500, c);
			scheduleLaugh(2.5f);
		} else if (quip == 2){
			showSpeech("Challenge your brain, puzzles are fun", 300, c);
			scheduleLaugh(2.5f);
		} else if (quip == 3){
			showSpeech("Number 2 on the hint grid can be as useful as Number 1 if the line is split into 2 shapes", 400, c);
			scheduleSmile(1.5f);
		} else if (quip == 4){
			showSpeech("I'm hungry. Play please", 200, c);
			scheduleLaugh(2.0f);
		} else if (quip == 5){
			showSpeech("It takes me 1.713 nanoseconds to solve 'Portrait' (without hints obv)", 500, c);
			scheduleLaugh(2.5f);
		} else if (quip == 6){
			showSpeech("Support Puzzle Grid. More support, more free stuff!", 400, c);
			scheduleLaugh(2.5f);
		} else if (quip == 7){
			showSpeech("Psst, I heard rumblings of a new set of packs in the making...", 400, c);
		} else if (quip == 8){
			showSpeech("Vote me 5 stars in the store please", 300, c);
			scheduleSmile(1.5f);
		} else if (quip == 9){
			showSpeech("My favourite pack is 'Wildlife'", 400, c);
			scheduleSmile(1.5f);
		} else if (quip == 10){
			showSpeech("I was constructed in 24 hours, but they forgot my arm...", 400, c);
			scheduleLaugh(2.5f);
		} else if (quip == 11){
			showSpeech("There is a vicious rumour going around that I'm a vacuum cleaner prototype gone wrong...", 400, c);
			scheduleLaugh(2.5f);
		} else if (quip == 12){
			showSpeech("11111111001001\n0111000110111", 400, c);
			scheduleLaugh(2.5f);
		} else if (quip == 13){
			showSpeech("On bigger levels like in the 'World' pack, zoom in by pinching the grid, and use the Piece Picker tool!", 400, c);
			scheduleLaugh(2.5f);
		}

		}
	}
	
	public final boolean hitTest(org.cocos2d.j.c pos)
	{
		// The same c.c(pos, B()) value is tested against head, torso and arm in that order, with
		// margins -0.1, 0.0 and -0.1; the first hit returns true.
		if (GameConfig.hitTestNode(headSprite, c.c(pos, B()), -0.1f)) { return true; }
		if (GameConfig.hitTestNode(torsoSprite, c.c(pos, B()), 0.0f)) { return true; }
		if (armSprite != null){
			if (GameConfig.hitTestNode(armSprite, c.c(pos, B()), -0.1f)) { return true; }
		}
		return false;
	}
	
	public final void makeTransparent()
	{
		headSprite.a(0);
		torsoSprite.a(0);
		if (armSprite != null) { armSprite.a(0); }
	}
	
	

	public final void scheduleSmile(float t)
	{
		this.a(n.a(CCCallFunc.a(this, "smile"), b.c(t), CCCallFunc.a(this, "stopSmile")));
	}
	
	public void laugh()
	{
		// headPos and oldScale are read from the old head before a(headSprite, true) and reapplied
		// to the replacement; smile, openMouth, stopLaugh and stopSmile repeat this swap.
		a_2.a().a(headSprite);
		a_2.a().a(torsoSprite);
		org.cocos2d.nodes.h ht;
		org.cocos2d.j.c headPos = headSprite.B();
		ht = org.cocos2d.nodes.h.a("cyanLaughSheet.png");
		a(ht);
		float oldScale = headSprite.y();
		a(headSprite, true);
		// Cut with d.a(0, 0, 100, 70) from the laugh sheet and re-added with 2, matching create.
		headSprite = e.a(ht.b(), d.a(0.0f, 0.0f, 100.0f, 70.0f));
		headSprite.f(oldScale);
		headSprite.d(headPos);
		a(headSprite, 2);
		
	      ArrayList<g> frames = new ArrayList<g>();
	      frames.add(g.a("cyanLaugh0.png"));
	      frames.add(g.a("cyanLaugh1.png"));
	      frames.add(g.a("cyanLaugh2.png"));
	      frames.add(g.a("cyanLaugh3.png"));
	      frames.add(g.a("cyanLaugh4.png"));
	      org.cocos2d.nodes.a anim = org.cocos2d.nodes.a.a("cyanLaughSheet.png", frames);
	      laughAnim = org.cocos2d.actions.c.a.a(anim);
	      headSprite.a(laughAnim);
	      laughing = true;
	      // Head bobs with offsets (0,-5) then (0,5) at 0.15 each, torso with (0,-2) then (0,2);
	      // each pair sums to zero.
	      j up = j.a(0.15f, c.c(0.0f,-5.0f));
	      j down = j.a(0.15f, c.c(0.0f, 5.0f));
	      // down.a() returns a copy of the action that is thrown away, so it is unused; the torso
	      // pair and the arm sequence repeat the same unused call.
	      down.a();
	      headSprite.a(org.cocos2d.actions.a.c.a(n.a(up, down)));
	      up = j.a(0.15f, c.c(0.0f,-2.0f));
	      down = j.a(0.15f, c.c(0.0f, 2.0f));
	      down.a();
	      torsoSprite.a(org.cocos2d.actions.a.c.a(n.a(up, down)));
	      if (armSprite != null){
	      // After the arm's 0.3 j.a, CCCallFunc calls delayThenMoveAcc by name to start its
	      // repeating bob.
	      CCCallFunc f = CCCallFunc.a(this, "delayThenMoveAcc");
	      armSprite.a(n.a(j.a(0.3f, c.c(0.0f, 7.0f)), f));
	      }
	}
	
	public void smile()
	{
		// Same head swap and frames as laugh but with no bob on any part, and it sets smiling
		// rather than laughing, so stopSmile skips the home-position moves.
		a_2.a().a(headSprite);
		a_2.a().a(torsoSprite);
		org.cocos2d.nodes.h ht;
		org.cocos2d.j.c headPos = headSprite.B();
		ht = org.cocos2d.nodes.h.a("cyanLaughSheet.png");
		a(ht);
		float oldScale = headSprite.y();
		a(headSprite, true);
		headSprite = e.a(ht.b(), d.a(0.0f, 0.0f, 100.0f, 70.0f));
		headSprite.d(headPos);
		a(headSprite, 2);
		
	      ArrayList<g> frames = new ArrayList<g>();
	      frames.add(g.a("cyanLaugh0.png"));
	      frames.add(g.a("cyanLaugh1.png"));
	      frames.add(g.a("cyanLaugh2.png"));
	      frames.add(g.a("cyanLaugh3.png"));
	      frames.add(g.a("cyanLaugh4.png"));
	      org.cocos2d.nodes.a anim = org.cocos2d.nodes.a.a("cyanLaughSheet.png", frames);
	      laughAnim = org.cocos2d.actions.c.a.a(anim);
	      smiling = true;
	      headSprite.f(oldScale);
	      headSprite.a(laughAnim);
	}
	
	public void openMouth()
	{
		a_2.a().a(headSprite);
		a_2.a().a(torsoSprite);
		org.cocos2d.nodes.h ht;
		org.cocos2d.j.c headPos = headSprite.B();
		ht = org.cocos2d.nodes.h.a("cyanOpenMsheet.png");
		a(ht);
		float oldScale = headSprite.y();
		a(headSprite, true);
		// This sheet uses a 100 by 90 rect and six frames, against 100 by 70 and five for the
		// laugh sheet.
		headSprite = e.a(ht.b(), d.a(0.0f, 0.0f, 100.0f, 90.0f));
		headSprite.f(oldScale);
		headSprite.d(headPos);
		a(headSprite, 2);
		
	      ArrayList<g> frames = new ArrayList<g>();
	      frames.add(g.a("cyanOpenM0.png"));
	      frames.add(g.a("cyanOpenM1.png"));
	      frames.add(g.a("cyanOpenM2.png"));
	      frames.add(g.a("cyanOpenM3.png"));
	      frames.add(g.a("cyanOpenM4.png"));
	      frames.add(g.a("cyanOpenM5.png"));
	      org.cocos2d.nodes.a anim = org.cocos2d.nodes.a.a("cyanOpenMsheet.png", frames);
	      mouthAnim = org.cocos2d.actions.c.a.a(anim);
	      headSprite.a(mouthAnim);
	      mouthOpen = true;
	}
	
	public void closeMouth()
	{
		// The open-mouth sprite stays as headSprite; only stopLaugh and stopSmile put
		// robot_head_norm.png back.
		a_2.a().a(headSprite);
		mouthOpen = false;
	}
	
	public void delayThenMoveAcc()
	{
		// Precondition: armSprite is non-null, as it is when laugh's arm branch schedules this.
		n seq = n.a(j.a(0.15f, c.c(0.0f, -5.0f)), j.a(0.15f, c.c(0.0f, 5.0f)));
		seq.a();
		armSprite.a(org.cocos2d.actions.a.c.a(seq));
	}
	
	public void stopLaugh()
	{
		// Guarded by laughing, so when clearSpeech has already run stopLaugh, the later call from
		// scheduleLaugh does nothing.
		if (laughing){
		a_2.a().a(headSprite);
		float oldScale = headSprite.y();
		org.cocos2d.j.c headPos = headSprite.B();
		a(headSprite, true);
		headSprite = e.a(i.a().a("robot_head_norm.png"));
		a(headSprite, 2);
		headSprite.f(oldScale);
		headSprite.d(headPos);
		// Torso and arm get the a_2 call before their k.b actions; head and torso return home in
		// 0.4, the arm in 0.25.
		a_2.a().a(torsoSprite);
		if (armSprite != null){
		a_2.a().a(armSprite);
		}
		headSprite.a(k.b(0.4f, headHomePos));
		torsoSprite.a(k.b(0.4f, torsoHomePos));
		if (armSprite != null){
		armSprite.a(k.b(0.25f, armHomePos));
		}
		laughing = false;
		}
	}
	
	public void stopSmile() {
		// Smile moves no body part, so only the head is restored.
		if (smiling) {
		a_2.a().a(headSprite);
		float oldScale = headSprite.y();
		org.cocos2d.j.c headPos = headSprite.B();
		a(headSprite, true);
		headSprite = e.a(i.a().a("robot_head_norm.png"));
		a(headSprite, 2);
		headSprite.f(oldScale);
		headSprite.d(headPos);	
		smiling = false;
		}
	}

	/**
	 * Clearing moves the queued box, with its duration and mood, into the stored slot, so the next
	 * speakStored picks it. The queued slot is emptied.
	 */
	public void clearSpeech()
	{
		if(speaking){
		speaking = false;
		storedBox = queuedBox;
		storedDuration = queuedDuration;
		storedMood = queuedMood;
		queuedBox = null;
		// speechBox is not nulled here; timed bubbles were already nulled by showSpeech.
		if (speechBox != null) { 
			CCCallFunc f = CCCallFunc.a(speechBox, "fadeOutAndRemove");
			speechBox.a(f);
		}
		// If both flags are set, only stopSmile runs.
		if (smiling) { stopSmile(); }
		else if (laughing) {stopLaugh(); }
		}
	}
	
	public void speakStored()
	{
		// Trace: after storing A then B, the first call speaks A; the second clears first, moving
		// B into storedBox, and speaks B; the third finds both slots empty and returns with
		// speaking left true.
		if (speaking){ clearSpeech(); }
		speaking = true;
		TextBox box;
		float duration;
		int mood;
		if (storedBox != null){
			box = storedBox;
			duration = storedDuration;
			mood = storedMood;
		} else if (queuedBox != null) {
			box = queuedBox;
			duration = queuedDuration;
			mood = queuedMood;
		} else { return; }
	
		box.fadeTo(1.0f);
		// Same 100 threshold as showSpeech; only persistent boxes go into speechBox, where
		// clearSpeech can fade them.
		if (duration < 100) {
			bubblePersistent = false;
			CCCallFunc f = CCCallFunc.a(box, "fadeOutAndRemove");
			box.a(n.a(b.c(duration), f));
		} else {
			bubblePersistent = true;
			speechBox = box;
		}
		// Neither expression has a timed stop here, so it lasts until clearSpeech calls stopLaugh
		// or stopSmile.
		if (mood == 1) { laugh(); } else if (mood == 2) { smile(); }
	}
}
