/*
 * Serves as a shared parent activity for the app's screens. It holds the logged-in user, keyboard
 * handling, analytics hooks, the title-bar wiring and a set of ready-made dialogs. onCreate reads
 * the current user when a stored login record exists, registers with AppManager and subscribes to
 * EventBus. The three onDataSynEvent handlers then keep the user field current as login, error and
 * user-info events arrive, and onDestroy undoes both registrations. Subclasses hook in by
 * overriding onclickRightNext and exchange, which have empty bodies here. The buy dialog writes
 * the chosen colour and spec into fields that its submit button packs, with the shown quantity and
 * total, into an intent for ProductOrderSubmitActivity.
 */
package com.normelor.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.CommonAlertDialog;
import cn.pedant.SweetAlert.DescAlertDialog;
import cn.pedant.SweetAlert.ExchangeAlertDialog;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.normelor.app.LoginActivity;
import com.normelor.app.R;
import com.normelor.app.activity.ProductOrderSubmitActivity;
import com.normelor.app.download.BaseDialog;
import com.normelor.app.util.AppManager;
import com.normelor.app.util.ShareUtil;
import com.normelor.app.util.ToastUtil;
import com.normelor.app.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.sdk.bean.ProductDetail;
import com.sdk.bean.UpdateInfo;
import com.sdk.event.user.ErrorEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sdk.helper.GlobalDbHelper;
import com.sdk.utils.CollectionUtil;
import com.ui.widget.FlowRadioGroup;
import com.ui.widget.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the onBack, setTitle and onNext hooks it overrides from AbstractActivity. Its public
 * fields are read and written directly by subclasses.
 */
