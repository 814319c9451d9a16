/*
 * Shared base for fragments that supplies feedback helpers for subclasses to call: one reusable
 * toast, one reusable loading dialog, an inline network-error panel toggled by visibility, a title
 * setter and two login-expired dialogs. The toast and loading dialog are kept in fields, so
 * repeated calls act on the same object instead of stacking new ones. The title view and error
 * panel are expected to be assigned by subclasses. Until then the helpers that use them only log
 * or do nothing.
 */
package com.calbetor.sunhome.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.sunhome.R;

public class BaseFragment extends Fragment implements  View.OnClickListener {


    protected ImageView mBack;
    protected TextView mTitleTv;
    protected int user_id;
    protected int designer_id;
    protected Boolean isCustomer;


    protected Context mContext;
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected  String TAG=  getClass().getSimpleName()+"  调试";
    protected LinearLayout network_error;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept across calls so both showToast overloads update and re-show one toast instead of
     * creating a new one per message. It is created lazily with the host activity on first use.
     */
    private Toast mToast = null;


    public void showToast(String str) {
        if (mToast != null)
            mToast.setText(str);
        else
            mToast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
        mToast.show();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    protected void initTitle(View view) {


    }


    public void initData() {


    }








    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Only informs the user. The single button just dismisses the dialog and does not lead to a
     * login screen.
     */
    public void showUnLoginDlg() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("登录失效，请登录后再继续!");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
    /**
     * Shows the panel only if a subclass has assigned network_error; otherwise it just logs.
     */
    public  void  showNetError(){
        if(network_error!=null){
            network_error.setVisibility(View.VISIBLE);
        }else{
            Log.i("zzzz","network_error==null");
        }
    }
  public void  closeNetError(){
      if(network_error!=null){
          network_error.setVisibility(View.GONE);
      }
  }

    public void setTitle(String title) {
        if(mTitleTv!=null){
            mTitleTv.setText(title);
        }
    }

    /**
     * Same reuse as the String overload. The resource id is resolved through this fragment's
     * resources, which needs the fragment to be attached.
     */
    public void showToast(int id) {
        if (mToast != null)
            mToast.setText(this.getResources().getString(id));
        else
            mToast = Toast.makeText(getActivity(), this.getResources().getString(id), Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Created on the first showLoadingDlg and then reused. closeLoadingDlg only dismisses it, so a
     * later show brings back the same dialog with its loading layout.
     */
    private Dialog mLoadingDialog;
    public void showLoadingDlg() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new Dialog(getActivity(), R.style.loading_dlg_bg);
            mLoadingDialog.setContentView(R.layout.loading_dialog_layout);
            mLoadingDialog.show();
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle("");
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDlg() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Unlike showUnLoginDlg, the positive button opens the password login screen by class name
     * with request code 101, so its result comes back to this fragment's onActivityResult. The
     * dialog is themed with AlertDialogCustom over the given context.
     */
    protected void showLoginDailog(Context context){
        Log.i("sunhome", "the  ret is -2  showLoginDailog ");

        final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("登录失效，请登陆后再继续");
        alert.setPositiveButton("登陆",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                it.setClassName(getActivity(), "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivityForResult(it, 101);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        AlertDialog mdialog= alert.create();
        mdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        alert.create().show();
    }
}
