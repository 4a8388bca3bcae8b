/*
 * Checks two settings flows against the test server. A 2048-byte file under the cache dir must
 * show as 2.00KB, and it must be gone once the confirm dialog is accepted. The agreement page
 * opened from About and the help page opened from the third main tab must both land in the web
 * page screen on the right server path. assertPage checks the title, the URL the WebView loaded
 * and the body fetched from that URL. awaitText polls a TextView until it holds the text exactly.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.ServerTest;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the cache size shown and cleared; the agreement page (from About) and the help centre (from the 我的 tab). */
public class SettingTest extends ServerTest {

    @Test
    public void showsTheCacheSizeAndClearsIt() throws Exception {
        // 2048 bytes is exactly 2 KB, shown as "2.00KB"; because the file sits in a subfolder, the
        // size must include nested files.
        File cached = new File(app().getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity setting = start(new Intent(app(), SettingActivity.class));
        awaitText((TextView) setting.findViewById(R.id.tv_clear_data), "2.00KB");

        setting.findViewById(R.id.rl_clear_data).performClick();
        Dialog confirm = dialog();
        assertEquals("确定要清空缓存吗?", ((TextView) confirm.findViewById(R.id.title_text)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        // After confirming, the label drops to "0B" and the file itself must be deleted, not only
        // the number shown.
        awaitText((TextView) setting.findViewById(R.id.tv_clear_data), "0B");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void theAgreementOpensFromAboutAndTheHelpCentreFromTheMyTab() throws Exception {
        start(new Intent(app(), AboutActivity.class)).findViewById(R.id.rl_agreement).performClick();
        assertPage(follow(), "服务协议", "apis/data/reg_protocol", "用户服务协议");

        // guideView is set to true before MainActivity starts, as the update test also does for
        // that screen.
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        Activity main = start(new Intent(app(), MainActivity.class));
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(2);
        // Idling the main looper runs the tab switch's pending work before rl_help is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_help).performClick();
        assertPage(follow(), "帮助中心", "apis/data/help_feedback", "帮助中心");
    }

    /** The page screen shows the title and loads the server's page (whose own title is given). */
    private static void assertPage(Activity page, String title, String path, String pageTitle) throws Exception {
        assertEquals(WebUrlActivity.class, page.getClass());
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL must match the local server's port and the path exactly.
        assertEquals("http://127.0.0.1:" + server.port() + "/" + path, url);
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token, which must
            // contain the given title element.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>" + pageTitle + "</title>"));
        }
    }

    /**
     * The text doubles as await's description, and the callable is polled until the view shows
     * exactly that text.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        await(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
