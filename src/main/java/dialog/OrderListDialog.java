/*
 * Shows a bottom-anchored order list with one page per product category in a ViewPager2, tabbed by
 * a TabLayout, and forwards order, product and button taps to the caller's listener. initViews
 * looks up the pager and tab strip, wires the close and tab-styling listeners, then setupPager
 * builds the category titles, the page adapter and the tab mediator. Button taps on a page are
 * forwarded and then close the dialog through dismissWithType(2). A close by the user or the
 * system goes through dismissWithType(1), which first reports the request's fail content through
 * onSendFailContent when a listener is set.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import adapter.OrderTabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.oslib.model.bean.OnlineOrderRequestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderListDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Caller's listener; null after the no-argument constructor, in which case page button taps
     * only close the dialog.
     */
    private TOnOrderListOperateListener operateListener;
    /**
     * Supplies the category settings and the fail content; when null, setupPager shows one
     * untitled page.
     */
    private OnlineOrderRequestBean requestBean;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * One title per page; the tab at position i shows the element at index i.
     */
    private List<String> categories;

    public OrderListDialog() {
    }

    public OrderListDialog(OnlineOrderRequestBean  requestBean, TOnOrderListOperateListener operateListener) {
        this.requestBean=requestBean;
        this.operateListener = operateListener;
    }

    private void setupPager() {
        // Starts as a single empty title, so one page with a blank tab exists unless the request
        // turns category display on with a non-empty list.
        categories = new ArrayList<>();
        categories.add("");
        // Swiping stays off for the single-page case and is turned back on only when real
        // categories are used.
        viewPager.setUserInputEnabled(false);
        if (requestBean!=null){
            if (requestBean.isCategoryDisplay()){
                List<String> categoryList=requestBean.getCategoryList();
                // 页面设置按商品类别展示
                if (categoryList !=null && categoryList.size()>0){
                    // Example: a list of "A" and "B" gives two scrollable tabs titled A and B with
                    // swiping enabled. With category display on but an empty or null list, tab
                    // visibility is left as the layout sets it.
                    categories=categoryList;
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    viewPager.setUserInputEnabled(true);
                }
            }else {
                // 处理只展示全部的情况
                tabLayout.setVisibility(View.GONE);
            }
        }
        // The cast requires the hosting context to be a FragmentActivity. The adapter gets a
        // wrapper listener, so page events reach the caller and can also close the dialog.
        OrderTabPagerAdapter adapter = new OrderTabPagerAdapter((FragmentActivity) getContext(), categories, requestBean, new TOnOrderListOperateListener() {

            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean button, OnlineOrderBean order) {
                // 订单按钮点击 如果外面有监听 直接回调出去即可
                if (operateListener!=null){
                    operateListener.onOrderButtonClick(button,order);
                }
                // 关闭弹窗
                dismissWithType(2);
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean button, OnlineOrderProductBean product, OnlineOrderBean order) {
                // 订单商品按钮点击 如果外面有监听 直接回调出去即可
                if (operateListener!=null){
                    operateListener.onOrderProductButtonClick(button,product,order);
                }
                // 关闭弹窗
                dismissWithType(2);
            }

            // Unlike the two button callbacks, a product tap is forwarded but leaves the dialog
            // open.
            @Override
            public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
                // 订单商品点击 如果外面有监听 直接回调出去即可
                if (operateListener!=null){
                    operateListener.onOrderProductClick(product,order);
                }
            }

            // Fail content raised by pages is ignored; the dialog reports its own in
            // dismissWithType.
            @Override
            public void onSendFailContent(String failContent) {

            }
        });
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // attach needs the adapter to be set first, because the mediator creates one tab per
        // adapter page and names it from categories at the same position.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(categories.get(position));
            }
        }).attach();
    }

    /**
     * 设置底部弹出窗口的透明背景
     */
    private void setTransparentWindow() {
        // The window exists only while the dialog does, so both are checked before use.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // 设置窗口背景为完全透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 移除窗口动画
            window.setWindowAnimations(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_order_list;
    }

    @Override
    protected Gravity getGravity() {
        return Gravity.bottom;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A dismissal raised by the dialog itself is treated as a user close (type 1), so the
        // caller still hears about the fail content.
        dismissWithType(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置透明背景
        setTransparentWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupListeners(View view) {
        // 点击空白处关闭弹窗
        view.findViewById(R.id.rl_order_dlg_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithType(1);
            }
        });
        // 阻止内容区域的点击事件冒泡
        view.findViewById(R.id.ll_order_dlg_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 阻止事件冒泡，不做任何处理
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithType(1);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView;
                // Takes the tab view's child at index 1 as the label; a missing child is skipped
                // by the null check.
                textView = (TextView) tab.view.getChildAt(1);
                if (textView != null) {
                    // 选中的标签文字加粗
                    textView.setTypeface(null, Typeface.BOLD);
                    // 获取 TextView 的布局参数
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    // 设置左外边距和下外边距为 2dp
                    int marginInPixels = (int) (2 * getResources().getDisplayMetrics().density);
                    layoutParams.setMargins(marginInPixels, 0, 0, marginInPixels);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView;
                textView = (TextView) tab.view.getChildAt(1);
                if (textView != null) {
                    // 恢复常规字体
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    void initViews(View view) {
        // 设置背景透明
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both views must be assigned before setupListeners and setupPager, which use tabLayout
        // and viewPager directly.
        viewPager = view.findViewById(R.id.vp_order_dlg);
        tabLayout = view.findViewById(R.id.tab_order_dlg);
        setupListeners(view);
        // 设置ViewPager2
        setupPager();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Type 1 means closed by the user or the system; type 2 means closed after an order or product
     * button. Only type 1 with a listener reads the fail content from requestBean.
     */
    private void dismissWithType(int type) {
        if (type == 1){
            if (operateListener!=null){
                // 通知外面关闭弹窗
                operateListener.onSendFailContent(requestBean.getFailContent());
                dismissWithType(2);
            }
        }
        // Calls the parent's onDismiss, not this class's override, so closing does not loop back
        // here. requireNonNull throws if the dialog is already gone.
        super.onDismiss(Objects.requireNonNull(getDialog()));
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        // Touching outside the dialog may close it.
        return true;
    }
}
