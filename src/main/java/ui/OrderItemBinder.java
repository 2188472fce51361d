/*
 * Lays out one order row of optional logo, title, optional tag and optional status inside a root
 * view whose width must already be known. It first shows or hides each part and measures the
 * title, status and tag at their natural widths, then shares out the row width: the status is
 * served first, the tag may be cut down to a minimum, and the title takes the rest up to its
 * natural width. Finally it applies the widths, loads the logo with Glide and colors the tag
 * border and text from the order's tag style.
 */
package ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.timclientlib.utils.TStringUtils;

/**
 *  用于绑定订单信息的类
 */
public class OrderItemBinder {

    /**
     * 绑定订单信息的方法
     * @param root 根view
     * @param logo logo信息
     * @param title 标题信息
     * @param tag 标签信息
     * @param status 状态信息
     * @param order 订单数据模型
     */
    public static void bindOrder(ViewGroup root,ImageView logo, TextView title, TextView tag, TextView status, OnlineOrderBean order) {
        final int rootWidth = root.getWidth();
        // Before layout the root reports width 0; posting defers the whole bind until the view has
        // been laid out and can be measured.
        if (rootWidth == 0) {
            // 如果宽度未测量完成，则等布局完成后重新绑定
            root.post(() -> bindOrder(root, logo, title, tag, status, order));
            return;
        }

        // 常量定义
        final int LOGO_WIDTH = dpToPx(20);
        final int LOGO_MARGIN_RIGHT = dpToPx(8);
        final int MAX_TITLE_WIDTH = dpToPx(70);
        final int TITLE_PADDING_RIGHT = dpToPx(4);
        final int TAG_MIN_WIDTH = dpToPx(40);
        final int TAG_MARGIN_LEFT = dpToPx(4);
        final int TAG_PADDING = dpToPx(2);
        final int STATUS_PADDING_LEFT = dpToPx(8);
        final int PLACEHOLDER_WIDTH;
        if(tag!=null){
            // The tag's upper width is the measured width of ten placeholder characters in the
            // tag's own paint, so it follows the tag's font size; 140dp is used when no tag view
            // is given.
            PLACEHOLDER_WIDTH = (int) tag.getPaint().measureText("占位占位占位占位占位");
        }else{
            PLACEHOLDER_WIDTH = dpToPx(140);
        }

        boolean hasLogo = !TextUtils.isEmpty(order.getLogo());
        boolean hasTag = (order.getTag() != null) && !TextUtils.isEmpty(order.getTag().getText());
        boolean hasStatus = !TextUtils.isEmpty(order.getStatus());

        // 第一阶段：设置可见性并测量自然宽度
        logo.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
        tag.setVisibility(hasTag ? View.VISIBLE : View.GONE);
        status.setVisibility(hasStatus ? View.VISIBLE : View.GONE);

        // 计算各部分占用的最小空间
        int leftOffset = 0; // 左侧 Logo 占用的宽度

        // Logo
        if (hasLogo) {
            leftOffset += LOGO_WIDTH + LOGO_MARGIN_RIGHT;
        }

        // 测量标题自然宽度（无截断）
        title.setMaxWidth(Integer.MAX_VALUE);
        title.setText(order.getTitle());
        // UNSPECIFIED specs with max width lifted measure the title on one line at full length.
        title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int titleNaturalWidth = title.getMeasuredWidth() + TITLE_PADDING_RIGHT;
        // Only up to 70dp is reserved for the title while status and tag are sized; the title may
        // get more at the end.
        final int titleWidth = Math.min(titleNaturalWidth, MAX_TITLE_WIDTH);

        // 测量状态文本宽度
        int statusWidth = 0;
        if (hasStatus) {
            status.setMaxWidth(Integer.MAX_VALUE);
            status.setText(order.getStatus());
            status.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            statusWidth = status.getMeasuredWidth() + STATUS_PADDING_LEFT;
        }

        // 测量标签自然宽度
        int tagWidth = 0;
        int tagNaturalWidth = 0;
        if (hasTag) {
            tag.setMaxWidth(Integer.MAX_VALUE);
            tag.setPadding(TAG_PADDING, 0, TAG_PADDING, 0);
            tag.setText(order.getTag().getText());
            tag.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int tagMeasuredWidth = tag.getMeasuredWidth();
            // The tag is capped at the placeholder width plus its left and right padding.
            int tagRealWidth = Math.min(tagMeasuredWidth, PLACEHOLDER_WIDTH+2*TAG_PADDING);

            tagNaturalWidth = tagRealWidth + TAG_MARGIN_LEFT;
            tagWidth = tagNaturalWidth;
        }

        // 第二阶段：分配剩余空间
        int availableWidth = rootWidth - leftOffset;
        int remainingWidth = availableWidth;

        // 计算状态文本应占用的宽度（优先满足）
        int statusWidthToShow = 0;
        if (hasStatus) {
            if(hasTag){
                // With a tag, TAG_MIN_WIDTH is kept free so the tag cannot be squeezed out by the
                // status.
                statusWidthToShow = Math.min(statusWidth, remainingWidth - titleWidth - TAG_MIN_WIDTH);
            }else{
                statusWidthToShow = Math.min(statusWidth, remainingWidth - titleWidth);
            }
        }
        // Worked example at density 1: root 300 with logo leaves 272; title natural 94 reserves
        // 70; status 68 fits, so 134 remains for the tag.
        remainingWidth -= titleWidth + statusWidthToShow;

        if(!hasTag){
            tagWidth=0;
        }else{// 计算标签占用
            if (tagWidth <= remainingWidth) {
                // 标签可以完全显示
                tag.setMaxWidth(tagWidth - TAG_MARGIN_LEFT);
            } else {
                // 标签需要截断
                int actualTagWidth = Math.min(Math.max(TAG_MIN_WIDTH, remainingWidth), PLACEHOLDER_WIDTH+2*TAG_PADDING);
                tagWidth = actualTagWidth + TAG_MARGIN_LEFT;
                tag.setMaxWidth(actualTagWidth);
            }
        }

        // 计算标题最终宽度
        int finalTitleWidth = Math.min(titleNaturalWidth, availableWidth - statusWidthToShow - tagWidth);

        // 第三阶段：应用最终布局
        // Logo
        if (hasLogo) {
            // A load failure shows the default shop icon.
            Glide.with(logo.getContext())
                    .load(order.getLogo())
                    .error(R.drawable.ti_ic_shop_icon_blue)
                    .into(logo);
        }

        // 标题
        title.setWidth(finalTitleWidth);
        title.setText(order.getTitle());
        title.setPadding(0, 0, TITLE_PADDING_RIGHT, 0);
        title.setIncludeFontPadding(false);

        // 标签
        if (hasTag) {
            tag.setText(order.getTag().getText());
            tag.setMinWidth(TAG_MIN_WIDTH);
            tag.setPadding(TAG_PADDING, 0, TAG_PADDING, 0);
            tag.setIncludeFontPadding(false);
            //动态设置tag边框颜色
            if (order.getTag().getStyle() != null && TStringUtils.isNotEmpty(order.getTag().getStyle().getColor())) {
                try {
                    // Color.parseColor throws IllegalArgumentException on an unknown color string,
                    // which sends the tag to the default color below.
                    int color= Color.parseColor(order.getTag().getStyle().getColor());
                    GradientDrawable background = (GradientDrawable) tag.getBackground();
                    if (background != null) {
                        ((GradientDrawable) background.mutate()).setStroke((int) tag.getContext().getResources().getDimension(R.dimen.ti_order_tag_border_width), color);
                    }
                    tag.setTextColor(color);
                } catch (Exception e) {
                    GradientDrawable background = (GradientDrawable) tag.getBackground();
                    if (background != null) {
                        ((GradientDrawable) background.mutate()).setStroke((int) tag.getContext().getResources().getDimension(R.dimen.ti_order_tag_border_width), tag.getContext().getResources().getColor(R.color.ti_order_tag_text_color));
                    }
                    tag.setTextColor(tag.getContext().getResources().getColor(R.color.ti_order_tag_text_color));
                }
            } else {
                GradientDrawable background = (GradientDrawable) tag.getBackground();
                if (background != null) {
                    ((GradientDrawable) background.mutate()).setStroke((int) tag.getContext().getResources().getDimension(R.dimen.ti_order_tag_border_width), tag.getContext().getResources().getColor(R.color.ti_order_tag_text_color));
                }
                tag.setTextColor(tag.getContext().getResources().getColor(R.color.ti_order_tag_text_color));
            }
        }
        // 状态
        if (hasStatus) {
            // The status is limited to the width worked out in the second phase.
            status.setMaxWidth(statusWidthToShow);
            status.setText(order.getStatus());
            if(hasTag){
                // The left gap is only needed when a tag sits before the status.
                status.setPadding(STATUS_PADDING_LEFT, 0, 0, 0);
            }else{
                status.setPadding(0, 0, 0, 0);
            }
            status.setIncludeFontPadding(false);
        }
    }

    /**
     * 辅助方法：dp转px
     * @param dp dp值
     * @return 像素值
     */
    private static int dpToPx(float dp){
        // System display density is used rather than the view's context; adding 0.5 rounds to
        // nearest, so 4dp at density 2.625 gives 10.5 + 0.5 = 11px.
        float density= Resources.getSystem().getDisplayMetrics().density;
        return (int)(dp*density+0.5f);
    }
}
