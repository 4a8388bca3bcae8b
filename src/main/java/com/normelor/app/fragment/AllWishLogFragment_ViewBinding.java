package com.normelor.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelor.app.R;

/**
 * Binds the fragment's view fields to views in the inflated layout; every id here is required.
 */
public class AllWishLogFragment_ViewBinding implements Unbinder {
  private AllWishLogFragment target;

  @UiThread
  public AllWishLogFragment_ViewBinding(AllWishLogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvLuckyNum = Utils.findRequiredViewAsType(source, R.id.tv_lucky_num, "field 'tvLuckyNum'", TextView.class);
    target.tvGetCount = Utils.findRequiredViewAsType(source, R.id.tv_get_count, "field 'tvGetCount'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllWishLogFragment target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the fragment does not keep the destroyed view hierarchy
    // reachable.
    target.tvDesc = null;
    target.tvLuckyNum = null;
    target.tvGetCount = null;
    target.llNoData = null;
    target.rvList = null;
    target.swipeLayout = null;
  }
}
