// Stand-in for GuideView (com.blog.www.guideview.Component): a view shown beside the highlighted target.
// getAnchor says on which side of the target (ANCHOR_*), getFitPosition how it lines up along that
// side (FIT_*), and the offsets (dp) move it further away from / along the target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_LEFT = 1, ANCHOR_TOP = 2, ANCHOR_RIGHT = 3, ANCHOR_BOTTOM = 4, ANCHOR_OVER = 5;
    int FIT_START = 16, FIT_CENTER = 32, FIT_END = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
