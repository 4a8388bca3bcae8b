/*
 * Detail-screen guide step that shows layout_guide_chat below its target. Next dismisses this
 * guide and calls the activity's showGuideViewProp, skip dismisses it and writes true under
 * AppConstants.guideViewDetail, the key shared by the rule, desc, chat, prop and progress steps
 * rather than guideView. setGuide must be called before any tap.
 */
package com.normelor.app.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.app.R;
import com.normelor.app.activity.WishDetailActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;

public class VowChatComponent implements Component {
    private View nextView;
    private Guide guide;
    /**
     * Detail activity whose showGuideViewProp is called to open the next step.
     */
    private WishDetailActivity activity;
    private Context mContext;

    public VowChatComponent(Context mContext, View view, WishDetailActivity activity) {
        this.nextView = view;
        this.activity = activity;
        this.mContext = mContext;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.layout_guide_chat, null);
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
                // Posted so both actions run after the click finishes; this guide is dismissed
                // before the prop step is requested.
                nextView.post(new Runnable() {
                    public void run() {
                        guide.dismiss();
                        activity.showGuideViewProp();
                        //显示下一个引导
                    }
                });
            }
        });


        TextView tv_skip = (TextView) root.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextView.post(new Runnable() {
                    public void run() {
                        guide.dismiss();
                        // Skip writes guideViewDetail, leaving AppConstants.guideView untouched.
                        PreferencesUtil.put(mContext,AppConstants.guideViewDetail, true);
                    }
                });
            }
        });

        return root;
    }

    @Override
    public int getAnchor() {
        // Below the target, end-aligned, 10 down.
        return ANCHOR_BOTTOM;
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
