/*
 * Lets the user view and edit the profile held in the inherited `user`: avatar, nickname, gender
 * and birthday. A new avatar comes from TakePhoto (camera or gallery, cropped to 800x800) and is
 * uploaded through the user manager. The nickname comes back from EditTextNameActivity through
 * onActivityResult, the gender from a custom dialog and the birthday from a date picker. Every
 * non-avatar edit changes `user` and calls updateUserInfo, which shows a progress dialog and sends
 * the whole record to the service. Results arrive as EventBus UserEvent and FileEvent on the main
 * thread; a successful update triggers a re-fetch, and the fetched user redraws the screen through
 * initData. TakePhoto needs its lifecycle and permission callbacks forwarded, which the overrides
 * below do.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.DateTimePickDialogUtil;
import com.normelor.app.util.MyLog;
import com.normelor.app.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.sdk.event.user.FileEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.utils.CollectionUtil;

import java.io.File;

import org.lorvolix.user.User;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Request code for the nickname editor, matched again in onActivityResult.
     */
    private static final int RESULT_NICKNAME = 0x1001;
    private static final int RESULT_CLIPPICTURE = 0x1002;
    @BindView(R.id.iv_my_avatar)
    ImageView ivMyAvatar;
    @BindView(R.id.rl_user_head)
    RelativeLayout rlUserHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.lr_nickname)
    RelativeLayout lrNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.rl_gender)
    RelativeLayout rlGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.iv_arrow_head)
    ImageView ivArrowHead;
    @BindView(R.id.iv_arrow_nickname)
    ImageView ivArrowNickname;
    @BindView(R.id.iv_arrow_gender)
    ImageView ivArrowGender;
    @BindView(R.id.iv_arrow_birthday)
    ImageView ivArrowBirthday;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        setTitle(tvTitle, "\u4e2a\u4eba\u4fe1\u606f");
        onBack(llLeft);
        initData(user);
        // Called with the saved bundle so TakePhoto can restore any capture or crop that was in
        // progress when the activity was recreated.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @OnClick({R.id.rl_user_head, R.id.lr_nickname, R.id.rl_gender, R.id.rl_birthday})
    public void onViewClicked(View view) {
        // A timestamp-named jpg path under a temp folder in external storage is built on every
        // click, but only the avatar branch uses it, as the crop output target; the parent folder
        // is created when absent.
        final File file = new File(Environment.getExternalStorageDirectory(), "/temp/"
                + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);

        switch (view.getId()) {
            case R.id.rl_user_head:

                showBottomDialog(new String[]{"\u62cd\u7167", "\u624b\u673a\u76f8\u518c"}, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tag of 0 starts a camera capture and a tag of 1 starts a gallery pick,
                        // both cropped to 800x800 into imageUri; the bottom dialog is dismissed
                        // for any tag.
                        int tag = (int) view.getTag();
                        switch (tag) {
                            case 0:
                                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions(800, 800));
                                break;
                            case 1:
                                getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions(800, 800));
                                break;
                        }
                        dismissBottomDialog();
                    }
                });
                break;
            case R.id.lr_nickname:
                Intent intent = new Intent(mContext, EditTextNameActivity.class);
                intent.putExtra("title", "\u4fee\u6539\u6635\u79f0");
                // The current nickname is passed in to prefill the editor; the edited value
                // returns under the "name" extra.
                intent.putExtra("name", user.getNickname());
                intent.putExtra("hint", "\u8bf7\u8f93\u5165\u6635\u79f0");
                startActivityForResult(intent, RESULT_NICKNAME);
                break;
            case R.id.rl_gender:
                // Passes the displayed gender text so the dialog can mark the current choice.
                showSexDialog(tvGender.getText().toString());
                break;
            case R.id.rl_birthday:
                // The picker starts from the displayed birthday and writes the chosen date into
                // tvBirthday; updateInfo then copies that text into user and saves it.
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
                        mContext, tvBirthday.getText().toString(), tvBirthday, true,
                        new DateTimePickDialogUtil.SelectListener() {

                            @Override
                            public void updateInfo() {
                                user.setBirthday(tvBirthday.getText().toString());
                                updateUserInfo(user);
                            }
                        });
                dateTimePickDialogUtil.dateTimePickDialog();
                break;
        }
    }

    /**
     * A null user leaves every view unchanged; the avatar load is skipped while the activity is
     * finishing, and mContext is cast to Activity for that check.
     */
    public void initData(User userInfo) {
        if (userInfo != null) {
            if (!((Activity) mContext).isFinishing()) {
                Glide
                        .with(mContext).load(userInfo.getAvatar())
                        .transform(new GlideCircleTransform(mContext)).
                        placeholder(R.drawable.default_my_avatar)
                        .into(ivMyAvatar);
            }
            tvNickname.setText(userInfo.getNickname());
            // A null or empty birthday shows the placeholder "00-00-00" instead.
            if (TextUtils.isEmpty(userInfo.getBirthday())) {
                tvBirthday.setText("00-00-00");
            }else {
                tvBirthday.setText(userInfo.getBirthday());
            }
            tvGender.setText(userInfo.getGender().replace("0", "\u7537").replace("1", "\u7537").replace("2", "\u5973"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, so its camera, gallery and crop requests complete
        // and reach takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode != RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case RESULT_NICKNAME:
                    String name = data.getStringExtra("name");
                    user.setNickname(name);
                    updateUserInfo(user);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A checkmark is shown only when `sex` equals one of the two display labels; any other text
     * hides both. Picking an option updates the label at once, stores code "1" or "2" in user,
     * saves, and dismisses; touches outside the dialog do not cancel it.
     */
    public void showSexDialog(String sex) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View sexView = inflater.inflate(R.layout.dialog_sex_view, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog_common);
        RelativeLayout rlMan = (RelativeLayout) sexView.findViewById(R.id.rl_man);
        RelativeLayout rlWoman = (RelativeLayout) sexView.findViewById(R.id.rl_woman);
        final ImageView manIV = (ImageView) sexView.findViewById(R.id.iv_man);
        final ImageView womanIV = (ImageView) sexView.findViewById(R.id.iv_woman);
        if (sex.equals("\u7537")) {
            manIV.setVisibility(View.VISIBLE);
        } else if (sex.equals("\u5973")) {
            womanIV.setVisibility(View.VISIBLE);
        } else {
            manIV.setVisibility(View.GONE);
            womanIV.setVisibility(View.GONE);
        }
        rlMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvGender.setText("\u7537");
                user.setGender("1");
                updateUserInfo(user);
                dialog.dismiss();
            }
        });
        rlWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvGender.setText("\u5973");
                user.setGender("2");
                updateUserInfo(user);
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sexView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The progress dialog shown here is dismissed by whichever UserEvent or FileEvent arrives
     * next.
     */
    void updateUserInfo(User userInfo) {
        showProgressDialog(mContext, "", true, null);
        getService().getUserManager().editUserInfo(userInfo);
    }

    //用户事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(UserEvent event) {
        // Every user event hides the progress dialog, including the fetch that follows a
        // successful update.
        disProgressDialog();
        switch (event.getEvent()) {
            case UPDATE_USERINFO_SUCCES:
                showToast("\u4fee\u6539\u6210\u529f");
                // Re-fetches the profile instead of trusting local edits; the answer comes back as
                // FETCH_USERINFO_SUCCES, which replaces user and redraws.
                getService().getUserManager().getUserInfo();
                break;
            case UPDATE_USERINFO_FAILED:
                showToast(event.getMsg());
                break;
            case FETCH_USERINFO_SUCCES:
                user = event.getUser();
                initData(user);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(FileEvent event) {
        // Upload success shows the returned URL at once, then sends the current user record
        // through updateUserInfo, whose success in turn triggers a re-fetch.
        disProgressDialog();
        switch (event.getEvent()) {
            case UPLOAD_AVATAR_SUCCES:
                showToast("\u4fee\u6539\u6210\u529f");
                String url = event.getAvatarUrl();
                if (!((Activity) mContext).isFinishing()) {
                    Glide
                            .with(mContext).load(url)
                            .transform(new GlideCircleTransform(mContext)).
                            placeholder(R.drawable.default_my_avatar)
                            .into(ivMyAvatar);
                }
                updateUserInfo(user);
                break;
            case UPLOAD_AVATAR_FAILED:
                showToast(event.getMsg());
                break;
        }
    }


    /*TakePhoto*/
    private TakePhoto takePhoto;
    /**
     * Stored only when a permission check returns WAIT, so onRequestPermissionsResult can hand the
     * pending TakePhoto call back once the user answers.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission outcome, together with the saved pending invocation, back to
        // TakePhoto.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily; the invocation-handler proxy routes TakePhoto calls through invoke()
        // below, where permissions are checked before the real TakePhotoImpl runs.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Options are rebuilt on every call, each time enabling TakePhoto's own gallery.
        configTakePhotoOption(takePhoto, true);
        return takePhoto;
    }

    private void configTakePhotoOption(TakePhoto takePhoto, boolean isWithOwnGallery) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(isWithOwnGallery);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    @Override
    public void takeSuccess(TResult result) {
        showImg(result);
    }

    /**
     * Uses only the first returned image's original path; a non-empty path starts an upload whose
     * result arrives as a FileEvent, and an empty one shows an error toast.
     */
    private void showImg(TResult images) {
        if (images == null || CollectionUtil.isEmpty(images.getImages())) {
            return;
        }
        String path = images.getImages().get(0).getOriginalPath();
        if (!TextUtils.isEmpty(path)) {
            showProgressDialog(mContext, "\u6b63\u5728\u4e0a\u4f20\u5934\u50cf", true, null);
            getService().getUserManager().uploadAvatar(new File(path));
        } else {
            showToast("\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    /**
     * Failures and cancellations are only logged; no toast is shown and no upload starts.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        MyLog.getLogger(TAG).d("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        MyLog.getLogger(TAG).d("takeCancel:" + getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Any type other than WAIT is returned unchanged for TakePhoto to act on.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Output X is the width and output Y is the height. For example, (800, 800)
     * gives a square 800x800 crop using TakePhoto's own crop tool.
     */
    private CropOptions getCropOptions(int height, int width) {
        CropOptions.Builder builder = new CropOptions.Builder();

        // Parameters arrive as (height, width) but the builder takes X then Y, so swapping the
        // arguments at a call site swaps the output dimensions.
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