public class BaseActivity extends AbstractActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Holds this activity itself, set at construction, so anonymous listeners can pass it as a
     * Context without writing BaseActivity.this.
     */
    public Context mContext = this;
    /**
     * Null until onCreate assigns the input method service.
     */
    public InputMethodManager manager;
    /**
     * Null when no one is logged in. onCreate sets it, and the LoginEvent, ErrorEvent and
     * UserEvent handlers replace it. The LoginEvent handler runs on a background thread while the
     * other two run on the main thread, so writes can come from either thread.
     */
    public User user;
    public View contentView;
    /**
     * The dialog from the latest showBottomDialog or showShareDialog call. Each call replaces it,
     * and dismissBottomDialog closes only the one held here. showBuyDialog builds its own local
     * dialog, which shadows this field.
     */
    public Dialog bottomDialog;

    /**
     * Assigned in showBuyDialog and read later by its submit, add and remove listeners. Each new
     * buy dialog repoints them to its own views.
     */
    private TextView tv_coin_count,tv_buy_count;
    private ShareUtil shareUtil;
    /**
     * Update download builder kept from the last sendRequest call.
     */
    private DownloadBuilder builder;

    /**
     * One progress HUD shared by showProgressDialog and disProgressDialog, so these methods manage
     * at most one visible HUD at a time.
     */
    private ProgressHUD progressDialog;

    /**
     * Current buy-dialog selections. color is the shown name of the checked colour, colorValue the
     * string stored in that button's tag, and spec the checked spec text. They outlive the dialog
     * and go into the order intent on submit.
     */
    private String color;
    private String spec;
    private String colorValue;

    private int buyNum;
    /**
     * 返回按钮
     */
    @Override
    public void onBack(View v) {
        // Finishing through finish() means a click here also gets the keyboard hiding and
        // slide-out animation done there.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void setTitle(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * @param next        点击区域
     * @param view        某个View
     * @param bgId        图片资源
     */
    @Override
    public void onNext(View next, View view, String content, int bgId) {
        // The target view is made visible and filled by its type. A TextView, including a Button,
        // gets content, and an ImageView gets bgId. Any other view is only shown.
        view.setVisibility(View.VISIBLE);
        if (view instanceof TextView) {
            ((TextView) view).setText(content);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(bgId);
        }
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delegates to onclickRightNext, so subclasses override that hook rather than
                // rewiring the click.
                onclickRightNext();
            }
        });
    }

    /**
     * Empty by default. Subclasses override it to react to the control set up by onNext.
     */
    public void onclickRightNext() {

    }

    /**
     * Returns the CoreService singleton for subclasses.
     */
    public CoreService getService() {
        return CoreService.getInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added to the window, so
        // it comes first; requesting it after content exists makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Uses mContext, which is already this activity because field initialisers run before
        // onCreate.
        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A stored login record decides whether the current user is read from the login manager.
        // Without one, user stays null whatever the login manager holds.
        LoginUser loginToken = GlobalDbHelper.getInstance().getLoginUser();
        if (loginToken != null) {
            user = CoreService.getInstance().getLoginManager().getCurrentUser();
        } else {
            user = null;
        }
        // Registers this activity with AppManager; finish and onDestroy both hand it back through
        // finishActivity.
        AppManager.getInstance().addActivity(this);
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Enter is consumed on both key down and key up and never reaches the focused view. It
        // only hides the soft keyboard, and only when a view holds the focus.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Runs on an EventBus background thread rather than the main thread. LOGIN opens LoginActivity
     * in a new task, passing the event's index as the "index" extra. LOGIN_SUCCESS rereads the
     * user from the login manager, and LOGOUT signs out of EMClient and clears the user.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(LoginEvent event) {
        switch (event.getEvent()) {
            case LOGIN:
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("index",event.getIndex());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case LOGIN_SUCCESS:
                this.user = CoreService.getInstance().getLoginManager().getCurrentUser();
                break;
            case LOGOUT:
                EMClient.getInstance().logout(true);
                this.user = null;
                break;
            default:
                break;
        }
    }




    /**
     * Each of the codes 301 through 306 ends the session here: EMClient logout, GlobalDbHelper
     * logout, then user becomes null. Any other error code leaves state unchanged in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ErrorEvent event) {
        switch (event.getEvent()) {
            case ERROR_CODE_301:
            case ERROR_CODE_302:
            case ERROR_CODE_303:
            case ERROR_CODE_304:
            case ERROR_CODE_305:
            case ERROR_CODE_306:
                EMClient.getInstance().logout(true);
                GlobalDbHelper.getInstance().logout();
                this.user = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        Utils.createCacheFiles();
        // The MobclickAgent onResume and onPause calls are paired across these two callbacks so
        // each visible period of the activity is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // peekDecorView does not create the decor view. Together with the token check, this skips
        // hiding when the window was never built or is no longer attached.
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // finish also calls finishActivity, so an activity closed through finish reaches this call
        // a second time for the same instance.
        AppManager.getInstance().finishActivity(this);
        // Matches the register in onCreate; after this no events are delivered to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // The keyboard hiding and the slide transition run after super.finish.
        // overridePendingTransition takes effect only when called right after finish or
        // startActivity.
        super.finish();
        AppManager.getInstance().finishActivity(this);
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Hides the keyboard using this activity's own window token, and does nothing while the
        // decor view is missing or detached.
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 加载对话框
     */
    public void showProgressDialog(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        // A new HUD is made only when none exists or the previous one is no longer showing.
        // Repeated calls while one is visible keep the first message and listener.
        if (progressDialog== null || (progressDialog!= null&&!progressDialog.isShowing())) {
            progressDialog = ProgressHUD.show(context,message,cancelable,cancelListener);
        }
    }

    public void disProgressDialog() {
        // Does nothing when no HUD was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * @param content 提示内容
     */
    public void showToast(final String content) {
        // runOnUiThread shows the toast at once when already on the UI thread and queues it
        // otherwise, so callers on any thread can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,content,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param
     * @param content
     * @param
     * 中间出一个小框
     */
    public void showWishToast(final String name, final String content, final String path) {
        // name, content and path go unchanged to ToastUtil with the centred layout, on the UI
        // thread like showToast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil toastUtil = new ToastUtil(mContext, R.layout.toast_center_horizontal, name,content,path);
                toastUtil.show();
            }
        });
    }

    /**
     * Only the dialog currently held in bottomDialog is closed; the buy dialog is not reachable
     * from here.
     */
    public void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 快速执行一个dialog
     */
    public void showBottomDialog(String[] items, View.OnClickListener listener) {
        // The field is replaced before building, so the cancel listener and dismissBottomDialog
        // both act on this newest dialog.
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        // Inflated with a null parent, so the view has no layout params until setContentView
        // attaches it. The width change below depends on that order.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);

        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // Each row's tag is its index in items, so the one shared listener can tell rows apart
        // through getTag(). For example, tapping the second of three items gives tag 1. An empty
        // array leaves only the cancel row.
        for (int i = 0; i < items.length; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
            TextView tv_item_text = (TextView) itemView.findViewById(R.id.tv_item_text);
            tv_item_text.setText(items[i]);
            tv_item_text.setTag(i);
            tv_item_text.setOnClickListener(listener);
            ll_content.addView(itemView);
        }
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The sheet spans the full screen width in pixels, and the BOTTOM gravity pins it to the
        // lower edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 快速执行一个对话框
     */
    public void alertDialog(Activity activity, int resId, String title, String confirmStr, String cancelStr, CommonAlertDialog.OnSweetClickListener oc) {
        // The 3 goes to the dialog constructor unchanged. The cancel button only dismisses with
        // animation, and oc receives the confirm click.
        CommonAlertDialog dialog = new CommonAlertDialog(activity, 3)
                .setTitleText(title)
                .setTopImage(resId)
                .setConfirmText(confirmStr)
                .setCancelClickListener(new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(oc);
        // TextUtils.isEmpty is true for both null and "", and either one hides the cancel button.
        // Any other text shows the button with that label.
        if (TextUtils.isEmpty(cancelStr)) {
            dialog.showCancelButton(false);
        } else {
            dialog.showCancelButton(true);
            dialog.setCancelText(cancelStr);
        }
        dialog.show();
    }

    /**
     * 快速执行带描述的的一个对话框
     */
    public void alertDescDialog(Activity activity, Drawable topImage, String title, String confirmStr, String cancelStr, DescAlertDialog.OnSweetClickListener oc) {
        // Unlike alertDialog, the cancel button is hidden on every call here, although cancelStr
        // and a dismissing cancel listener are still set.
        new DescAlertDialog(activity, 3)
                .setTitleText(title)
                .setTopImage(topImage)
                .setCancelText(cancelStr)
                .setConfirmText(confirmStr)
                .showCancelButton(false)
                .setCancelClickListener(new DescAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(DescAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(oc).show();
    }

    /**
     * 兑换
     */
    public void alertExchangeDialog(Activity activity,String lucky){
        // max is lucky divided by 10 with the remainder dropped; for example, "125" gives 12.
        // lucky must parse as a long. Long.valueOf throws NumberFormatException for anything else,
        // including null and "".
        final long max = Long.valueOf(lucky)/10;
        final ExchangeAlertDialog exchangeAlertDialog = new ExchangeAlertDialog(activity, 3)
                .setTitleText(lucky+"幸运积分")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new ExchangeAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(ExchangeAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new ExchangeAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(ExchangeAlertDialog sDialog) {
                        final EditText editText = (EditText) sDialog.findViewById(R.id.et_count);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // BigDecimal accepts decimals, and longValue truncates them. For
                                // example, "3.7" is compared as 3 against max.
                                if (!TextUtils.isEmpty(s.toString())) {
                                    BigDecimal bigDecimal = new BigDecimal(s.toString());
                                    if (bigDecimal.longValue() > max) {
                                        showToast("超出最大的兑换数量");
                                        // Replacing the text runs afterTextChanged again. The new
                                        // value equals max and is not above it, so that second
                                        // pass changes nothing and the chain stops.
                                        editText.setText(String.valueOf(max));
                                    }
                                }
                            }
                        });

                        //判断根据数量进行转换
                        if (editText.getText().toString().length() <= 0) {
                            // With an empty field, confirm only shows this toast and the dialog
                            // stays open.
                            showToast("请输入大于0的整数");
                            return;
                        }

                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            BigDecimal bigDecimal = new BigDecimal(editText.getText().toString());
                            // An amount over the cap is reset to max and the dialog stays open, so
                            // the user confirms again with the capped value. With max 12,
                            // confirming 20 shows the toast and leaves 12 in the field.
                            if (bigDecimal.longValue() > max) {
                                showToast("超出最大的兑换数量");
                                editText.setText(String.valueOf(max));
                                return;
                            }
                            // intValue narrows the amount to an int, dropping any fraction, before
                            // it reaches the exchange hook.
                            exchange(bigDecimal.intValue());
                        }
                        // Reached only once a non-empty amount within max has been passed to
                        // exchange.
                        sDialog.dismissWithAnimation();
                    }
                });

        // The views are looked up after show, because a dialog that sets its layout in onCreate
        // has no child views before that.
        exchangeAlertDialog.show();
        final EditText editText = (EditText) exchangeAlertDialog.findViewById(R.id.et_count);
        // Caps typed input at max as it changes. With max 12, typing 15 shows the toast and
        // replaces the text with 12.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    BigDecimal bigDecimal = new BigDecimal(s.toString());
                    if (bigDecimal.longValue() > max) {
                        showToast("超出最大的兑换数量");
                        editText.setText(String.valueOf(max));
                    }
                }
            }
        });

        //选择最大可兑换值
        Button btn_exchange = (Button) exchangeAlertDialog.findViewById(R.id.btn_exchange);
        // Fills in max. The watcher also sees this text and leaves it unchanged because it is not
        // above max.
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(max+"");
                hideSoftInput();
            }
        });
    }

    /**
     * Empty hook that the exchange dialog's confirm calls with the entered amount. Subclasses
     * override it to act on that amount.
     */
    public void exchange(int num) {

    }

    public void showBuyDialog(ProductDetail detail, View.OnClickListener listener) {
        // A local dialog rather than the bottomDialog field, so dismissBottomDialog does not reach
        // it. Its own listeners dismiss it on submit.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        // color is cleared for each dialog, so a product with no colour options submits an empty
        // colour name.
        color = "";
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_buy_bottom, null);
        //颜色属性
        FlowRadioGroup rg_color = (FlowRadioGroup) contentView.findViewById(R.id.rg_color);
        rg_color.removeAllViews();
        setSpacing(rg_color, 12, 8);
        for (int k = 0; k < detail.getColor().size(); k++) {
            RadioButton radiobutton = (RadioButton) getLayoutInflater().inflate(R.layout.dialog_buy_radiobutton, null);
            radiobutton.setText(detail.getColor().get(k).getName());
            // The colour name is the button text, and its value rides in the tag. Both the
            // preselection and onCheckedChanged read them back from there.
            radiobutton.setTag(detail.getColor().get(k).getColor());
            rg_color.addView(radiobutton);
        }

        // The first colour is checked before the listener below is attached, so this preselection
        // does not run onCheckedChanged; its name and value are taken here.
        if (rg_color.getChildCount() > 0) {
            ((RadioButton) rg_color.getChildAt(0)).setChecked(true);
            color = ((RadioButton) rg_color.getChildAt(0)).getText().toString();
            colorValue = (String) rg_color.getChildAt(0).getTag();
            ((RadioButton) rg_color.getChildAt(0)).setTextColor(getResources()
                    .getColor(R.color.order_red));
        }

        // On each change, the checked button turns order_red and every other button text_dark, so
        // exactly one colour stays highlighted.
        rg_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                colorValue = (String) rb.getTag();
                color = rb.getText().toString();

                for (int i = 0; i < group.getChildCount(); i++) {
                    if (i == group.indexOfChild(rb)) {
                        ((RadioButton) group.getChildAt(i)).setTextColor(
                                getResources().getColor(R.color.order_red));
                    } else {
                        ((RadioButton) group.getChildAt(i)).setTextColor(
                                getResources().getColor(R.color.text_dark));
                    }
                }
            }
        });

        //规格属性
        final FlowRadioGroup rg_params = (FlowRadioGroup) contentView.findViewById(R.id.rg_params);
        rg_params.removeAllViews();
        List<String> list_spec = new ArrayList<>();
        setSpacing(rg_params, 12, 8);
        // Options are separated by semicolons. "S;M,L" gives two options, "S" and "M,L". "S,M"
        // has no semicolon, so it stays one option.
        if (detail.getSpec().contains(";")) {
            String[] specs = detail.getSpec().split(";");
            // split drops trailing empty strings. "S;" splits to just ["S"], with length 1, so the
            // else branch adds the raw "S;" as a single option. "S;;M" gives three options, the
            // middle one empty.
            if (specs.length > 1) {
                for (int k = 0; k < specs.length; k++) {
                    list_spec.add(specs[k]);
                }
            } else {
                list_spec.add(detail.getSpec());
            }
        } else {
            list_spec.add(detail.getSpec());
        }

        for (int k = 0; k < list_spec.size(); k++) {
            String specName = list_spec.get(k);
            RadioButton radiobutton = (RadioButton) getLayoutInflater().inflate(R.layout.dialog_buy_radiobutton, null);
            radiobutton.setText(specName);
            rg_params.addView(radiobutton);
        }

        // list_spec always holds at least one entry, so this group always has a first option to
        // check and take as spec. Like the colour preselection, this happens before the listener
        // is set.
        if (rg_params.getChildCount() > 0) {
            ((RadioButton) rg_params.getChildAt(0)).setChecked(true);
            spec = ((RadioButton) rg_params.getChildAt(0)).getText().toString();
            ((RadioButton) rg_params.getChildAt(0)).setTextColor(getResources()
                    .getColor(R.color.order_red));
        }

        rg_params.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // Spec buttons carry no tag, so only their text is kept. The highlight loop below
                // works the same way as for colours.
                spec = rb.getText().toString();

                for (int i = 0; i < group.getChildCount(); i++) {
                    if (i == group.indexOfChild(rb)) {
                        ((RadioButton) group.getChildAt(i)).setTextColor(
                                getResources().getColor(R.color.order_red));
                    } else {
                        ((RadioButton) group.getChildAt(i)).setTextColor(
                                getResources().getColor(R.color.text_dark));
                    }
                }
            }
        });


        //提交订单
        TextView tv_submit = (TextView) contentView.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets ProductOrderSubmitActivity with the product and the
                // current selections. buy_num and totalPrice are read from the text views as
                // displayed. Without a user, a LOGIN event is posted with index -1, which the
                // background handler turns into LoginActivity. The dialog closes in both cases.
                if (user != null) {
                    Intent intent = new Intent(mContext, ProductOrderSubmitActivity.class);
                    intent.putExtra("detail", detail);
                    intent.putExtra("color", color);
                    intent.putExtra("colorValue", colorValue);
                    intent.putExtra("spec", spec);
                    intent.putExtra("buy_num", tv_buy_count.getText().toString());
                    intent.putExtra("totalPrice", tv_coin_count.getText().toString());
                    startActivity(intent);
                } else {
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN, -1, ""));
                }
                bottomDialog.dismiss();
            }
        });


        //显示商品信息
        ImageView pic = (ImageView) contentView.findViewById(R.id.iv_pic);
        ImageView iv_add = (ImageView) contentView.findViewById(R.id.iv_add);
        ImageView iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete);
        tv_coin_count = (TextView) contentView.findViewById(R.id.tv_coin_count);
        TextView tv_product_name = (TextView) contentView.findViewById(R.id.tv_product_name);
        tv_buy_count = (TextView) contentView.findViewById(R.id.tv_buy_count);
        // Image, price and name are filled only when the product has at least one image, and the
        // first image is the one loaded.
        if (detail != null && !CollectionUtil.isEmpty(detail.getImg())) {
            // The image load is skipped once this activity is finishing.
            if (!this.isFinishing())
                Glide.with(this)
                        .load(detail.getImg().get(0))
                        .crossFade()
                        .placeholder(R.drawable.default_avatar)
                        .into(pic);
            // The total starts as the unit price string. The add and remove handlers rewrite it as
            // price times count.
            tv_coin_count.setText(detail.getPrice());
            tv_product_name.setText(detail.getName());
        }

        //增加数量
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count rises by one and the total becomes price × count in long arithmetic.
                // For example, price "50" with the count going from 2 to 3 shows 150. The price
                // must be a whole number, since Long.valueOf rejects text such as "50.00".
                tv_buy_count.setText(String.valueOf(Integer.valueOf(tv_buy_count.getText().toString()) + 1));
                tv_coin_count.setText(String.valueOf(Long.valueOf(detail.getPrice())
                        * Long.valueOf(tv_buy_count.getText().toString())));
            }
        });

        //减少
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrement stops at 1, so this button never takes the count below one. From 3
                // at price 50, it shows 2 and 100.
                if (Integer.valueOf(tv_buy_count.getText().toString()) > 1) {
                    tv_buy_count.setText(String.valueOf(Integer.valueOf(tv_buy_count.getText().toString()) - 1));
                    tv_coin_count.setText(String.valueOf(Long.valueOf(detail.getPrice())
                            * Long.valueOf(tv_buy_count.getText().toString())));
                }
            }
        });

        bottomDialog.setContentView(contentView);
        // As in showBottomDialog, these layout params exist only because setContentView has just
        // attached the view.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 设置选项间距
     *
     * @param cg
     * @param widthdp
     * @param heightdp
     */
    private void setSpacing(FlowRadioGroup cg, int widthdp, int heightdp) {
        // widthdp and heightdp reach the group unchanged; any conversion from dp is left to
        // FlowRadioGroup.
        cg.setHorizontalSpacing(widthdp);
        cg.setVerticalSpacing(heightdp);
    }


    /**
     * @param listener 加载dialog
     */
    public void showShareDialog(View.OnClickListener listener) {
        // Uses the same sheet layout as showBottomDialog, but with one share row instead of a
        // list. Its three targets share one listener and set no tags, so the listener can tell
        // them apart only by view id.
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);

        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_item_share, null);
        TextView tv_item_qq = (TextView) itemView.findViewById(R.id.tv_qq_share);
        tv_item_qq.setOnClickListener(listener);
        TextView tv_item_wechat_share = (TextView) itemView.findViewById(R.id.tv_wechat_share);
        tv_item_wechat_share.setOnClickListener(listener);
        TextView tv_item_wechat_circle_share = (TextView) itemView.findViewById(R.id.tv_wechat_circle_share);
        tv_item_wechat_circle_share.setOnClickListener(listener);
        ll_content.addView(itemView);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    /**
     * Runs on the main thread. A successful user-info fetch replaces user with the event's copy,
     * and any other user event is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event){
        switch (event.getEvent()){
            case FETCH_USERINFO_SUCCES:
                this.user = event.getUser();
                break;
            default:
                break;
        }
    }

    /**
     * 键盘弹出
     */
    public void showInput(final EditText view){
        // Focus is requested on the calling thread first; the keyboard request follows after a
        // delay.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        //显示软键盘
        final Timer timer = new Timer();
        // showSoftInput runs once, 300 ms later, on the Timer's own thread. The task then cancels
        // the timer so that thread can end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * 申请权限
     */
    public void requestPermission(){
        // Every callback only logs or does nothing. The result of the permission request does not
        // change any state in this class.
        HiPermission.create(this)
                .animStyle(R.style.PermissionAnimFade)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        Log.i(TAG, "onClose");
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        Log.i(TAG, "onDeny");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Log.i(TAG, "onGuarantee");
                    }
                });
    }

    /**
     * @param upgrade
     * APP更新
     */
    public void sendRequest(UpdateInfo.UpgradeBean upgrade) {
        // downloadOnly skips the library's own version request and uses the UIData built from
        // upgrade directly. The settings force a fresh download, suppress the progress and failure
        // dialogs, show a notification, and replace the library's prompt with the custom dialog.
        builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        createUIData(upgrade));
        builder.setForceRedownload(true);
        builder.setShowDownloadingDialog(false);
        builder.setShowNotification(true);
        builder.setShowDownloadFailDialog(false);
        builder.setCustomVersionDialogListener(createCustomDialog());
        builder.excuteMission(this);
    }

    /**
     * Title and content come from the UIData built in createUIData, and touching outside the
     * dialog does not close it.
     */
    private CustomVersionDialogListener createCustomDialog()
    {
        return new CustomVersionDialogListener()
        {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle)
            {
                BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.alert_update_dialog);
                TextView titleTextView = (TextView) baseDialog.findViewById(R.id.title_text);
                titleTextView.setText(versionBundle.getTitle());
                TextView contentTextView = (TextView) baseDialog.findViewById(R.id.content_text);
                contentTextView.setText(versionBundle.getContent());
                baseDialog.setCanceledOnTouchOutside(false);
                return baseDialog;
            }
        };
    }

    private NotificationBuilder createCustomNotification()
    {
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.drawable.app_logo)
                .setTicker("custom_ticker")
                .setContentTitle("custom title")
                .setContentText(getString(R.string.custom_content_text));
    }

    /**
     * The title is the fixed prefix followed by the new version string, and the same string is set
     * as the version. The description becomes the dialog's content text.
     */
    private UIData createUIData(UpdateInfo.UpgradeBean upgrade) {
        UIData uiData = UIData.create();
        uiData.setTitle("发现新版本:"+upgrade.getNew_version());
        uiData.setDownloadUrl(upgrade.getDownload_url());
        uiData.setVersion(upgrade.getNew_version());
        uiData.setContent(upgrade.getDesc());
        return uiData;
    }

    /**
     * The cast throws ClassCastException for any context that is not an Activity, such as the
     * application context. Otherwise the result is true only while the activity is neither
     * destroyed nor finishing.
     */
    public boolean isValidContext(Context c) {
        Activity activity = (Activity) c;
        return !activity.isDestroyed() && !activity.isFinishing();
    }
}
