package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.ObjectKey;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.model.Function;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.TResultCallback;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;

/**
 * Item in the function panel; the title and icon come from the Function, falling back to built-in
 * ones chosen by typeId.
 */
public class FunctionHolder extends BindingViewHolder<Function> {
    private ImageView logoView;
    private TextView titleText;

    public FunctionHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tvTitle);
        logoView = itemView.findViewById(R.id.ivLogo);
    }

    @Override
    public void bind(Function message) {
        super.bind(message);

        // A configured title wins; type ids without a case leave the view's previous text.
        if (TStringUtils.isNotEmpty(message.getTitle())) {
            titleText.setText(message.getTitle());
        } else {
            switch (message.getTypeId()) {
                case 1:
                    titleText.setText(R.string.ti_camera);
                    break;
                case 2:
                    titleText.setText(R.string.ti_video);
                    break;
                case 3:
                    titleText.setText(R.string.ti_file);
                    break;
                case 4:
                    titleText.setText(R.string.ti_evaluating_title);
                    break;
                case 5:
                    titleText.setText(R.string.ti_chat_over);
                    break;
                case 6:
                    titleText.setText(R.string.ti_link_title);
                    break;
                case 10:
                    titleText.setText(R.string.ti_order_title);
                    break;
                case 11:
                    titleText.setText(R.string.ti_to_online);
                    break;
            }
        }

        // 未配置 icon
        if (message.getLogo() == null
                && (message.getToolbarBean() == null
                || !TStringUtils.isNotEmpty(message.getToolbarBean().getIconUrl()))) {
            switch (message.getTypeId()) {
                case 1:
                    logoView.setImageResource(R.mipmap.session_image);
                    break;
                case 2:
                    logoView.setImageResource(R.mipmap.session_camera);
                    break;
                case 3:
                    logoView.setImageResource(R.mipmap.session_file);
                    break;
                case 4:
                    logoView.setImageResource(R.mipmap.session_func_satisfaction);
                    break;
                case 5:
                    logoView.setImageResource(R.mipmap.session_chat_over);
                    break;
                case 6:
                    logoView.setImageResource(R.mipmap.session_func_link);
                    break;
                case 10:
                    logoView.setImageResource(R.mipmap.session_func_order);
                    break;
                case 13:
                    logoView.setImageResource(R.mipmap.session_func_custom);
                    break;
                case 11:
                    logoView.setImageResource(R.mipmap.session_to_online);
                    break;
                case 12:
                    logoView.setImageResource(R.mipmap.session_to_online);
                    break;
            }
        } else {
            // A toolbar icon URL takes precedence over a logo drawable.
            if (message.getToolbarBean() != null && TStringUtils.isNotEmpty(message.getToolbarBean().getIconUrl())) {
                loadToolbarIcon(message, itemView.getContext(), logoView);
            } else {
                // 自定义 icon
                logoView.setImageDrawable(message.getLogo());
            }
        }
    }

    /**
     * 加载功能区 icon
     */
    private void loadToolbarIcon(Function message, Context context, final ImageView logoView) {
        // The key combines the enterprise id and the icon URL, so each enterprise caches its own
        // icon. The cache is opened in Glide's photo cache dir with a 262144000-byte (250 MiB)
        // limit.
        String cacheKey = "_chat_icon_" + OnlineServiceClient.getEnterprisedId() + "_" + message.getToolbarBean().getIconUrl();
        File file = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context),
                262144000L).get(new ObjectKey(cacheKey));
        if (file != null) {
            Glide.with(context)
                    .load(file)
                    .into(logoView);
        } else {
            // 下载
            OnlineManager.getAppIcon(message.getToolbarBean().getIconUrl(), new TResultCallback<String>() {
                @Override
                public void onSuccess(final String url) {
                    ImageLoader.loadWithFlag(logoView, url, 0, 0, true);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }
}
