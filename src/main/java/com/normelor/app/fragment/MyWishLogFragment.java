/*
 * Shows one id's vow log as a paged list, with pull-to-refresh for page 1 and a drag gesture for
 * each next page. The id comes in through newInstance's arguments, and every request goes to the
 * wish manager's getVowLog. Results come back as VowEvent objects on the main thread. There,
 * onDataSynEvent turns each log entry into a Genre whose numbers are split into lines of seven.
 * Page 1 replaces genreList and later pages append to it; either way a new GenreAdapter is set on
 * the list, and page and isLoadMore tie each request to its result.
 */
package com.normelor.app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelor.app.R;
import com.normelor.app.adapter.GenreAdapter;
import com.normelor.app.base.BaseFragment;
import com.normelor.app.viewholder.Artist;
import com.normelor.app.viewholder.Genre;
import com.sdk.bean.VowLogDetail;
import com.sdk.event.wish.VowEvent;
import com.sdk.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWishLogFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    private GenreAdapter mAdapter;
    private List<Genre> genreList = new ArrayList<>();
    /**
     * Owner id of the log, read from the arguments in onCreate; while it is null or empty,
     * refresh() and loadMore() send nothing.
     */
    private String id;
    /**
     * Page last requested: refresh() resets it to 1, loadMore() advances it before asking, and a
     * failed further page steps it back.
     */
    private int page = 1;
    /**
     * Set in loadMore() and cleared by the result of that request (a FETCH_DATA_MORE_* event, or
     * FETCH_DATA_FAILED, with which the manager reports a failed further page), so dragging
     * starts at most one next-page request at a time.
     */
    private boolean isLoadMore = false;

    public MyWishLogFragment() {
        // Required empty public constructor
    }

    /**
     * The id is stored under the "id" argument key that onCreate reads back; the framework keeps
     * arguments when the fragment is recreated, so the id survives that.
     */
    public static MyWishLogFragment newInstance(String id) {
        MyWishLogFragment fragment = new MyWishLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // 设置参数
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("id");
    }

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview_wishlog, container, false);
        // The bound views, such as rvList and swipeLayout, are usable from here until
        // onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {

        // Each time the page becomes visible it reloads page 1. If this runs before onCreate has
        // read the arguments, id is still null and refresh() sends nothing.
        if (isVisible) {
            refresh();
        }

        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load of page 1 once the activity exists, skipped when no id was given.
        if(!TextUtils.isEmpty(id)) {
            refresh();
        }
    }

    public void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rvList.setLayoutManager(mLayoutManager);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Posted rather than set directly so it runs after the view is attached; the spinner then
        // stays until a VowEvent arrives, because onDataSynEvent switches it off for every event.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        RecyclerView.ItemAnimator animator = rvList.getItemAnimator();
        // Turning off change animations keeps rows from cross-fading when they are updated.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when a drag starts, whatever the scroll position or direction, so a
                // touch-scroll after a page has loaded asks for the next page; isLoadMore blocks a
                // second request until the first is answered.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING && !isLoadMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadMore() {
        if(!TextUtils.isEmpty(id)) {
            // Advanced before the request so that the event handler can step it back if this page
            // fails.
            page++;
            isLoadMore = true;
            getService().getWishManager().getVowLog(0, page, id);
        }
    }

    private void refresh() {
        // Reset even when id is empty, so a later loadMore starts from page 2.
        page = 1;
        if(!TextUtils.isEmpty(id)) {
            getService().getWishManager().getVowLog(0, page, id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(VowEvent vowEvent) {
        // Every VowEvent ends the pull-to-refresh spinner, whatever its kind.
        swipeLayout.setRefreshing(false);

        switch (vowEvent.getEvent()){
            case FETCH_DATA_SUCCESS:
                // A page 1 with no detail or an empty list hides the header and list and shows the
                // empty view; genreList and the adapter are left as they were.
                if(vowEvent.getDetail() == null || CollectionUtil.isEmpty(vowEvent.getDetail().getList())) {
                    //暂无收藏宝物
                    llTop.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llTop.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    // Page 1 replaces all earlier rows, so a refresh keeps nothing from older
                    // pages.
                    genreList.clear();
                    for(VowLogDetail.ListBean listBean : vowEvent.getDetail().getList()) {
                        List<Artist> list = new ArrayList<>();
                        // Each entry becomes one Genre whose Artist items are lines of numbers: no
                        // numbers give one blank line, one number gives that number as text, and
                        // more give comma-joined lines of up to 7.
                        if(!CollectionUtil.isEmpty(listBean.getVom_numbers())) {
                            int numberSize = listBean.getVom_numbers().size();
                            if(numberSize > 1) {
                                // Splits the numbers into lines of up to 7. For example, 15
                                // numbers give (15 + 6) / 7 = 3 passes covering indexes 0–6, 7–13
                                // and 14, and 14 numbers give 2.
                                for (int i = 0; i < (numberSize + 6) / 7; i++) {
                                    String num = "";
                                    StringBuilder sb = new StringBuilder(num);
                                    for (int j = i * 7; j < i * 7 + 7; j++) {
                                        // The break fires when j reaches the list size, so the
                                        // last line takes only the leftover numbers and never
                                        // reads past the end.
                                        if (j == listBean.getVom_numbers().size()) {
                                            break;
                                        }
                                        sb.append(listBean.getVom_numbers().get(j));
                                        sb.append(",");
                                    }

                                    // Drops the comma appended after the line's last number, so 3,
                                    // 8 and 21 become "3,8,21".
                                    if (sb.toString().endsWith(",")) {
                                        num = sb.substring(0, sb.length() - 1);
                                    } else {
                                        num = sb.toString();
                                    }

                                    Artist artist = new Artist(num, false);
                                    list.add(artist);
                                }
                            } else if(numberSize == 1 && listBean.getVom_numbers() != null) {
                                String num = listBean.getVom_numbers().get(0) + "";
                                Artist artist = new Artist(num, false);
                                list.add(artist);
                            }
                        } else {
                            // Entries without numbers still get one empty line, so every Genre has
                            // at least one Artist.
                            Artist artist = new Artist("", false);
                            list.add(artist);
                        }

                        // The title string carries the entry's time and win flag, in that order,
                        // joined by "&&".
                        Genre genre = new Genre(listBean.getVom_time() + "&&" + listBean.getIs_win(), list, listBean.getProps_image());
                        genreList.add(genre);
                    }
                    // A fresh adapter is built over genreList and set each time, so the list
                    // redraws from its first row.
                    mAdapter = new GenreAdapter(genreList, 0);
                    rvList.setAdapter(mAdapter);
                }
                break;
            case FETCH_DATA_MORE_SUCCESS:
                // Cleared before the result is checked, so the next drag can ask for another page
                // even when this one was empty.
                isLoadMore = false;
                // An empty further page changes nothing on screen, and page keeps its advanced
                // value, so the next drag asks for the page after it.
                if(vowEvent.getDetail() == null || CollectionUtil.isEmpty(vowEvent.getDetail().getList())) {
                } else {
                    llTop.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    for(VowLogDetail.ListBean listBean : vowEvent.getDetail().getList()) {
                        List<Artist> list = new ArrayList<>();
                        if(!CollectionUtil.isEmpty(listBean.getVom_numbers())) {
                            int numberSize = listBean.getVom_numbers().size();
                            if(numberSize > 1) {
                                for (int i = 0; i < (numberSize + 6) / 7; i++) {
                                    String num = "";
                                    StringBuilder sb = new StringBuilder(num);
                                    for (int j = i * 7; j < i * 7 + 7; j++) {
                                        if (j == listBean.getVom_numbers().size()) {
                                            break;
                                        }
                                        sb.append(listBean.getVom_numbers().get(j));
                                        sb.append(",");
                                    }

                                    if (sb.toString().endsWith(",")) {
                                        num = sb.substring(0, sb.length() - 1);
                                    } else {
                                        num = sb.toString();
                                    }

                                    Artist artist = new Artist(num, false);
                                    list.add(artist);
                                }
                            } else if(numberSize == 1 && listBean.getVom_numbers() != null) {
                                String num = listBean.getVom_numbers().get(0) + "";
                                Artist artist = new Artist(num, false);
                                list.add(artist);
                            }
                        } else {
                            Artist artist = new Artist("", false);
                            list.add(artist);
                        }

                        Genre genre = new Genre(listBean.getVom_time() + "&&" + listBean.getIs_win(), list, listBean.getProps_image());
                        genreList.add(genre);
                    }
                    // The list keeps its scroll position.
                    Parcelable position = rvList.getLayoutManager().onSaveInstanceState();
                    // Setting a new adapter would otherwise start the list again from its first
                    // row, which is why the layout manager's state is saved before it and restored
                    // right after.
                    mAdapter = new GenreAdapter(genreList, 0);
                    rvList.setAdapter(mAdapter);
                    rvList.getLayoutManager().onRestoreInstanceState(position);
                }
                break;
            case FETCH_DATA_FAILED:
                // A failed further page comes as this event too: the page is put back so that the
                // next drag asks for it again.
                if (isLoadMore) {
                    isLoadMore = false;
                    page--;
                }
                showToast(vowEvent.getMsg());
                break;
            case FETCH_DATA_MORE_FAILED:
                // A failed further page is put back, so that the next drag asks for it again.
                isLoadMore = false;
                page--;
                showToast(vowEvent.getMsg());
                break;
            default:
                break;
        }
    }
}
