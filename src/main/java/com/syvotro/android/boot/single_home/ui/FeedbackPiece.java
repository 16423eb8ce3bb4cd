/*
 * Lets the user type feedback, rejects text shorter than 15 characters after trimming, and
 * otherwise shows a loading dialog for a random 1000 to 1999 ms before confirming and closing
 * itself. Nothing in this code sends the text anywhere.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotro.android.block.Toasts;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.widget.BackBaseView;
import com.melvenex.canteen.executor.singleton.Executors;

import java.util.Random;

public class FeedbackPiece extends BackBaseView {

    private EditText content;
    private LoadingDialog loading;
    private TextView submit;

    @Override
    public void onCreateView(ViewGroup manager, Context context) {
        super.onCreateView(manager, context);
        setTitleName("意见反馈");
        content = (EditText) findViewById(R.id.piece_feedback_content);
        submit = (TextView) findViewById(R.id.piece_feedback_submit);
        // One dialog per piece, added to and removed from box 0 by showLoading and hideLoading.
        loading = new LoadingDialog();
        submit.setOnClickListener(v -> {
            String str = content.getText().toString().trim();
            if (str == null
                    || str.length() < 15) {
                Toasts.getInstance().show("请至少输入15个字");
            }else{
                showLoading("正在提交");
                // nextInt(1000) gives 0 to 999, so the wait is 1000 to 1999 ms; the delayed task
                // posts back through Executors.ui so hiding the dialog, the toast and remove() run
                // on the UI executor.
                Executors.getInstance().delay(new Runnable() {
                    @Override
                    public void run() {
                        Executors.getInstance().ui(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toasts.getInstance().show("提交成功");
                                remove();
                            }
                        });
                    }
                }, new Random().nextInt(1000) + 1000);
            }
        });
    }

    public void showLoading(String tip){
        Boxes.getInstance().getBox(0).add(loading);
    }

    public void hideLoading(){
        Boxes.getInstance().getBox(0).remove(loading);
    }

    @Override
    public int layout() {
        return R.layout.piece_feedback;
    }
}
