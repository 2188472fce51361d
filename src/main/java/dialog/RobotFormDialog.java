/*
 * Shows a web form at the bottom of the screen and tells the caller which outcome applies when it
 * closes. The constructor registers two activity-result launchers, one for pictures and one for
 * the file chooser. Their results, like permission results, go to the TWebViewManager that
 * initViews creates. The page's close and success events, and any dismissal, go through
 * dismissWithType. It picks the form intent whose type equals the close code (1 or 2), or builds
 * one if none matches, posts it to the listener on the main thread, and then dismisses.
 */
package dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.aty.webview.utils.PaxWebChromeClient;
import com.sytenix.oskit.aty.webview.utils.PictureUtil;
import com.sytenix.oskit.aty.webview.widget.TRoundedWebView;
import com.sytenix.oskit.manager.TWebViewManager;
import com.sytenix.oslib.model.bean.RobotFormCollectionData;
import com.sytenix.timclientlib.utils.TLogUtils;

import java.util.List;
import java.util.Objects;

public class RobotFormDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Picture results are forwarded under PictureUtil's request code.
     */
    private ActivityResultLauncher<Intent> picLauncher;
    /**
     * Registering in the constructor meets the AndroidX rule that result launchers are registered
     * before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> clientLauncher;
    private TWebViewManager webViewManager;
    private TRoundedWebView webView;
    private RobotFormCollectionData formData;
    private OnFormCompleteListener listener;
    /**
     * Static, so all instances share one main-looper handler; listener callbacks run on the UI
     * thread whichever thread closes the form.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnFormCompleteListener {
        void onComplete(RobotFormCollectionData.IntentsBean intentsBean);
    }

    public RobotFormDialog() {
        // Used when the system re-creates the dialog; the null form data makes initViews close it
        // at once.
        this(null, null);
    }

    public RobotFormDialog(RobotFormCollectionData formData, OnFormCompleteListener listener) {
        this.formData = formData;
        this.listener = listener;
        picLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            TLogUtils.e("pic result:\n" + result.toString());
            Intent data = result.getData();
            // The result's data may be null, for example on a cancelled pick, and is passed on as
            // is.
            webViewManager.onActivityResult(PictureUtil.PICTURE_REQUEST_CODE, result.getResultCode(), data);
        });
        // Cancelled picks and captures are forwarded too, so the page is answered.
        clientLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            TLogUtils.i("client result:\n" + result.toString());
            Intent data = result.getData();
            webViewManager.onActivityResult(PaxWebChromeClient.REQUEST_CODE_CHOOSE, result.getResultCode(), data);
        });

    }

    /**
     * 设置底部弹出窗口的透明背景
     */
    private void setTransparentWindow() {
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
        return R.layout.dlg_robot_form_collection;
    }

    @Override
    protected Gravity getGravity() {
        return Gravity.bottom;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogUtils.e("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive through the older request-code path go to the manager as well.
        webViewManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The manager is null when initViews returned early for missing form data.
        if (webViewManager != null) {
            webViewManager.destroy();
        }
        TLogUtils.i("onDismiss");
        // Every dismissal that reaches this override reports type 1, not submitted.
        dismissWithType(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TLogUtils.e("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webViewManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置透明背景
        setTransparentWindow();
    }

    /**
     * The first intent whose type equals state wins. Example: intents with types 1 and 2 and state
     * 2 give the second one. If there is no form data or no match, a new intent is built whose
     * description reads "submitted" for 2 and "not submitted" otherwise.
     */
    private void notifyFormResult(int state) {
        RobotFormCollectionData.IntentsBean intentsBean = null;
        if (formData != null && formData.getIntents() != null) {
            List<RobotFormCollectionData.IntentsBean> intentsBeans = formData.getIntents();
            for (int i = 0; i < intentsBeans.size(); i++) {
                if (intentsBeans.get(i).getType() == state) {
                    intentsBean = intentsBeans.get(i);
                    break;
                }
            }
        }
        if (intentsBean == null) {
            intentsBean = new RobotFormCollectionData.IntentsBean();
            intentsBean.setDesc(state == 2 ? "表单已提交" : "表单未提交");
        }
        if (listener != null) {
            RobotFormCollectionData.IntentsBean finalIntentsBean = intentsBean;
            // Posting runs the listener after the current dismissal step rather than inside it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(finalIntentsBean);
                }
            });
        }
    }

    @Override
    void initViews(View view) {
        // A dialog re-created by the system has no form data or listener, so it is closed.
        if (formData == null) {
            dismiss();
            // Returns before any web view setup, so webViewManager stays null for this instance.
            return;
        }
        // 设置背景透明
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        webView = view.findViewById(R.id.wv_robot_form_content);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page events map to the close codes: closing the page reports 1, a successful submit
        // reports 2.
        webViewManager = new TWebViewManager(getActivity(), picLauncher, clientLauncher, webView, new TWebViewManager.OnEventResultListener() {
            @Override
            public void onClose() {
                dismissWithType(1);
            }

            @Override
            public void onSuccess() {
                dismissWithType(2);
            }
        });
        // The parameters are added with '&', so the link must already have a query. Example: a
        // link ending in "?id=7" becomes
        // "?id=7&source=livechat_robot_ticket&pageType=inner&cancelAble=1&authDialog=1".
        String url = formData.getLink() + "&source=livechat_robot_ticket&pageType=inner&cancelAble=1&authDialog=1";
        TLogUtils.i("tWebViewManager loadUrl:\n" + url);
        webViewManager.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    private void dismissWithType(int type) {
        TLogUtils.i("dismissByType");
        // The listener is notified before the dialog is torn down.
        notifyFormResult(type);
        // Calls the parent's onDismiss directly, so this class's override, which would report type
        // 1 again, is not re-entered.
        super.onDismiss(Objects.requireNonNull(getDialog()));
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

}
