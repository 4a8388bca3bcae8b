/*
 * Drives the profile screen under Robolectric as a logged-in user against the test server. The
 * avatar is replaced twice, first through the gallery pick intent and then through the camera
 * capture intent, and each result is fed back by hand. openProfile starts the screen with the
 * login manager's current user. pickAvatar and clickText reach the bottom sheet's items by their
 * text, and writePicture supplies the picked or captured PNG. awaitNewAvatar ties each result to
 * the upload event, the reloaded user and the image served at the returned URL. The nickname,
 * gender and birthday edits run in that order and are checked again after a fresh login; the event
 * log is cleared before the gender and birthday waits so an earlier update event cannot satisfy
 * them.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.app.R;
import com.sdk.event.user.FileEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (UserInfoActivity): avatar, nickname, gender and birthday. */
public class ProfileTest extends MeScreens {

    /**
     * The extra carries the login manager's current user, so a login must run before this is
     * called, as both tests do; the activity from start is cast without a check.
     */
    private UserInfoActivity openProfile() throws Exception {
        Intent intent = new Intent(app(), UserInfoActivity.class);
        intent.putExtra("userInfo", CoreService.getInstance().getLoginManager().getCurrentUser());
        return (UserInfoActivity) start(intent);
    }

    /** Taps rl_user_head and the bottom sheet's item, and returns the system intent the app then starts. */
    private static ShadowActivity.IntentForResult pickAvatar(UserInfoActivity profile, String item) {
        profile.findViewById(R.id.rl_user_head).performClick();
        clickText(profile.bottomDialog.findViewById(R.id.ll_content), item);
        // The intent for result is read after the item's click, so it is the one that item
        // launched, or null if the click started nothing.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /**
     * Searches depth-first from view and clicks the first TextView whose characters equal text
     * exactly; contentEquals compares the CharSequence content, so styled text still matches.
     * Returns false when nothing is clicked.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, so a non-matching leaf returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // A match whose performClick returns false (no listener) does not end the search, so a
            // later view with the same text is tried next.
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new BufferedImage is zero-filled, so this writes an all-black width by height RGB PNG.
     */
    private static void writePicture(OutputStream out, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        // Flushing first means the bytes reach the stream even when close throws below.
        out.flush();
        try {
            out.close();
        } catch (RuntimeException e) {
            // Closing a content stream under Robolectric needs access the JDK's modules refuse; the bytes are written.
        }
    }

    /** Waits for the upload's answer and the reload after it, checks the served picture, and returns the shown one. */
    private Drawable awaitNewAvatar(final UserInfoActivity profile, Drawable before) throws Exception {
        // The assertion message is the URL itself, so a failure shows what the upload answered.
        final String url = awaitEvent(FileEvent.class, FileEvent.EventType.UPLOAD_AVATAR_SUCCES).getAvatarUrl();
        assertTrue(url, url.contains("/upload/avatar_10001_"));
        // Waits until the screen's user holds the same URL, which shows that the screen reloaded
        // the user after the upload.
        await("the reloaded user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(profile.user.getAvatar());
            }
        });
        // The served picture must be 800 by 800 whatever went in (1200x900, 900x1600 or 90x160),
        // so every input shape ends square at that size.
        BufferedImage served = ImageIO.read(new URL(url));
        assertEquals(800, served.getWidth());
        assertEquals(800, served.getHeight());
        // Returns the drawable now shown, which the caller keeps as the before value for the next
        // replacement.
        return awaitImage((ImageView) profile.findViewById(R.id.iv_my_avatar), before);
    }

    @Test
    public void aNewAvatarFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
        loginAsReturningUser("13800000001");
        UserInfoActivity profile = openProfile();
        // awaitImage is given null here; the drawable it returns is the baseline the gallery
        // replacement must differ from.
        Drawable shown = awaitImage((ImageView) profile.findViewById(R.id.iv_my_avatar), null);

        ShadowActivity.IntentForResult pick = pickAvatar(profile, "手机相册");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The file sits in the app's cache dir and comes back as a file Uri in the result's data,
        // the way a gallery pick returns its choice.
        File picture = new File(app().getCacheDir(), "gallery.png");
        writePicture(new FileOutputStream(picture), 1200, 900);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shown = awaitNewAvatar(profile, shown);

        pick = pickAvatar(profile, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
        // As a camera does: the picture goes to EXTRA_OUTPUT when asked for (FileProvider keeps the paths of the first
        // test that used it, so in a long test run it may refuse to share this one), else a small one comes back.
        Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // photo stays null when the intent asked for EXTRA_OUTPUT, so the result carries no data
        // and the screen must read the written file; otherwise a 90x160 bitmap comes back in the
        // "data" extra.
        Intent photo = null;
        if (output != null) {
            // 900x1600 is portrait, unlike the landscape gallery picture, so both orientations
            // reach the 800x800 check.
            writePicture(app().getContentResolver().openOutputStream(output), 900, 1600);
        } else {
            photo = new Intent().putExtra("data", Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, photo);
        // The gallery result's drawable is passed as before, so the camera replacement must change
        // the view again.
        awaitNewAvatar(profile, shown);
    }

    @Test
    public void nicknameGenderAndBirthdayAreSavedOnTheServerAndShownAgainAfterAReload() throws Exception {
        loginAsReturningUser("13800000002");
        UserInfoActivity profile = openProfile();
        // The user starts with nickname 锦鲤, gender 女 and birthday 00-00-00; the " | " separators
        // follow how visibleText joins the screen's texts.
        assertTrue(visibleText(profile).contains("昵称 | 锦鲤 | 性别 | 女 | 生日 | 00-00-00"));

        profile.findViewById(R.id.lr_nickname).performClick();
        // The nickname row starts the editor for a result, so the editor is built from that intent
        // here and its result is handed back by hand further down.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(EditTextNameActivity.class, edit.intent).setup().get();
        EditText name = editor.findViewById(R.id.et_username);
        assertEquals("锦鲤", name.getText().toString());
        shadowOf(editor).setCurrentFocus(name);
        // Whitespace alone must be refused: the editor stays open and the toast "请输入昵称" shows.
        name.setText("  ");
        editor.findViewById(R.id.ll_right).performClick();
        assertTrue("an empty name is refused", !editor.isFinishing());
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed, so the profile must show "小锦鲤".
        name.setText(" 小锦鲤 ");
        editor.findViewById(R.id.ll_right).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and intent go back to the profile as the result of the original
        // request.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        awaitText(profile, "昵称 | 小锦鲤");

        events.all.clear();
        profile.findViewById(R.id.rl_gender).performClick();
        Dialog sex = dialog();
        // The woman mark is visible because the user starts as 女; tapping rl_man must turn the
        // later reload into 男.
        assertEquals(View.VISIBLE, sex.findViewById(R.id.iv_woman).getVisibility());
        sex.findViewById(R.id.rl_man).performClick();
        awaitEvent(UserEvent.class, UserEvent.EventType.UPDATE_USERINFO_SUCCES);

        events.all.clear();
        profile.findViewById(R.id.rl_birthday).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = findDatePicker(date.getWindow().getDecorView());
        // DatePicker months are zero-based, so month 4 is May and the label reads 1995-05-20.
        picker.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(profile, "生日 | 1995-05-20");
        awaitEvent(UserEvent.class, UserEvent.EventType.UPDATE_USERINFO_SUCCES);

        // A new session takes the user from the server again.
        loginAsReturningUser("13800000002");
        assertTrue(visibleText(openProfile()).contains("昵称 | 小锦鲤 | 性别 | 男 | 生日 | 1995-05-20"));
    }

    /**
     * Searches the dialog's view tree depth-first for the first DatePicker and returns null if
     * there is none.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findDatePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
