/*
 * Shows a paged list of orders for the current session, fetched with OnlineManager.getOderList.
 * Arguments from newInstance are read in onCreate, and onViewCreated builds the views, adapter,
 * search box and listeners before the first reload. Pull-to-refresh, search and clearing the
 * search text all go through reload(), which resets to page one. Scrolling to the end of a full
 * page advances the page and requests the next one. The request callback replaces or appends
 * adapter items, switches between empty view and list, and clears the searching and reloading
 * flags that gate the progress view and paging.
 */
package com.sytenix.oskit.fragment;

import adapter.OrderListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.TResultCallback;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.oslib.model.bean.OnlineOrderRequestBean;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.threepart.tools.TClickUtil;
import com.sytenix.threepart.tools.TKeyBoardUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TOrderListFragment extends Fragment {
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());


    /**
     * Sent as "category" in the request, and only when it is non-empty and requestBean is present.
     */
    private String argType;

    private EditText searchEdit;
    private LinearLayout searchView;
    private LinearLayout emptyView;
    private RecyclerView orderRecyclerView;
    private LinearLayout progressView;
    private SwipeRefreshLayout refreshLayout;
    private OrderListAdapter adapter;

    /**
     * Supplies the url, param, method, token and content type of each request, and decides whether
     * the search box is shown; when null, only "content" is sent and search stays hidden.
     */
    private OnlineOrderRequestBean requestBean;

    private int page = 1; //订单列表起始页码
    private int pageSize = 10; //订单列表每次刷新数据的数量
    private boolean searching = false; //是否搜索显示加载动画
    private boolean reloading = false; //是否正在从第一页重新加载

    /**
     * May be null; every forwarded adapter click checks it first, so clicks before it is set are
     * dropped.
     */
    private TOnOrderListOperateListener operateListener;

    /**
     * The keys written here are the ones onCreate reads back. requestBean must be Serializable,
     * since it is stored through putSerializable.
     */
    public static TOrderListFragment newInstance(String argType, OnlineOrderRequestBean requestBean) {
        TOrderListFragment fragment = new TOrderListFragment();
        Bundle args = new Bundle();
        args.putString("arg_type", argType);
        args.putSerializable("order_request_bean", requestBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, so search is hidden and no category is sent.
        if (getArguments() != null) {
            argType = getArguments().getString("arg_type");
            requestBean = (OnlineOrderRequestBean) getArguments().getSerializable("order_request_bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_order_frg_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because the following steps use the fields it fills. reload()
        // runs last, so the adapter and views exist before any response arrives.
        initViews(view);
        initAdapter(view);
        refreshSearchView();
        bindListeners(view);
        reload();
    }

    public void setTOnOrderListOperateListener(TOnOrderListOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    private void bindListeners(View view) {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is hidden while refreshing, and onSuccess decides its visibility
                // again from the new first page.
                adapter.setFooterVisible(false);
                reload();
            }
        });
        //上滑加载
        orderRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Only downward scrolls can trigger loading the next page.
                    if (dy > 0) {
                        int itemCount = layoutManager.getItemCount();
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        // Offset plus visible height reaching the scroll range means the bottom.
                        // For example, offset 1200 plus height 800 is at least a range of 2000.
                        int visibleHeight = recyclerView.getHeight();
                        int range = recyclerView.computeVerticalScrollRange();
                        int scrollYDistance = recyclerView.computeVerticalScrollOffset();
                        boolean isBottom = (scrollYDistance + visibleHeight) >= range;
                        // No paging while a pull-to-refresh or other reload is in flight, so the
                        // page number is not advanced during a reload.
                        if (!refreshLayout.isRefreshing() && !reloading) {
                            // Paging needs the bottom reached, the last item visible, and an item
                            // count exactly equal to page * pageSize, meaning every page so far
                            // came back full. Example: page 2, pageSize 10 and 20 items requests
                            // page 3, while 17 items means page 2 was short, so nothing more is
                            // requested.
                            if (isBottom && lastItem == (itemCount - 1) && (adapter.getItemCount() == page * pageSize)) {
                                // The page is advanced before the request because requestOrderList
                                // reads the field when building the call.
                                page++;
                                requestOrderList();
                            }
                        }
                    }
                }
            }
        });

        //点击搜索
        view.findViewById(R.id.tv_order_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TClickUtil.isNotFastClick()) {
                    // Empty text starts no search; clearing the box instead triggers an unfiltered
                    // reload through the text watcher below.
                    if (searchEdit.getText().toString().isEmpty()) {
                        return;
                    }
                    TLogUtils.e("开始搜索数据");
                    TKeyBoardUtils.closeKeybord(searchEdit, getContext());
                    // Makes reload() show the progress view; both request callbacks clear the flag
                    // again.
                    searching = true;
                    reload();
                }
            }
        });
        //软键盘搜索
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit.getText().toString().isEmpty()) {
                    // The search action is consumed even when there is nothing to search, while
                    // other editor actions return false and keep their default handling.
                    return true;
                }
                TLogUtils.e("开始搜索数据");
                TKeyBoardUtils.closeKeybord(searchEdit, getContext());
                searching = true;
                reload();
                return true;
            }
            return false;
        });

        searchEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing the search box reloads the full list without the progress view,
                        // since searching is not set here.
                        if (searchEdit.getText().toString().isEmpty()) {
                            reload();
                        }
                    }
                });

    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.ll_order_empty_view);
        searchEdit = view.findViewById(R.id.et_order_search_content);

        searchView = view.findViewById(R.id.ll_order_search_view);
        refreshLayout = view.findViewById(R.id.srl_order_list);
        orderRecyclerView = view.findViewById(R.id.rv_order_list);
        progressView = view.findViewById(R.id.ll_order_pb_view);
    }

    /**
     * 如果没有请求配置或不支持搜索，则隐藏搜索框
     */
    private void refreshSearchView()  {
        // The search box is visible only when requestBean exists and is searchable. The hint is
        // replaced only for a non-empty placeholder, otherwise the layout's own hint stays.
        if (requestBean != null) {
            if (requestBean.isSearchable()) {
                if (TStringUtils.isNotEmpty(requestBean.getSearchPlaceholder())) { //设置 placeholder
                    searchEdit.setHint(requestBean.getSearchPlaceholder());
                }
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    private void requestOrderList() {
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        // With no session nothing is sent and neither callback runs.
        if (sessionInfo != null) {
            JSONObject param = new JSONObject();
            try {
                // "content" is always present, holding an empty string when there is no search
                // text.
                if (!searchEdit.getText().toString().isEmpty()) {
                    param.put("content", searchEdit.getText().toString());
                }else{
                    param.put("content", "");
                }
                if (requestBean != null) {
                    param.put("url", requestBean.getUrl());
                    param.put("param", requestBean.getParam());
                    param.put("requestMethod", requestBean.getRequestMethod());
                    param.put("token", requestBean.getToken());
                    param.put("contentType", requestBean.getContentType());
                    if (TStringUtils.isNotEmpty(argType)) {
                        param.put("category", argType);
                    }
                }
            } catch (JSONException e) {
                // The request is still sent with whatever fields were added before the failure.
                TLogUtils.e(e.toString());
            }
            // page and pageSize go as separate arguments, while filters and request settings
            // travel inside param.
            OnlineManager.getOderList(sessionInfo.getVisitorId(), sessionInfo.getMainUniqueId(), page, pageSize, param, new TResultCallback<List<OnlineOrderBean>>() {
                @Override
                public void onError(Exception e) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // An error shows the empty view and hides the list even if earlier pages had
                    // loaded. Clearing both flags lets paging and later progress handling resume.
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    searching = false;
                    reloading = false;
                    // The toast is only shown while the fragment is added and has an activity,
                    // since getString needs an attached context.
                    if (TOrderListFragment.this.isAdded() && TOrderListFragment.this.getActivity() != null) {
                        TToastUtils.showShortToast(TOrderListFragment.this.getActivity(), TOrderListFragment.this.getString(R.string.ti_error_hint));
                    }
                }

                @Override
                public void onSuccess(List<OnlineOrderBean> orderBeans) {
                    if (adapter != null) {
                        // Page one comes from reload() and replaces the list; later pages from
                        // scrolling are appended.
                        if (page == 1) {
                            adapter.replaceItems(orderBeans);
                        } else {
                            adapter.appendItems(orderBeans);
                        }

                        // Empty view or list is chosen from all items in the adapter, not just
                        // this response.
                        if (adapter.getItems().isEmpty()) { //无数据
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        // Same full-page test as the scroll listener. Example: page 1, pageSize 10
                        // with 10 items hides the footer and allows page 2, while 7 items shows
                        // it.
                        if (adapter.getItemCount() == page * pageSize) {
                            adapter.setFooterVisible(false);
                        } else {
                            adapter.setFooterVisible(true);
                        }
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressView.setVisibility(View.GONE);
                    // Clearing reloading re-enables scroll paging, which is blocked while it is
                    // true.
                    searching = false;
                    reloading = false;
                }
            });
        }
    }

    private void initAdapter(View view) {
        // Routes the adapter's three click kinds to operateListener; onSendFailContent is left
        // empty here.
        adapter = new OrderListAdapter(new TOnOrderListOperateListener() {
            @Override
            public void onSendFailContent(String content) {

            }

            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean orderButtonBean, OnlineOrderBean orderBean) {
                if (operateListener != null) {
                    operateListener.onOrderButtonClick(orderButtonBean, orderBean);
                }
            }

            @Override
            public void onOrderProductClick(OnlineOrderProductBean productBean, OnlineOrderBean orderBean) {
                if (operateListener != null) {
                    operateListener.onOrderProductClick(productBean, orderBean);
                }
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean orderButtonBean, OnlineOrderProductBean productBean, OnlineOrderBean orderBean) {
                if (operateListener != null) {
                    operateListener.onOrderProductButtonClick(orderButtonBean, productBean, orderBean);
                }
            }
        });
        orderRecyclerView.setAdapter(adapter);
    }

    private void reload() {
        // Resetting to page one makes onSuccess replace the items instead of appending.
        page = 1;
        // Set only when a session exists, because without one requestOrderList sends nothing and
        // no callback would clear the flag, leaving scroll paging blocked.
        reloading = OnlineServiceClient.getCurrentSessionInfo() != null;
        // Only search-triggered reloads show the progress view; pull-to-refresh relies on the
        // SwipeRefreshLayout indicator.
        if (searching) {
            progressView.setVisibility(View.VISIBLE);
        }
        requestOrderList();
    }
}
