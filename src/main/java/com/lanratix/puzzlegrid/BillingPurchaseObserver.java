/*
 * Reacts to in-app billing callbacks for the game activity. Request outcomes are prepended to the
 * activity's log view, and an unsupported-billing report opens dialog 2. A PURCHASED state for the
 * unlimited-hints product is saved to the "puzzlegrid" preferences and applied at once. A
 * RESULT_OK response code records DB_INIT in the activity's own preferences, and CANCELED and
 * REFUNDED states change nothing.
 */
package com.lanratix.puzzlegrid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;

final class BillingPurchaseObserver extends PurchaseObserver
{

    final GameActivity activity;

    public BillingPurchaseObserver(GameActivity activity, Handler h)
    {

        super(GameActivity.mainActivity, h);
        this.activity = activity;
    }

    /**
     * Builds a bold "prefix: " plus message line and puts it, with a newline, before the existing
     * text, so the newest entry is on top; logging "a" and then "b" leaves the "b" line above the
     * "a" line.
     */
    private void appendLog(String prefix, String message)
    {
        SpannableStringBuilder msg = new SpannableStringBuilder();
        msg.append(Html.fromHtml("<b>" + prefix + "</b>: "));
        msg.append(message);

        SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        sb.append('\n');
        sb.append(activity.logTextView.getText());
        activity.logTextView.setText(sb);
    }

    /**
     * Logs one line per purchase request, headed by its product id; any code other than RESULT_OK
     * and RESULT_USER_CANCELED is logged by name.
     */
    @Override
    public final void onResponse(RequestPurchase request, ResponseCode responseCode)
    {
        if (responseCode == ResponseCode.RESULT_OK)
        {
            appendLog(request.productId, "sending purchase request");
        }
        else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
        {
            appendLog(request.productId, "dismissed purchase dialog");
        }
        else
        {
            appendLog(request.productId, "request purchase returned "
                    + responseCode);
        }
    }

    @Override
    public final void onSupportedChanged(boolean supported)
    {
        if (!supported)
        { // / If not supported, then all in-app billing is disabled.
            activity.showDialog(2);
        }
    }

    @Override
    public final void onStateChanged(PurchaseState purchaseState, String productId)
    {
        if (purchaseState == PurchaseState.PURCHASED)
        {
            // The match ignores case; any other purchased product id leaves the preferences and
            // the hint flag untouched.
            if (productId.equalsIgnoreCase("com.lanratix.puzzlegrid.unlimitedhints"))
            {
                SharedPreferences activityPreferences = GameActivity.getInstance()
                        .getSharedPreferences("puzzlegrid",
                                Activity.MODE_PRIVATE);

                SharedPreferences.Editor ed = activityPreferences.edit();
                ed.putInt("puzzlegridulh", GameConfig.UNLOCK_UNLIMITED_HINTS);
                GameConfig.unlimitedHints = true;
                // The free hint needs a level in play; a restore at start-up has none.
                if (HelloWorld.gameRunning) {
                    OptionsLayer.useHint();
                }
                // Nothing put into the editor reaches the preferences file until this commit.
                ed.commit();
            }
        }
        else if (purchaseState == PurchaseState.CANCELED)
        {
        }
        else if (purchaseState == PurchaseState.REFUNDED)
        {
        }

    }

    @Override
    public final void onResponseCode(ResponseCode responseCode)
    {
        if (responseCode == ResponseCode.RESULT_OK)
        {
            SharedPreferences settingsPreferences = activity.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = settingsPreferences.edit();
            ed.putBoolean("DB_INIT", true);
            ed.commit();
        }
    }
}
