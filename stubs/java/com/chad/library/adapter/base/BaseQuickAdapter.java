// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter):
// a one-layout RecyclerView adapter with header rows (spanning a grid), a fade-in
// animation and load-more paging, holding only what the app's adapters and screens call.
package com.chad.library.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 0x00000001;
    public static final int ITEM_VIEW = 0, HEADER_VIEW = 0x111, LOADING_VIEW = 0x222;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading, mLoadEnd, mEndGone;
    private int mLoadStartSize;
    private boolean mAnimate;
    private int mLastAnimated = -1;
    private GridLayoutManager mFittedGrid;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Keeps the caller's list (not a copy) and starts paging again. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadEnd = false;
        }
        mLastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        int start = getHeaderLayoutCount() + mData.size();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
        }
    }

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void openLoadAnimation(int animationType) {
        // Only ALPHAIN animates in this stub, and any other type turns animation off; BRVAH also
        // plays its scale and slide-in types.
        mAnimate = animationType == ALPHAIN;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadEnd = false;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = loadMoreCount();
        mLoadMoreEnable = enable;
        if (enable) {
            mLoading = false;
            mLoadEnd = false;
        }
        footerChanged(before);
    }

    /** The page has arrived (or failed): the next time the footer shows, the next page is asked for. */
    public void loadMoreComplete() {
        boolean grew = mData.size() > mLoadStartSize;
        mLoading = false;
        // After a failure the footer is not rebound, so a failing request is not repeated in a loop.
        if (grew && loadMoreCount() == 1) {
            notifyItemChanged(footerPosition());
        }
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        int before = loadMoreCount();
        mLoading = false;
        mLoadEnd = true;
        mEndGone = gone;
        footerChanged(before);
    }

    private int loadMoreCount() {
        return mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty() || (mLoadEnd && mEndGone) ? 0 : 1;
    }

    private int footerPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void footerChanged(int before) {
        int after = loadMoreCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(footerPosition());
        } else if (before == 0 && after == 1) {
            notifyItemInserted(footerPosition());
        } else if (after == 1) {
            notifyItemChanged(footerPosition());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        return position - headers < mData.size() ? ITEM_VIEW : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // BRVAH keeps the parent's context as it is; this stub unwraps it to the Activity when
        // there is one.
        mContext = activityOf(parent.getContext());
        if (parent instanceof RecyclerView) {
            fitGrid((RecyclerView) parent);
        }
        View view;
        if (viewType == HEADER_VIEW) {
            view = detach(mHeaderLayout);
        } else if (viewType == LOADING_VIEW) {
            // The footer here is a plain TextView with fixed texts; BRVAH inflates a LoadMoreView
            // layout with loading, failed and end states.
            TextView footer = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        // This stub always builds a plain BaseViewHolder and casts it to K; BRVAH creates the
        // adapter's declared holder subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == ITEM_VIEW) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        } else if (type == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(mLoadEnd ? "没有更多数据了" : "正在加载...");
            if (!mLoading && !mLoadEnd && mLoadMoreEnable && mLoadMoreListener != null) {
                mLoading = true;
                mLoadStartSize = mData.size();
                // Posted, so a listener that answers at once does not change the list during layout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimate && holder.getItemViewType() == ITEM_VIEW && position > mLastAnimated) {
            mLastAnimated = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        fitGrid(recyclerView);
    }

    /** Header and load-more rows take the whole width of a grid. */
    private void fitGrid(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager) || manager == mFittedGrid) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) manager;
        mFittedGrid = grid;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == ITEM_VIEW ? 1 : grid.getSpanCount();
            }
        });
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** The Activity behind a (possibly themed) context; the app's adapters cast mContext to Activity. */
    private static Context activityOf(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != c) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? c : context;
    }
}
