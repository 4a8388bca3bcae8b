/*
 * First-run guide screen: a ViewPager shows one centered TextView per PAGES entry and the start
 * button appears only on the last page. Start and skip both record the guide as seen, open
 * MainActivity and close this screen.
 */
package com.normelor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;

/**
 * First-run guide: a few pages, then the main screen. Storing guidePage=true ends the first run.
 */
public class GuidePageActivity extends BaseActivity {

    /**
     * One page per entry, with title and body split by a newline; adding an entry adds a page,
     * since getCount reads the length.
     */
    private static final String[] PAGES = {"许愿\n用许愿币许下心愿，获得幸运号码",
            "幸运积分\n幸运号码开出即得幸运积分", "积分商城\n幸运积分兑换许愿币和好礼"};

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_start)
    Button btnStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        ButterKnife.bind(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built in code, not inflated from a layout.
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(PAGES[position]);
                // The view must be added to the container and returned, since isViewFromObject
                // matches pages by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button, and moving back from it hides
                // the button again.
                btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick({R.id.btn_start, R.id.tv_skip})
    public void onViewClicked(View view) {
        // Both buttons store the flag, and finish keeps this screen out of the back stack, so Back
        // from the main screen does not return here.
        PreferencesUtil.put(mContext, AppConstants.guidePage, true);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}
