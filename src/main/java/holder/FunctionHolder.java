/*
 * Binds one toolbar function entry. Its title is the function's own title, or a string chosen by
 * entry type when that title is empty. The icon comes from one of three sources, checked in order:
 * an icon URL on the toolbar bean, a custom Drawable logo, or a built-in mipmap chosen by type.
 * Remote icons are looked up first in Glide's disk cache under a key built from the enterprise id
 * and the URL. On a miss, OnlineManager.getAppIcon is asked for the icon, and the url it returns
 * is loaded through ImageLoader.
 */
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
import com.sytenix.oslib.common.OnlineToolbarEntryType;
import com.sytenix.oslib.listener.TResultCallback;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;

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

        if (TStringUtils.isNotEmpty(message.getTitle())) {
            titleText.setText(message.getTitle());
        } else {
            // TYPE_CUSTOM, TYPE_MESSAGE_SEND and any other unlisted type have no case, so a
            // recycled view keeps its previous title.
            switch (message.getTypeId()) {
                case OnlineToolbarEntryType.TYPE_IMAGE:
                    titleText.setText(R.string.ti_camera);
                    break;
                case OnlineToolbarEntryType.TYPE_SHOOT:
                    titleText.setText(R.string.ti_video);
                    break;
                case OnlineToolbarEntryType.TYPE_FILE:
                    titleText.setText(R.string.ti_file);
                    break;
                case OnlineToolbarEntryType.TYPE_SATISFACTION:
                    titleText.setText(R.string.ti_evaluating_title);
                    break;
                case OnlineToolbarEntryType.TYPE_END_SESSION:
                    titleText.setText(R.string.ti_chat_over);
                    break;
                case OnlineToolbarEntryType.TYPE_LINK:
                    titleText.setText(R.string.ti_link_title);
                    break;
                case OnlineToolbarEntryType.TYPE_ORDER_CARD:
                    titleText.setText(R.string.ti_order_title);
                    break;
                case OnlineToolbarEntryType.TYPE_TRANSFER_HUMAN:
                    titleText.setText(R.string.ti_to_online);
                    break;
            }
        }

        // 未配置 icon
        if (message.getLogo() == null
                && (message.getToolbarBean() == null
                || !TStringUtils.isNotEmpty(message.getToolbarBean().getIconUrl()))) {
            // Reached only when there is neither a logo nor an icon URL. TYPE_MESSAGE_SEND reuses
            // the transfer-to-human icon, and unlisted types keep the previous image.
            switch (message.getTypeId()) {
                case OnlineToolbarEntryType.TYPE_IMAGE:
                    logoView.setImageResource(R.mipmap.session_image);
                    break;
                case OnlineToolbarEntryType.TYPE_SHOOT:
                    logoView.setImageResource(R.mipmap.session_camera);
                    break;
                case OnlineToolbarEntryType.TYPE_FILE:
                    logoView.setImageResource(R.mipmap.session_file);
                    break;
                case OnlineToolbarEntryType.TYPE_SATISFACTION:
                    logoView.setImageResource(R.mipmap.session_func_satisfaction);
                    break;
                case OnlineToolbarEntryType.TYPE_END_SESSION:
                    logoView.setImageResource(R.mipmap.session_chat_over);
                    break;
                case OnlineToolbarEntryType.TYPE_LINK:
                    logoView.setImageResource(R.mipmap.session_func_link);
                    break;
                case OnlineToolbarEntryType.TYPE_ORDER_CARD:
                    logoView.setImageResource(R.mipmap.session_func_order);
                    break;
                case OnlineToolbarEntryType.TYPE_CUSTOM:
                    logoView.setImageResource(R.mipmap.session_func_custom);
                    break;
                case OnlineToolbarEntryType.TYPE_TRANSFER_HUMAN:
                    logoView.setImageResource(R.mipmap.session_to_online);
                    break;
                case OnlineToolbarEntryType.TYPE_MESSAGE_SEND:
                    logoView.setImageResource(R.mipmap.session_to_online);
                    break;
            }
        } else {
            // When both a custom logo and an icon URL exist, the URL wins.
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
        // The enterprise id is part of the key, so the same URL under different enterprises maps
        // to separate cache entries.
        String cacheKey = "_chat_icon_" + OnlineServiceClient.getEnterprisedId() + "_" + message.getToolbarBean().getIconUrl();
        // Opens Glide's photo cache directory as a DiskLruCache capped at 262144000 bytes (250
        // MiB), and reads the file stored under cacheKey, if any.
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
