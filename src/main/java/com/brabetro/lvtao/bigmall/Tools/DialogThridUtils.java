package com.brabetro.lvtao.bigmall.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.R;

/**
 * 加载框
 */
public class DialogThridUtils {

    /**
     * Creates and shows a loading dialog (spinner + text); callers only dismiss it. An empty msg
     * keeps the layout's "加载中...".
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_loading = view.findViewById(R.id.tv_loading);
        if (msg != null && msg.length() > 0) {
            tv_loading.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }
}
