/*
 * Loads a player's counters and per-level progress from the "puzzlegrid" shared preferences on
 * construction, and savePrefs writes the same keys back in one commit. Both methods reach the
 * preferences through GameActivity.getContext(), so that context must exist before a
 * PlayerProgress is created or saved.
 */
package com.lanratix.puzzlegrid;

import android.content.SharedPreferences;

import java.util.ArrayList;

public final class PlayerProgress {
	public int hintsTotal, hintlessCombo, scoreTotal, presses,
			totalLevelsCompleted, packLevelsComplete, packLevelsTotal;
	public int belowParTimeFirstGo, belowParTime, levelsCompleted;
	public float totalTimePlayed;
	public int progressSize = 320;
	/**
	 * Raw list of Integer values; savePrefs casts each element to Integer, so only Integer objects
	 * may be added here.
	 */
	public ArrayList progressArr = new ArrayList();
	public String playerId;

	public PlayerProgress() {
		loadPrefs();
	}

	private void loadPrefs() {
		SharedPreferences settings = GameActivity.getContext()
				.getSharedPreferences("puzzlegrid", 0);
		presses = settings.getInt("pData.sv_pplPresses", 0);
		totalTimePlayed = settings.getFloat("pData.sv_totalTimePlayed", 0f);
		scoreTotal = settings.getInt("pData.sv_scoreTotal", 0);
		totalLevelsCompleted = settings.getInt(
				"pData.sv_totalLevelsCompletedIncRepeats", 0);
		belowParTimeFirstGo = settings
				.getInt("pData.sv_belowParTimeFirstGo", 0);
		belowParTime = settings.getInt("pData.sv_belowParTime", 0);
		hintsTotal = settings.getInt("pData.sv_hintsTotal", 0);

		hintlessCombo = settings.getInt("pData.sv_hintlessCombo", 0);
		packLevelsTotal = settings.getInt("pData.sv_packLevelsTotal", 0);
		packLevelsComplete = settings.getInt("pData.sv_packLevelsComplete", 0);
		// This stored value is read but then replaced at the end of the method by the count of
		// slots above zero.
		levelsCompleted = settings.getInt("pData.sv_levelsCompleted", 0);
		progressArr = new ArrayList();
		int val;
		int total = 0;
		Integer intWrapper;
		// Count the levels with saved progress
		for (int ii = 0; ii < progressSize; ii++) {
			// Reads keys "pData.progressArr0" to "pData.progressArr319", and an absent key
			// defaults to 0, which is not counted; slots holding 0, 3, 0 and 1 give a total of 2.
			intWrapper = settings.getInt("pData.progressArr" + ii, 0);
			val = intWrapper;
			if (val > 0) {
				total++;
			}
			progressArr.add(intWrapper);
		}
		levelsCompleted = total;
	}

	public final void savePrefs() {
		SharedPreferences settings = GameActivity.getContext()
				.getSharedPreferences("puzzlegrid", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("pData.sv_pplPresses", presses);
		editor.putFloat("pData.sv_totalTimePlayed", totalTimePlayed);
		editor.putInt("pData.sv_scoreTotal", scoreTotal);
		editor.putInt("pData.sv_totalLevelsCompletedIncRepeats",
				totalLevelsCompleted);
		editor.putInt("pData.sv_belowParTimeFirstGo", belowParTimeFirstGo);
		editor.putInt("pData.sv_belowParTime", belowParTime);
		editor.putInt("pData.sv_hintsTotal", hintsTotal);

		editor.putInt("pData.sv_hintlessCombo", hintlessCombo);
		editor.putInt("pData.sv_packLevelsTotal", packLevelsTotal);
		editor.putInt("pData.sv_packLevelsComplete", packLevelsComplete);
		editor.putInt("pData.sv_levelsCompleted", levelsCompleted);
		// Saves as many slots as the list holds, not progressSize, so a list grown past 320 writes
		// extra keys that loadPrefs never reads back.
		for (int ii = 0; ii < progressArr.size(); ii++) {
			editor.putInt("pData.progressArr" + ii,
					((Integer) progressArr.get(ii)));
		}
		editor.commit();

	}

}
