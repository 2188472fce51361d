/*
 * Shows a dialog anchored to the bottom whose web view loads a ticket form page built from a
 * caller's URL plus fixed display parameters. The constructor stores url, title and callback and
 * registers two activity-result launchers. initViews then creates the TWebViewManager that those
 * launchers, onActivityResult and onRequestPermissionsResult all forward to. When the page reports
 * close or success, the callback is posted with null to the main thread and the dialog dismisses,
 * and onDismiss then destroys the manager. The no-argument constructor leaves url null, so such a
 * dialog closes as soon as its view is set up.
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
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.aty.webview.utils.PaxWebChromeClient;
import com.sytenix.oskit.aty.webview.utils.PictureUtil;
import com.sytenix.oskit.aty.webview.widget.TRoundedWebView;
import com.sytenix.oskit.manager.TWebViewManager;
import com.sytenix.oslib.model.bean.RobotFormCollectionData;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TToastUtils;

public class TicketPluginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * One main-looper Handler shared by every instance, used only to post callback results.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView titleView;

    private String url;
    private String title;

    private TRoundedWebView webView;

    private TWebViewManager webViewManager;

    /**
     * Null when built through the no-argument constructor; initViews returns before any listener
     * that calls it is created, because url is null too.
     */
    private ResultCallback callback;

    public interface ResultCallback {
        void onComplete(RobotFormCollectionData.IntentsBean data);
    }

    /**
     * Does nothing until the dialog and its window exist; an animation resource of 0 turns window
     * animations off.
     */
    private void setupWindow() {
        if(getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
        window.setWindowAnimations(0);
    }

    public TicketPluginDialog() {
        // This is the form the system uses to re-create the fragment, which leaves url, title and
        // callback null.
        this(null, null, null);
    }

    public TicketPluginDialog(String url, String title, ResultCallback callback) {
        super();
        this.url = url;
        this.callback = callback;
        this.title = title;
        // Activity result launchers must be registered before the fragment is created, so both are
        // set up in the constructor rather than in initViews.
        picLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            TLogUtils.e("pic result:\n" + result.toString());
            Intent data = result.getData();
            // Results are forwarded under the request code the web view manager expects for
            // the picture picker; cancelled results are passed on too so the page is answered.
            webViewManager.onActivityResult(PictureUtil.PICTURE_REQUEST_CODE, result.getResultCode(), data);
        });
        clientLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            TLogUtils.i("client result:\n" + result.toString());
            Intent data = result.getData();
            // Same forwarding for the client launcher, under its own request code; cancelled
            // results are passed on too.
            webViewManager.onActivityResult(PaxWebChromeClient.REQUEST_CODE_CHOOSE, result.getResultCode(), data);
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain iv_close, tv_dialog_title and wv_robot_form_content, which
        // initViews looks up.
        return R.layout.dlg_ticket_plugin;
    }

    @Override
    protected Gravity getGravity() {
        // Anchors the dialog to the bottom of the screen.
        return Gravity.bottom;
    }



    /**
     * Both launchers are assigned once in the constructor and handed to TWebViewManager in
     * initViews.
     */
    private ActivityResultLauncher<Intent> picLauncher;
    private final ActivityResultLauncher<Intent> clientLauncher;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        TLogUtils.e("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // webViewManager is created in initViews, so a result arriving before the view exists
        // would throw here.
        webViewManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The manager only exists once initViews has run, so a dismiss before that must skip
        // destroy.
        if (webViewManager != null) {
            webViewManager.destroy();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TLogUtils.e("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same precondition as onActivityResult: the view must have been created first.
        webViewManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is only reliably available once the dialog is showing, so transparency and
        // the disabled animation are applied again on every resume.
        setupWindow();
    }

    @Override
    void initViews(View rootView) {
        // A dialog re-created by the system has no url or callback, so it is closed.
        if (url == null) {
            dismiss();
            return;
        }
        if(getDialog() != null && getDialog().getWindow() != null) {
            // This sets the transparent background on first setup; onResume applies it again
            // through setupWindow.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
        }
        View closeView = rootView.findViewById(R.id.iv_close);
        // The close icon dismisses without calling the callback, unlike the page's own close and
        // success events.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = rootView.findViewById(R.id.tv_dialog_title);
        // The title in the layout is replaced only when a non-empty title was passed.
        if(TStringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }


        webView = rootView.findViewById(R.id.wv_robot_form_content);
        // Makes the web view transparent so the dialog background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Software rendering is used with the transparent background set just above.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        // The listener below is the only path by which the page's result reaches callback.
        webViewManager = new TWebViewManager(getActivity(), picLauncher, clientLauncher, webView, new TWebViewManager.OnEventResultListener() {
            @Override
            public void onClose() {
                // The callback is posted rather than called inline, so it runs after dismiss() has
                // been issued on the main thread; callback must not be null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(null);
                    }
                });
                // Runs on the calling thread right away, while the posted callback waits for the
                // main looper.
                dismiss();
            }

            @Override
            public void onSuccess() {
                // Unlike onClose, a successful submit shows a toast before reporting back; both
                // paths pass null as the result.
                TToastUtils.showShortToast(getActivity(), "提交成功");
                // Same posting as onClose, so callback is reached only after this event handler
                // has returned.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(null);
                    }
                });
                dismiss();
            }

        });

        // The parameters are appended with '&', so url must already contain a query string; a url
        // without '?' would produce a malformed query.
        String loadUrl = url + "&autoSize=true" +
                "&source=livechat_customer_message" +
                "&pageType=inner" +
                "&authDialog=1" +
                "&primaryColor=" + getResources().getString(R.string.ti_ticket_plugin_primary_color);

        TLogUtils.i("tWebViewManager loadUrl:\n" + loadUrl);
        // Loads the page only after the manager and its listener are in place.
        webViewManager.loadUrl(loadUrl);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        // A touch outside dismisses the dialog, which runs onDismiss and destroys the manager but
        // never calls callback.
        return true;
    }
}
