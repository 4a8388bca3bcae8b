/*
 * Shows wish records in two swipeable tabs, one fragment per entry of CHANNELS, and passes the
 * "id" extra from the starting intent to both fragments. initFragments fills mFragments and sets
 * the pager adapter. initIndicator then builds a pill-shaped tab strip whose taps change the page,
 * and ViewPagerHelper keeps the strip in step with swipes.
 */
package com.normelor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.fragment.AllWishLogFragment;
import com.normelor.app.fragment.MyWishLogFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class WishRecordActivity extends BaseActivity {

    /**
     * Tab labels. Their order must match the order in which initFragments adds fragments, because
     * the strip and the adapter both index by position and the adapter's count is this array's
     * length.
     */
    private static final String[] CHANNELS = new String[]{"我的许愿", "全部许愿"};

    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    private WishPagerAdapter mPagerAdapter;
    /**
     * Value of the "id" extra, null if the intent carries none, passed unchanged to both
     * fragments.
     */
    private String vowId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_record);
        ButterKnife.bind(this);
        onBack(llLeft);
        vowId = getIntent().getStringExtra("id");
        // Runs before initIndicator, so the pager already has its adapter and pages when the strip
        // is bound to it.
        initFragments();
        initIndicator();
    }

    private void initIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.indicator);

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {

                return CHANNELS == null ? 0 : CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(CHANNELS[index]);
                // dip2px turns 14 into pixels, and that pixel value is passed as the title's text
                // size.
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.white));

                // Title text is white, and setClipColor sets the text colour used where the
                // indicator covers the title.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.skin_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);

                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.dp_25);

                float borderWidth = UIUtil.dip2px(context, 1);

                // The line fills the strip height minus one border width at top and bottom. With a
                // 1dp border and a navigator height of H, the line is H minus 2dp tall and offset
                // 1dp from the edge.
                float lineHeight = navigatorHeight - 2 * borderWidth;


                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setYOffset(borderWidth);
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and page changes to the indicator, so the highlight follows
        // swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initFragments() {
        MyWishLogFragment myWishLogFragment = MyWishLogFragment.newInstance(vowId);
        mFragments.add(myWishLogFragment);

        AllWishLogFragment allWishLogFragment = AllWishLogFragment.newInstance(vowId);
        mFragments.add(allWishLogFragment);

        FragmentManager fm = getSupportFragmentManager();
        mPagerAdapter = new WishPagerAdapter(fm);

        viewPager.setAdapter(mPagerAdapter);

    }

    class WishPagerAdapter extends FragmentPagerAdapter {
        public WishPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from CHANNELS, not mFragments, so mFragments needs at least as many
            // entries or getItem throws IndexOutOfBoundsException.
            return CHANNELS.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
