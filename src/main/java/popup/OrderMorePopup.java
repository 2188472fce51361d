/*
 * Shows a popup listing extra order buttons in a vertical RecyclerView near an anchor view. The
 * constructor inflates the content and fills the list; a button tap is forwarded to the caller's
 * listener with a null order, and the popup then closes. showAtAnchor measures the content itself
 * and places the popup at screen coordinates derived from the anchor's position and size.
 */
package popup;

import adapter.OrderButtonPopAdapter;

import adapter.BaseListAdapter;

import holder.OrderButtonHolder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.LinearLayoutManagerDecoration;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;

import java.util.List;

public class OrderMorePopup extends PopupWindow {

    private RecyclerView buttonList;

    private View anchorView;

    private TOnOrderListOperateListener listener;

    public OrderMorePopup(View anchorView, List<OnlineOrderButtonBean> morePopList,
                          TOnOrderListOperateListener listener) {
        super();
        this.anchorView = anchorView;
        this.listener = listener;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        setContentView(LayoutInflater.from(anchorView.getContext()).inflate(R.layout.ti_layout_order_more_button_pop, null, false));

        setupButtons(morePopList);
    }

    private void setupButtons(List<OnlineOrderButtonBean> morePopList) {
        buttonList = getContentView().findViewById(R.id.tv_order_more_button_pop);
        // The adapter gets its own listener that handles only order button clicks; product clicks
        // and failed-send content are ignored here.
        BaseListAdapter<OnlineOrderButtonBean, OrderButtonHolder> adapter = new OrderButtonPopAdapter(new TOnOrderListOperateListener() {
            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean model, OnlineOrderBean orderItem) {
                if(listener != null) {
                    // The caller's listener receives null for the order item.
                    listener.onOrderButtonClick(model, null);
                }
                // Dismisses whether or not an outside listener was given.
                dismiss();
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean model, OnlineOrderProductBean orderProductItem,
                                                  OnlineOrderBean order) {
            }

            @Override
            public void onOrderProductClick(OnlineOrderProductBean orderProductItem, OnlineOrderBean order) {
            }

            @Override
            public void onSendFailContent(String content) {

            }
        });
        adapter.setData(morePopList);

        // Item spacing comes from a dimension resource and is drawn in the given colour between
        // vertically stacked items.
        LinearLayoutManagerDecoration linearLayoutManagerDecoration = new LinearLayoutManagerDecoration(anchorView.getContext(),
                anchorView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_order_button_pop_item_space), Color.parseColor("#FFF2F2F2"), RecyclerView.VERTICAL);
        buttonList.addItemDecoration(linearLayoutManagerDecoration);

        buttonList.setAdapter(adapter);
    }

    public void showAtAnchor() {
        View contentView = getContentView();
        // Passing UNSPECIFIED lets the content report its natural size before the popup is shown,
        // when getHeight would still return 0.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // Example: anchor 100x40 at screen (300, 1000) and content 120x90 give offsetX = (100 -
        // 120) / 2 + 80 = 70 and offsetY = -(90 + 40) + 26 = -104, so the popup lands at (370,
        // 896), right of centre and overlapping the anchor's upper part.
        int offsetX = (anchorView.getWidth() - width) / 2;
        offsetX += (int) (anchorView.getWidth() * 0.8);
        int offsetY = -(height + anchorView.getHeight());
        offsetY += (int) (anchorView.getHeight() * 0.66);

        // NO_GRAVITY makes x and y offsets from the window's top-left, matching the
        // getLocationOnScreen coordinates.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x + offsetX, y + offsetY);

    }
}
