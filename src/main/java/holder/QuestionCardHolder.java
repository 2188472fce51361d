/*
 * Shows a question card's name and logo, hiding each view when its value is empty. A null card
 * leaves the row unchanged.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.OnlineQuestionCardData;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import util.ImageLoader;

public class QuestionCardHolder extends BindingViewHolder<OnlineQuestionCardData> {

    private final TextView nameView;
    private final ImageView logoView;

    public QuestionCardHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_card_name);
        logoView = itemView.findViewById(R.id.iv_card_logo);
    }

    @Override
    public void bind(OnlineQuestionCardData data) {
        super.bind(data);

        if (data != null){
            // Each field sets visibility in both branches, so a reused row cannot keep the
            // previous card's name or logo.
            if(TStringUtils.isNotEmpty(data.getCardName())){
                nameView.setText(data.getCardName());
                nameView.setVisibility(View.VISIBLE);
            }else{
                nameView.setVisibility(View.GONE);
            }

            if(TStringUtils.isNotEmpty(data.getCardUrl())){
                logoView.setVisibility(View.VISIBLE);
                // The card URL is passed through JsoupUtil.handleImageSrc before ImageLoader
                // receives it.
                ImageLoader.load(logoView, JsoupUtil.handleImageSrc(data.getCardUrl()));
            }else{
                logoView.setVisibility(View.GONE);
            }
        }
    }
}
