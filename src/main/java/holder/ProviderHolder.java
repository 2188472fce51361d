/*
 * Delegates rendering to an externally supplied TUiManager.UIProvider held through a
 * SoftReference. Each bind first calls initView on the root view and then update with the message,
 * so initView runs on every bind, not once per view. Once the reference has been cleared, both
 * calls are skipped and the view keeps whatever it last showed.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.manager.TUiManager;
import com.sytenix.oslib.model.message.OnlineMessage;

import java.lang.ref.SoftReference;

/**
 * 渲染通过 UIProvider 定义的样式
 */
public class ProviderHolder extends BaseMessageHolder {
    /**
     * A soft reference does not keep the provider alive on its own. get() can return null, which
     * is why every use checks it.
     */
    private SoftReference<TUiManager.UIProvider> providerRef;
    private View rootView;

    public ProviderHolder(View itemView, SessionClickListener listener, TUiManager.UIProvider provider) {
        super(itemView, listener);
        this.rootView = itemView;
        this.providerRef = new SoftReference<>(provider);
    }

    @Override
    public void bind(OnlineMessage message) {
        super.bind(message);
        if (rootView != null) {
            initProviderView(rootView);
        }

        TUiManager.UIProvider provider = providerRef.get();
        if (provider != null) {
            provider.update(message);
        }
    }

    private void initProviderView(View itemView) {
        TUiManager.UIProvider provider = providerRef.get();
        if (provider != null) {
            provider.initView(itemView);
        }
    }
}
