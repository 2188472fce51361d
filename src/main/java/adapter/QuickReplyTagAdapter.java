/*
 * Feeds quick-reply tags to an AdapterView. Each tag is shown as a text item whose background
 * comes from the tag's color string, or from a default color when that string is empty or cannot
 * be parsed.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.QuickReplyTagInfo;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.List;

import util.ColorHelper;

public class QuickReplyTagAdapter extends BaseAdapter {

    private Context context;
    private List<QuickReplyTagInfo> tags;

    public QuickReplyTagAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount works before setTags is called.
        this.tags = new ArrayList<>();
    }

    public void setTags(List<QuickReplyTagInfo> tags) {
        // The given list is kept by reference, and the view is told to redraw.
        this.tags = tags;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is overwritten rather than
        // reused; with no root given, the layout root's layout_ attributes are not applied against
        // parent.
        convertView = LayoutInflater.from(context).inflate(R.layout.ti_session_robot_quick_reply_tag_item, null);
        TextView tag = convertView.findViewById(R.id.tv_quick_reply_item);

        QuickReplyTagInfo quickReplyTagInfo = tags.get(position);
        tag.setText(quickReplyTagInfo.getText());
        if (TStringUtils.isNotEmpty(quickReplyTagInfo.getBgColor())) {

            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise; the catch then applies the default tag color
                // and logs the error.
                ColorHelper.applyBackgroundColor(tag, Color.parseColor(quickReplyTagInfo.getBgColor()));
            } catch (Exception e) {
                ColorHelper.applyBackgroundColor(tag, context.getColor(R.color.ti_quick_reply_tag_bg_color));
                TLogUtils.e(e.toString());
            }

        } else {
            // A null or empty color string gets the same default.
            ColorHelper.applyBackgroundColor(tag, context.getColor(R.color.ti_quick_reply_tag_bg_color));
        }

        return convertView;
    }
}
