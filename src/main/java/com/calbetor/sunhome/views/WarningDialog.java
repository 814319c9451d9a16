/*
 * Keeps the four strings from construction and applies them in onCreate, when the dialog is first
 * shown. The confirm button, the cancel button and the cancel path each forward to whatever
 * listener is set at the time of the event. With no listener set, these events do nothing. Neither
 * button dismisses the dialog.
 */
package com.calbetor.sunhome.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calbetor.sunhome.R;

/**
 * A titled message dialog with a confirm and a cancel button. The buttons only report to the
 * listener; closing the dialog is up to the caller. Backing out of the dialog reports doOperate.
 */
public class WarningDialog extends Dialog {

    /**
     * doOperate has an empty default, so a listener only has to handle the two buttons.
     */
    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();

        default void doOperate() {
        }
    }

    private final String title;
    private final String content;
    private final String confirmText;
    private final String cancelText;
    /**
     * Not final and read at click time, so it can be set before or after show, or set to null to
     * stop reporting.
     */
    private ClickListenerInterface clickListenerInterface;

    public WarningDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window accepts no feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        Button confirm = (Button) findViewById(R.id.bt_dialog_confirm);
        Button cancel = (Button) findViewById(R.id.bt_cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        // Runs on back press, outside touch or cancel(), but not on dismiss(). This lets doOperate
        // tell backing out apart from a button press.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doOperate();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
