/*
 * Guide step for WishFragment shown to the right of its target. Next dismisses the guide and calls
 * the fragment's enterDetail directly, without posting to a view, so it runs inside the click
 * callback; skip dismisses it and writes true under AppConstants.guideView. guide must be set
 * through setGuide before any tap.
 */
package com.normelor.app.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.app.R;
import com.normelor.app.fragment.WishFragment;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;

public class VowComponent implements Component {

    private Guide guide;
    private WishFragment fragment;
    private Context mContext;

    /**
     * Takes no view to post through, so both handlers act immediately on the click.
     */
    public VowComponent(Context mContext, WishFragment fragment) {
        this.fragment = fragment;
        this.mContext = mContext;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated parentless; the guide library attaches and positions the returned view.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.layout_guide_vow, null);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拦截点击，不关闭引导
            }
        });

        LinearLayout ll_next = (LinearLayout) root.findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                fragment.enterDetail();
            }
        });

        TextView tv_skip = (TextView) root.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                PreferencesUtil.put(mContext,AppConstants.guideView, true);
            }
        });

        return root;
    }

    @Override
    public int getAnchor() {
        // Anchored to the right of the target, end-aligned, 10 down; the only component here using
        // ANCHOR_RIGHT.
        return ANCHOR_RIGHT;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
