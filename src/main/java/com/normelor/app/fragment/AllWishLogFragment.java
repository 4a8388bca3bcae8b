/*
 * Shows the wish log for one id read from the fragment's arguments. refresh() requests page 1 and
 * loadMore() requests the next page, both from the wish manager. The answers arrive as VowEvents
 * on the main thread, where onDataSynEvent fills in the lucky number and the coin count and turns
 * each log entry into a Genre whose numbers are grouped into rows. A page-1 result replaces
 * genreList and the adapter. A further page is appended to genreList, and a new adapter is swapped
 * in while the scroll position is kept. A swipe gesture calls refresh, and the start of a drag
 * calls loadMore.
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
import android.widget.TextView;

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

/**
 * Description: 许愿详情
 */
public class AllWishLogFragment extends BaseFragment {

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_lucky_num)
    TextView tvLuckyNum;
    @BindView(R.id.tv_get_count)
    TextView tvGetCount;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    Unbinder unbinder;

    /**
     * Read from the "id" argument. While it is empty, refresh and loadMore send no request.
     */
    private String id;

    /**
     * Replaced by a new adapter on each successful result that has entries.
     */
    private GenreAdapter mAdapter;

    /**
     * Backing list of the rows shown: cleared by a page-1 result and appended to by each further
     * page.
     */
    private List<Genre> genreList = new ArrayList<>();

    /**
     * True while a load-more request is pending. It blocks further drags from starting another
     * until its result arrives, whether success or failure (the manager reports a failed further
     * page as FETCH_DATA_ALL_FAILED).
     */
    private boolean isLoadMore = false;

    /**
     * Lucky number from the last page-1 result; it is written to the view only when it is not
     * null.
     */
    private Object luckyNum;

    /**
     * Page number, starting at 1. refresh() resets it to 1; loadMore() advances it before sending
     * the request, and a failed further page puts it back so that the next drag asks again.
     */
    private int page = 1;

    /**
     * Stores the id under "id", the key onCreate reads back, so the fragment must be created
     * through this method.
     */
    public static AllWishLogFragment newInstance(String id) {

        AllWishLogFragment fragment = new AllWishLogFragment();

        Bundle bundle = new Bundle();

        bundle.putString("id", id);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments; without them getArguments() returns
        // null.
        id = getArguments().getString("id");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview_wishlog_all, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData touches the bound views, so it has to run after onCreateView has bound them.
        initData();
    }

    /**
     * Reloads page 1 whenever the fragment becomes visible. If this runs before onCreate has read
     * the id, it only resets page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {

            refresh();

        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads page 1 once the activity exists, provided an id was read.
        if (!TextUtils.isEmpty(id)) {

            refresh();

        }

    }

    public void initData() {

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Posted so that the spinner is switched on after the layout is attached; the first
        // VowEvent of any kind switches it off.
        swipeLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        RecyclerView.ItemAnimator itemAnimator = rvList.getItemAnimator();

        // Turns off the change animation of the default animator, so rows are not cross-faded when
        // their data changes.
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        //加载更多
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires at the start of every drag, in either direction and anywhere in the list,
                // not only at its end. isLoadMore keeps a second request from going out while one
                // is pending.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isLoadMore) {

                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Advances page before sending. With page 1 shown, the first drag asks for page 2 and the next
     * one, after a result, asks for page 3.
     */
    private void loadMore() {

        if (!TextUtils.isEmpty(id)) {
            page++;

            isLoadMore = true;

            getService().getWishManager().getVowLog(1, page, id);
        }

    }

    /**
     * page is reset even when id is empty; isLoadMore is left as it is.
     */
    private void refresh() {
        page = 1;

        if (!TextUtils.isEmpty(id)) {

            getService().getWishManager().getVowLog(1, page, id);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(VowEvent event) {

        // Stops the spinner for every event, including failures and types this switch ignores.
        swipeLayout.setRefreshing(false);

        switch (event.getEvent()) {
            case FETCH_DATA_ALL_SUCCESS:

                // The text views are updated only when detail is present; otherwise they keep
                // their earlier values.
                if(event.getDetail() != null) {

                    luckyNum = event.getDetail().getLucky_number();

                    if (luckyNum != null) {

                        tvLuckyNum.setText(String.valueOf(luckyNum));
                    }

                    // String.valueOf turns the count into text whatever its type.
                    tvGetCount.setText(String.valueOf(event.getDetail().getGet_lucky_coin()));
                }


                // With no detail or an empty list, the no-data view takes the list's place.
                if (event.getDetail() == null || CollectionUtil.isEmpty(event.getDetail().getList())) {

                    swipeLayout.setVisibility(View.GONE);

                    llNoData.setVisibility(View.VISIBLE);

                } else {

                    swipeLayout.setVisibility(View.VISIBLE);

                    llNoData.setVisibility(View.GONE);

                    // A page-1 result replaces every row shown before.
                    genreList.clear();

                    for (VowLogDetail.ListBean listBean : event.getDetail().getList()) {

                        // The child rows of one entry; each row is one comma-separated line of
                        // numbers.
                        List<Artist> artists = new ArrayList<>();

                        if (!CollectionUtil.isEmpty(listBean.getVom_numbers())) {

                            int total = listBean.getVom_numbers().size();

                            // (total + 6) / 7 is the row count rounded up: 16 numbers give 22 / 7
                            // = 3 rows, holding 7, 7 and 2 numbers.
                            if (total > 1) {

                                // rows of up to 7 numbers
                                for (int i = 0; i < (total + 6) / 7; i++) {

                                    StringBuilder sb = new StringBuilder("");

                                    // j runs over the seven slots of row i. The break at j == size
                                    // ends the last, shorter row: for row 2 of 16 numbers, j takes
                                    // 14 and 15 and stops at 16.
                                    for (int j = i * 7; j < i * 7 + 7; j++) {

                                        if (j == listBean.getVom_numbers().size()) {

                                            break;

                                        } else {

                                            sb.append(listBean.getVom_numbers().get(j));
                                            sb.append(",");

                                        }
                                    }

                                    String result = "";

                                    // A comma follows every number, so the trailing one is cut:
                                    // "3,8,12," becomes "3,8,12".
                                    if (sb.toString().endsWith(",")) {
                                        result = sb.substring(0, sb.length() - 1);
                                    } else {
                                        result = sb.toString();
                                    }

                                    Artist artist = new Artist(result, false);

                                    artists.add(artist);
                                }

                            } else {

                                // A single number is shown on its own, with no comma handling.
                                if (total == 1 && listBean.getVom_numbers() != null) {

                                    String result = String.valueOf(listBean.getVom_numbers().get(0));

                                    Artist artist = new Artist(result, false);

                                    artists.add(artist);
                                }
                            }

                        } else {

                            // An entry with no numbers still gets one empty row, so every Genre
                            // has at least one child.
                            Artist artist = new Artist("", false);

                            artists.add(artist);
                        }

                        // Nickname, time and win flag are packed into one title,
                        // nickname@@@time&&flag.
                        Genre genre = new Genre(listBean.getVom_nickname() + "@@@" + listBean.getVom_time()+ "&&" +listBean.getIs_win(), artists, listBean.getProps_image());

                        genreList.add(genre);
                    }

                    // A fresh layout manager on each page-1 result puts the list back at its top.
                    rvList.setLayoutManager(new LinearLayoutManager(mContext));

                    mAdapter = new GenreAdapter(genreList, 1);

                    rvList.setAdapter(mAdapter);

                }
                break;

            case FETCH_DATA_MORE_ALL_SUCCESS:

                // Cleared first, so that the next drag may request again even when this page turns
                // out empty.
                isLoadMore = false;

                // An empty or missing page leaves the list and views unchanged; page stays advanced.
                if (event.getDetail() == null || CollectionUtil.isEmpty(event.getDetail().getList())) {

                } else {

                    swipeLayout.setVisibility(View.VISIBLE);

                    llNoData.setVisibility(View.GONE);

                    // Entries are converted exactly as for page 1 and appended after the rows
                    // already shown.
                    for (VowLogDetail.ListBean listBean : event.getDetail().getList()) {

                        List<Artist> artists = new ArrayList<>();

                        if (!CollectionUtil.isEmpty(listBean.getVom_numbers())) {

                            int total = listBean.getVom_numbers().size();

                            if (total > 1) {

                                // rows of up to 7 numbers
                                for (int i = 0; i < (total + 6) / 7; i++) {

                                    StringBuilder sb = new StringBuilder("");

                                    for (int j = i * 7; j < i * 7 + 7; j++) {

                                        if (j == listBean.getVom_numbers().size()) {

                                            break;

                                        } else {

                                            sb.append(listBean.getVom_numbers().get(j));
                                            sb.append(",");

                                        }
                                    }

                                    String result = "";

                                    if (sb.toString().endsWith(",")) {
                                        result = sb.substring(0, sb.length() - 1);
                                    } else {
                                        result = sb.toString();
                                    }

                                    Artist artist = new Artist(result, false);

                                    artists.add(artist);
                                }

                            } else {

                                if (total == 1 && listBean.getVom_numbers() != null) {

                                    String result = String.valueOf(listBean.getVom_numbers().get(0));

                                    Artist artist = new Artist(result, false);

                                    artists.add(artist);
                                }
                            }

                        } else {

                            Artist artist = new Artist("", false);

                            artists.add(artist);
                        }

                        Genre genre = new Genre(listBean.getVom_nickname() + "@@@" + listBean.getVom_time()+ "&&" +listBean.getIs_win(), artists, listBean.getProps_image());

                        genreList.add(genre);
                    }

                    // A new adapter over the whole, grown list replaces the previous one; the list
                    // keeps its scroll position.
                    Parcelable position = rvList.getLayoutManager().onSaveInstanceState();

                    mAdapter = new GenreAdapter(genreList, 1);

                    rvList.setAdapter(mAdapter);

                    rvList.getLayoutManager().onRestoreInstanceState(position);
                }
                break;

            case FETCH_DATA_MORE_ALL_FAILED:

                isLoadMore = false;

                // Puts back the page that loadMore advanced: if page 3 failed, page returns to 2
                // and the next drag asks for 3 again.
                page--;

                showToast(event.getMsg());

                break;

            // A failed load keeps whatever is already shown and reports the message. The manager
            // reports a failed further page with this event too: then the page is put back.
            case FETCH_DATA_ALL_FAILED:

                // A failed refresh leaves isLoadMore false, so page stays at 1 and only the
                // message is shown.
                if (isLoadMore) {
                    isLoadMore = false;
                    page--;
                }

                showToast(event.getMsg());

                break;

            default:
                break;
        }
    }
}
