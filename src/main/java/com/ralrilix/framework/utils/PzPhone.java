/*
 * Telephony helpers. dial opens the dialer prefilled with a tel: URI and logs failures instead of
 * throwing. dialWithConfirmation puts that call behind a yes/no AlertDialog. The two checks read
 * roaming state from TelephonyManager and airplane mode from the system settings.
 */
package com.ralrilix.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PzPhone {

    public static void dial(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only fills in the dialer, and the user still places the call. The number
            // is appended to tel: exactly as given.
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            // Every exception, including a missing dialer activity, is logged together with the
            // number and swallowed.
            PzLog.e("Failed to dial number " + phoneNumber + ": " + e.getMessage());
        }
    }

    /**
     * title, yesMsg and noMsg are string resource ids; message is literal text.
     */
    public static void dialWithConfirmation(final Context ctx, final String phoneNumber, int title, String message, int yesMsg,
                                            int noMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog,
        // so the user must press one of the two buttons.
        builder.setMessage(message).setCancelable(false).setPositiveButton(ctx.getText(yesMsg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The confirmed path goes through dial, so dial's failure handling applies here as
                // well.
                PzPhone.dial(ctx, phoneNumber);
            }
        }).setNegativeButton(ctx.getText(noMsg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports the current network registration state as TelephonyManager sees it.
        return telMgr.isNetworkRoaming();
    }

    public static boolean isAirplaneMode(Context context) {
        boolean isEnabled = false;
        try {
            // Any nonzero stored value counts as enabled.
            isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
        } catch (Settings.SettingNotFoundException e) {
            // setting missing: treated as airplane mode off
        }
        return isEnabled;
    }
}
