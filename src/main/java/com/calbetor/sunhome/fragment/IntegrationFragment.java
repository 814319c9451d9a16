/*
 * Shows one redeemable good in a borderless dialog, built from the arguments "type", "name",
 * "detail" and "img_url". The type picks the label text, and only type "3" also loads the item
 * image. The close icon just dismisses the dialog. The order button dismisses it and opens the
 * next step: UserAddressFragment for type "3", or InputFragment with the type passed on for any
 * other type.
 */
package com.calbetor.sunhome.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.ImageLoaderPicture;

public class IntegrationFragment extends DialogFragment {
    private final String TAG = "IntegrationFragment";
    private View view;
    private String goodType;
    private String img_url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "init PharedPreferences");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        Window window = dlg.getWindow();
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows around the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integration, null);
        // The dialog reads all its content from the arguments Bundle, so the caller must set it
        // before showing the dialog.
        goodType = getArguments().getString("type");
        img_url = getArguments().getString("img_url");
        TextView tv_good_type = (TextView)view.findViewById(R.id.tv_f_good_type);
        // Types "0" to "2" each get a fixed label. Any other value except "3" leaves the label as
        // the layout defines it.
        if("0".equals(goodType)){
            tv_good_type.setText("中国移动");
        } else if("1".equals(goodType)){
            tv_good_type.setText("中国联通");
        }else if("2".equals(goodType)){
            tv_good_type.setText("中国电信");
        }else if("3".equals(goodType)){
            tv_good_type.setText("百礼汇");
            // The image is loaded only for type "3"; for other types the image view keeps its
            // layout content.
            ImageView iv_img =(ImageView)view.findViewById(R.id.iv_good_img);
            ImageLoader.getInstance().displayImage(img_url,iv_img
                    , new ImageLoaderPicture(getActivity()).getOptions(), new SimpleImageLoadingListener());
        }
        TextView tv_good_name = (TextView)view.findViewById(R.id.tv_f_good_name);
        tv_good_name.setText(getArguments().getString("name"));
        TextView tv_good_detail =(TextView)view.findViewById(R.id.tv_f_good_detail);
        // The detail text is shown after a fixed "说明：" prefix.
        tv_good_detail.setText("说明："+ getArguments().getString("detail"));
        ImageView iv_close = (ImageView)view.findViewById(R.id.iv_integration_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        TextView tv_f_order = (TextView)view.findViewById(R.id.tv_f_order);
        tv_f_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current dialog is dismissed before the next one is shown; both follow-up
                // dialogs use the tag "dialog".
                getDialog().dismiss();
                if("3".equals(goodType)){
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    UserAddressFragment newFragment = new UserAddressFragment();
                    newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
                    newFragment.show(ft, "dialog");
                }else {
                    // Only the type is forwarded; the name and detail are not passed to the input
                    // step.
                    Bundle arg = new Bundle();
                    arg.putString("type", goodType);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    InputFragment newFragment = new InputFragment();
                    newFragment.setArguments(arg);
                    newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
                    newFragment.show(ft, "dialog");
                }
            }
        });
        // The title is empty, so the dialog shows only the inflated view.
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view).create();
    }
}
