/*
 * Edits one text value and returns it to the calling screen. The title and current value come from
 * the intent extras, and the field is focused with the keyboard opened after a short delay. The
 * confirm button trims the text and, if it is not empty, returns it as the "name" extra with
 * RESULT_OK and finishes; otherwise it shows a toast and stays open.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.ui.widget.text.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class EditTextNameActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.et_username)
    ClearEditText etUsername;

    private String hint="";
    private String title;
    private String name;
    private boolean isTeacherHelpActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_name);
        ButterKnife.bind(this);
        onBack(llLeft);
        onNext(llRight,tvRightText,"确定",0);
        title=getIntent().getStringExtra("title");
        setTitle(tvTitle,title);
        name=getIntent().getStringExtra("name");
        isTeacherHelpActivity=getIntent().getBooleanExtra("TeacherHelpActivity",false);
        initView();
    }

    /**，打开输入法
     *
     */
    private void initView() {
        etUsername.setText(name);
        etUsername.setHint(hint);
        showInput(etUsername);
    }



    @Override
    public void onclickRightNext() {
        // Closes the keyboard before the activity may finish.
        hiddenInput(this);
        // The result intent is only a carrier for the extra, so the class it names does not affect
        // what the caller receives in onActivityResult.
        Intent intent=new Intent(mContext, UserInfoActivity.class);
        intent.putExtra("name",etUsername.getText().toString().trim());
        // The check runs on the trimmed text, so input made only of spaces is rejected, and " Tom
        // " comes back as "Tom".
        if(!TextUtils.isEmpty(etUsername.getText().toString().trim())) {
            setResult(RESULT_OK, intent);
            finish();
        }else{
            showToast("请输入昵称");
        }


    }


    /**
     * 主动弹出输入法
     */
    @Override
    public void showInput(final EditText edit)
    {
        // The field must be focusable in touch mode before requestFocus can move focus to it.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // The keyboard request runs 300 ms later on a Timer thread, after focus has settled,
        // rather than right after requestFocus. The timer then ends, and its thread with it.
        final Timer timer=new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                // This runs on the Timer's own thread, not the main thread, and reaches the input
                // service through mContext.
                InputMethodManager inputManager=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit,0);
                timer.cancel();
            }
        },300);
    }

    /**
     * 收起输入法
     */
    public void hiddenInput(Activity activity) {
        // Hides the keyboard through the window of whichever view has focus. HIDE_NOT_ALWAYS
        // leaves a keyboard open that the user opened explicitly.
        manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings when the activity is destroyed.
        ButterKnife.bind(this).unbind();
    }
}
