/*
 * Collects small UI launch helpers: explicit-class activity starts with a slide transition, a
 * direct phone call, and a confirmation dialog. The dialog overloads all lead into the
 * five-argument version. It inflates a custom layout, runs the callback on OK before dismissing,
 * and adds a Cancel button only when asked.
 */
package com.calbetor.sunhome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbetor.sunhome.R;

public class UIHelper
{

    /**
     * Opens the activity by class-name string, passing the vendor id, title and a fixed
     * promotional "specialInfo" text. A name that matches no activity fails only at runtime.
     */
    public static void showVendorList(Activity context, String id, String title)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "com.calbetor.sunhome.HealthDirectorSetActivity");
        intent.putExtra("vendor_id", id);
        intent.putExtra("title", title);
        intent.putExtra("specialInfo", "五一折扣 88元");
        startUIByAnimation(context, intent);
    }

    public static void showCallPhone(Context ctx, String phoneNumber)
    {
        // Does nothing for a null context or a null or empty number. ACTION_CALL dials at once and
        // needs the CALL_PHONE permission; without it startActivity throws SecurityException,
        // which is not caught here.
        if (ctx != null && phoneNumber != null && !phoneNumber.isEmpty())
            {
                // 直接拨打该号码
                Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + phoneNumber));
                ctx.startActivity(intent);
            }
    }

    public static void showVendorYelps(Activity context, String id)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "com.calbetor.sunhome.VendorYelpsActivity");
        intent.putExtra("supId", id);
        startUIByAnimation(context, intent);
    }

    /**
     * Invoked only by the OK button; Cancel just dismisses the dialog.
     */
    public interface dialogCallback
    {
        void callback();
    }

    /**
     * Uses an empty body text and keeps the Cancel button.
     */
    public static void showConformDialog(Context context, String title, dialogCallback callback)
    {
        showConformDialog(context, title, "", callback);
    }


    public static void showConformDialog(Context context, String title, String text, boolean showCancel, final dialogCallback callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialog_view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xx_confirm_dialog, null);
        TextView textText = (TextView) dialog_view.findViewById(R.id.dialog_title);
        textText.setText(title);
        ((TextView)dialog_view.findViewById(R.id.dialog_txt)).setText(text);

        builder.setView(dialog_view);
        // Blocks back-key and outside-touch dismissal, so the user must press a button.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The callback runs before dismiss, and a null callback throws
                // NullPointerException when OK is pressed.
                callback.callback();
                dialog.dismiss();
            }
        });

        if(showCancel){
            builder.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }

            });
        }

        builder.show();
    }


    /**
     * Always shows the Cancel button.
     */
    public static void showConformDialog(Context context, String title, String text, dialogCallback callback)
    {
       showConformDialog(context, title, text, true, callback);
    }

    /**
     * overridePendingTransition must follow startActivity to apply to that launch.
     */
    private static void startUIByAnimation(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
