package com.lanratix.puzzlegrid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase history in SQLite: one row per order, with its product, state, time and developer
 * payload.
 */
final class PurchaseDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * Changing the schema needs a higher version, and onUpgrade is then called with the old and
	 * new numbers.
	 */
	private static final int DATABASE_VERSION = 1;

	PurchaseDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// orderId as PRIMARY KEY is what makes CONFLICT_REPLACE overwrite a repeated order instead
		// of adding a row.
		db.execSQL("CREATE TABLE history (orderId TEXT PRIMARY KEY, productId TEXT, state INTEGER,"
				+ " purchaseTime INTEGER, developerPayload TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Records an order (a later state of the same order replaces the earlier one) and returns how
	 * many of that product are owned.
	 */
	int updatePurchase(String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("orderId", orderId);
		values.put("productId", productId);
		// The state is stored as its ordinal, so reordering PurchaseState constants changes the
		// meaning of stored rows.
		values.put("state", state.ordinal());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Counts purchased rows across all orders of the product: two purchased orders and one in
		// another state give 2.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM history WHERE productId = ? AND state = ?",
				new String[] {productId, String.valueOf(PurchaseState.PURCHASED.ordinal())});
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
