/*
 * Shows a screen of four tappable rows that close it, wipe stored data, open the notes list, or
 * put a locally stored password in front of the secret list. Clearing removes the "plans" and
 * "notes" keys through SPUtils, then reports back to the caller with a resData extra and finishes.
 * The password flow runs through showPasswordDialog, which builds one of two dialog modes
 * depending on whether a "secret_password" value exists. Setting a password reopens the same
 * method in verify mode, and a correct entry opens MySecretActivity.
 */
package com.sdk.kotcode.androidsdk.mapplan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.kotcode.androidsdk.R;

public class MineActivity extends AppCompatActivity {
    private TextView tv_left;
    private TextView tv_clear;
    private TextView tv_notes;
    private TextView tv_secret;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        TitleWhiteKt.titelW(this, getWindow());
        // init must run before initEvent because the listeners are attached to the views it looks
        // up.
        init();
        initEvent();
    }

    private void init() {
        tv_left = findViewById(R.id.tv_left);
        tv_clear = findViewById(R.id.tv_clear);
        tv_notes = findViewById(R.id.tv_notes);
        tv_secret = findViewById(R.id.tv_secret);
    }

    private void initEvent() {
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Clear asks for confirmation first; only the 是 button deletes anything, and 否 just closes
        // the alert.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空
                new AlertDialog.Builder(MineActivity.this)
                        .setMessage("清空内容包括【我的计划】、【我的随笔】，是否确认清空？")
                        .setNegativeButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //清空计划、随笔
                                SPUtils.remove(MineActivity.this,"plans");
                                SPUtils.remove(MineActivity.this,"notes");
                                Toast.makeText(MineActivity.this,"清空成功", Toast.LENGTH_SHORT).show();
                                // The caller receives result code 0 with resData=true, marking
                                // that the stored plans and notes were removed before this screen
                                // closes.
                                Intent intent = new Intent();
                                intent.putExtra("resData", true);
                                setResult(0,intent);
                                finish();

                            }
                        }).setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        //我的随笔
        tv_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this,MyNotesActivity.class);
                startActivity(intent);
            }
        });
        //我的小秘密
        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing password comes back as the empty default, which sends
                // showPasswordDialog into set-up mode.
                String str = (String) SPUtils.get(MineActivity.this,"secret_password","");
                showPasswordDialog(str);
            }
        });
    }
    //我的小秘密
    public void showPasswordDialog(final String password) {
        // A fresh dialog is built on every call. The password argument is fixed for this dialog's
        // lifetime; a null or empty value selects set-up mode and anything else selects verify
        // mode.
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        Window window = dialog.getWindow();
        // If the dialog has no window, no layout or listeners are set up, and the bare dialog is
        // still shown at the end.
        if (window != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_secret_password, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            //注意此处 一定要set一个contentView，
            //实际上是给这个dialog设置一个布局
            window.setContentView(view);
            // Sets the dialog window itself to full width so the MATCH_PARENT view above has the
            // screen width to fill.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            final TextView titleView = view.findViewById(R.id.tv_title);

            final EditText et_password = view.findViewById(R.id.et_password);
            final EditText et_password1 = view.findViewById(R.id.et_password1);
            final TextView forgetView = view.findViewById(R.id.tv_forget);
            final Button button = view.findViewById(R.id.tv_complete);
            // Set-up mode shows both the entry and confirm fields and hides the forget link, since
            // no password exists yet.
            if (TextUtils.isEmpty(password)){//设置密码
                //请设置密码
                titleView.setText("请设置密码");
                et_password.setVisibility(View.VISIBLE);
                et_password1.setVisibility(View.VISIBLE);
                forgetView.setVisibility(View.GONE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order and stop at the first failure with a toast: empty,
                        // shorter than 6 characters, empty confirmation, then mismatch. For
                        // example, "abc12" fails the length check even when both fields match,
                        // while "abc123" with "abc124" passes the length check and fails only on
                        // equality.
                        if (TextUtils.isEmpty(et_password.getText())){
                            Toast.makeText(MineActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (et_password.getText().toString().length()<6){
                            Toast.makeText(MineActivity.this,"密码最少6位",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(et_password1.getText())){
                            Toast.makeText(MineActivity.this,"请再次输入密码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!et_password.getText().toString().equals(et_password1.getText().toString())){
                            Toast.makeText(MineActivity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The set-up dialog is dismissed and the new password saved before the
                        // reopen, so the user next sees the verify prompt for the value just
                        // stored.
                        dialog.dismiss();
                        SPUtils.put(MineActivity.this,"secret_password",et_password.getText().toString());
                        //再次判断密码
                        showPasswordDialog(et_password.getText().toString());
                    }
                });

            }else {
                //请验证密码
                titleView.setText("请验证密码");
                // Verify mode shows a single field plus the forget link.
                et_password.setVisibility(View.VISIBLE);
                et_password1.setVisibility(View.GONE);
                forgetView.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(et_password.getText())){
                            Toast.makeText(MineActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The entry is compared by exact string equality against the password
                        // passed into this call; storage is not read again.
                        if (!et_password.getText().toString().equals(password)){
                             Toast.makeText(MineActivity.this,"密码不正确",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The secret list opens only on a match, and the dialog closes after that
                        // activity is started.
                        Intent intent = new Intent(MineActivity.this,MySecretActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                // Forgetting removes both the stored password and the "secret" list that
                // MySecretActivity reads, so the next tap on the row starts set-up from scratch.
                forgetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(MineActivity.this)
                                .setMessage("清空密码同时会删除所有的小秘密，是否清空密码？")
                                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //清空
                                        SPUtils.remove(MineActivity.this,"secret_password");
                                        SPUtils.remove(MineActivity.this,"secret");
                                        // Both the confirmation alert and the password dialog
                                        // close, which leaves the user on this screen.
                                        dialogInterface.dismiss();
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                    }
                });
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
