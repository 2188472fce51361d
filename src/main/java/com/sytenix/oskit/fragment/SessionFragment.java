/*
 * Wires the chat screen to the online service client. initView builds the lists and registers the
 * message and event listeners. It then connects if needed, readies the visitor and loads the
 * setting and history. Client callbacks may arrive off the main thread, so every change to the
 * adapter is posted through mainHandler. Outgoing messages all pass through send, which shows the
 * row first and then delivers it, readying a new session first when the current one has ended. The
 * loaded setting is kept in the kit config, where the evaluation form reads it later.
 */
package com.sytenix.oskit.fragment;

import adapter.FormAdapter;
import adapter.FunctionAdapter;
import adapter.SessionMessageAdapter;
import dialog.EvaluatingDialog;
import dialog.OrderListDialog;
import dialog.TicketPluginDialog;
import popup.CopyPopup;
import ui.ChatLeaveMessageView;
import util.UrlUtils;
import viewholder.InvestigationViewHolder;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.listener.impl.FuncListenerImpl;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oskit.manager.TOSClientKitConfig;
import com.sytenix.oskit.model.Function;
import com.sytenix.oskit.present.ChatLeaveMessagePresent;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.CloseSessionListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.SubmitInvestigationListener;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.manager.InvestigationManager;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.model.bean.CardInfo;
import com.sytenix.oslib.model.bean.OnlineAppWindowSettingBean;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.oslib.model.bean.OnlineOrderRequestBean;
import com.sytenix.oslib.model.bean.OnlineQuestionCardData;
import com.sytenix.oslib.model.bean.OnlineSetting;
import com.sytenix.oslib.model.bean.OnlineToolbarBean;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;
import com.sytenix.oslib.model.message.content.ChatOrderMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineMediaMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat screen: connects the visitor, shows the history and the live messages of the session in
 * the message list (newest first, drawn from the bottom), sends what is typed, and runs the
 * function panel (camera, file, evaluation, order list, end of chat). When no agent can take the
 * chat it shows the leave-message form, or the ticket plugin page when the server names one.
 */
public class SessionFragment extends SytenixFragment implements SessionClickListener, ChatLeaveMessageView {
    /**
     * Request codes for camera, video and file results; they differ from the code ImageFragment
     * checks, so permission results are not confused between the two screens.
     */
    public static final int REQUEST_CAMERA = 1662;
    public static final int REQUEST_VIDEO = 1663;
    public static final int REQUEST_FILE = 1665;

    /**
     * Every adapter change from a client callback is posted here to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionMessageAdapter adapter;
    private FunctionAdapter functionAdapter;
    private EditText inputView;
    private RecyclerView functionList;
    private View leaveMessageView;
    private FormAdapter formAdapter;
    private final ChatLeaveMessagePresent leaveMessagePresent = new ChatLeaveMessagePresent(this);

    /**
     * Each message the client hands over goes into the list on the main thread.
     */
    private final OnlineMessageListener messageListener = message -> mainHandler.post(() -> adapter.upsertMessage(message));

    private final OnlineEventListener eventListener = new OnlineEventListener() {
        // Events without a message are ignored; the rest join the list like ordinary messages.
        private void show(OnlineMessage message) {
            if (message != null) {
                mainHandler.post(() -> adapter.upsertMessage(message));
            }
        }

        @Override
        public void chatInquiry(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatClose(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatQueue(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatOpen(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatSwitch(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatResponse(OnlineMessage message) {
            show(message);
        }

        /**
         * The withdrawn message's row becomes the revoke row.
         */
        @Override
        public void withdraw(String id) {
            mainHandler.post(() -> {
                // Every row with that unique id is replaced, not just the first, and a null id
                // matches nothing; the new row is copied from the old one and keeps its body.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    OnlineMessage row = adapter.getItem(i);
                    if (id != null && id.equals(row.getOnlineContent().getMessageUniqueId())) {
                        OnlineMessage revoked = new OnlineMessage(row);
                        revoked.setMessageContent(new WithdrawMessage(row.getOnlineContent().getBody()));
                        adapter.replaceItem(i, revoked);
                    }
                }
            });
        }

        @Override
        public void chatInvestigation(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatLocation(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatLeaveMessage(OnlineMessage message) {
            show(message);
            // Besides its row, a leave-message event opens the form or the ticket plugin, on the
            // main thread.
            if (message != null && message.getOnlineContent() instanceof ChatLeaveMessage) {
                mainHandler.post(() -> showLeaveMessage((ChatLeaveMessage) message.getOnlineContent()));
            }
        }

        @Override
        public void robotBridge(OnlineMessage message) {
            show(message);
        }

        // Toolbar and quick-access triggers put nothing in the list.
        @Override
        public void triggerToolBar(OnlineMessage message) {
        }

        @Override
        public void triggerQuickAccess(OnlineMessage message) {
        }

        @Override
        public void chatBridge(OnlineMessage message) {
            show(message);
        }

        @Override
        public void chatLeadingWords(OnlineMessage message) {
            show(message);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.frg_session;
    }

    @Override
    protected void initView() {
        View root = requireView();
        RecyclerView messageList = root.findViewById(R.id.rv_session_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout draws index 0 at the bottom, matching the newest-first order of the rows.
        layoutManager.setReverseLayout(true);
        messageList.setLayoutManager(layoutManager);
        adapter = new SessionMessageAdapter(this);
        messageList.setAdapter(adapter);
        // The newest row (index 0) stays in view when a message is added.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Only an insert at the newest end scrolls; rows added further down, such as
                // history, leave the view where it is.
                if (positionStart == 0) {
                    messageList.scrollToPosition(0);
                }
            }
        });

        functionList = root.findViewById(R.id.rv_session_func);
        functionAdapter = new FunctionAdapter(new FuncListenerImpl(this));
        functionList.setAdapter(functionAdapter);

        leaveMessageView = root.findViewById(R.id.ll_session_leave);
        RecyclerView formList = root.findViewById(R.id.rv_session_leave_form);
        formAdapter = new FormAdapter();
        formList.setAdapter(formAdapter);
        root.findViewById(R.id.tv_session_leave_commit).setOnClickListener(v -> leaveMessagePresent.commit());

        inputView = root.findViewById(R.id.et_session_input);
        root.findViewById(R.id.tv_session_send).setOnClickListener(v -> {
            String text = inputView.getText().toString();
            // Text of only whitespace is not sent; other text goes out untrimmed, and the box is
            // cleared before sending.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            inputView.setText("");
            send(OnlineMessage.obtain(TextMessage.obtain(text)));
        });
        root.findViewById(R.id.iv_session_more).setOnClickListener(v ->
                functionList.setVisibility(functionList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // Registered here and removed in onDestroyView, so no callback posts into an adapter whose
        // view is gone.
        OnlineServiceClient.addOnlineMessageListener(messageListener);
        OnlineServiceClient.addOnlineEventListener(eventListener);
        // Either way the session loads only after the visitor is ready; a failed connect or ready
        // only shows a toast.
        if (OnlineServiceClient.isConnected()) {
            visitorReady(this::loadSession);
        } else {
            OnlineServiceClient.connect(new OnlineConnectResultCallback() {
                @Override
                public void onSuccess() {
                    visitorReady(SessionFragment.this::loadSession);
                }

                @Override
                public void onError(int code, String message) {
                    showToast(message, true);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        OnlineServiceClient.removeOnlineMessageListener(messageListener);
        OnlineServiceClient.removeOnlineEventListener(eventListener);
        super.onDestroyView();
    }

    /**
     * The SessionInfo given to onReady is not passed on; callers read the session from
     * OnlineServiceClient when they need it.
     */
    private void visitorReady(Runnable onReady) {
        OnlineServiceClient.visitorReady(new VisitorReadyListener() {
            @Override
            public void onReady(SessionInfo sessionInfo) {
                onReady.run();
            }

            @Override
            public void onError(Exception e) {
                showToast(e.getMessage(), true);
            }
        });
    }

    private void loadSession() {
        loadSetting();
        loadHistory();
    }

    /**
     * The setting holds the function panel's entries and the evaluation form.
     */
    private void loadSetting() {
        OnlineManager.getSetting(setting -> mainHandler.post(() -> {
            // The config is created on first use so the setting has a place to live;
            // onEvaluateInvestigationClick reads it from there.
            if (TOSClientKit.getTOSClientKitConfig() == null) {
                TOSClientKit.setTOSClientKitConfig(new TOSClientKitConfig());
            }
            TOSClientKit.getTOSClientKitConfig().setOnlineSetting(setting);
            List<Function> functions = new ArrayList<>();
            OnlineAppWindowSettingBean windowSetting = setting.getOnlineAppWindowSettingBean();
            // Each toolbar entry becomes one function carrying the toolbar bean itself; without a
            // window setting or toolbar list the panel is emptied.
            if (windowSetting != null && windowSetting.getToolbarList() != null) {
                for (OnlineToolbarBean toolbar : windowSetting.getToolbarList()) {
                    functions.add(new Function(1, toolbar.getType(), toolbar.getName(), null, toolbar));
                }
            }
            functionAdapter.setItems(functions);
        }));
    }

    private void loadHistory() {
        OnlineServiceClient.getMessageHistory(null, 20, new OnlineMessageHistoryCallback() {
            @Override
            public void onSuccess(List<OnlineMessage> messages) {
                // The history comes oldest first; the list keeps the newest at index 0.
                List<OnlineMessage> newestFirst = new ArrayList<>(messages);
                Collections.reverse(newestFirst);
                mainHandler.post(() -> {
                    // Rows that came while the history loaded stay above it, unless it holds them.
                    Set<String> loaded = new HashSet<>();
                    for (OnlineMessage message : newestFirst) {
                        loaded.add(message.getOnlineContent().getUniqueId());
                    }
                    // Example: shown rows [C, B] and history [A, B] oldest first give newestFirst
                    // [B, A] and loaded {A, B}; C is kept and the list becomes [C, B, A]. Rows
                    // with no unique id are always kept.
                    List<OnlineMessage> rows = new ArrayList<>();
                    for (OnlineMessage shown : adapter.getItems()) {
                        String id = shown.getOnlineContent().getUniqueId();
                        if (id == null || !loaded.contains(id)) {
                            rows.add(shown);
                        }
                    }
                    rows.addAll(newestFirst);
                    adapter.onDataSetReplaced(rows);
                });
            }

            @Override
            public void onError(int code, String message) {
                mainHandler.post(() -> showToast(message, true));
            }
        });
    }

    /**
     * After the agent closed the session (which stops the receiving) a new session is readied
     * first, and the message goes to it.
     */
    private void send(OnlineMessage message) {
        // The row is shown before delivery so the visitor sees it at once; deliver's callbacks
        // update it later.
        adapter.onMessageReceived(message);
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        // With no session, or any other status, the message is delivered straight away.
        if (session == null || session.getStatus() != 7) {
            deliver(message);
            return;
        }
        visitorReady(() -> {
            // Stamped with the new session; the link sends the extra of the message's TIM content.
            OnlineServiceMessage content = message.getOnlineContent();
            content.setSystemInfo();
            ((com.sytenix.timclientlib.model.message.TextMessage) message.getContent()).setExtra(content.getBodyJson());
            deliver(message);
        });
    }

    private void deliver(OnlineMessage message) {
        OnlineServiceClient.sendMessage(message, new OnlineSendMessageCallback() {
            @Override
            public void onSuccess(OnlineMessage sent) {
                // The copy the client returns goes through upsertMessage, as incoming messages do.
                mainHandler.post(() -> adapter.upsertMessage(sent));
            }

            @Override
            public void onError(OnlineMessage failed, int code, String error) {
                // A failure marks the row by its UUID with status -1; resendMessage later removes
                // it and sends it again.
                mainHandler.post(() -> adapter.updateStatus(failed.getMessageUUID(), -1));
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {
            }
        });
    }

    public void requestCameraPermission(int requestCode) {
        // With the permission already held the camera opens at once; otherwise the request code
        // travels through the permission dialog to onRequestPermissionsResult, which opens the
        // same kind of capture.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(requestCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_VIDEO)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(requestCode);
        }
    }

    private void openCamera(int requestCode) {
        Intent intent;
        // REQUEST_CAMERA takes a photo; any other code here records video.
        if (requestCode == REQUEST_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        startActivityForResult(intent, requestCode);
    }

    public void selectFile() {
        // Any openable content of any type; the function panel is hidden while the picker is open.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_FILE);
        hideMoreLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                // Without an output file the camera hands back the picture in the "data" extra.
                File photo = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                // The name carries the time, so each photo gets its own cache file, written as
                // JPEG at quality 90.
                try (OutputStream out = new FileOutputStream(photo)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                sendMedia(new ImageMessage(new JSONObject().put("messageType", OnlineMessageType.IMAGE)), photo);
            } else if (requestCode == REQUEST_VIDEO && data != null && data.getData() != null) {
                // Every video is copied to the same cache name, so each one replaces the previous
                // copy.
                sendMedia(new VideoMessage(new JSONObject().put("messageType", OnlineMessageType.VIDEO)), copyToCache(data.getData(), "video.mp4"));
            } else if (requestCode == REQUEST_FILE && data != null && data.getData() != null) {
                String name = data.getData().getLastPathSegment();
                // File.getName keeps only the last part of the segment, so the copy lands directly
                // in the cache directory; without a segment the name is "file".
                sendMedia(new FileMessage(new JSONObject().put("messageType", OnlineMessageType.FILE)), copyToCache(data.getData(), name == null ? "file" : new File(name).getName()));
            }
        } catch (Exception e) {
            // Any failure while copying or building the message only shows its text in a toast.
            showToast(e.getMessage(), true);
        }
    }

    private File copyToCache(Uri uri, String name) throws Exception {
        // An existing file of that name is overwritten.
        File file = new File(requireContext().getCacheDir(), name);
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private void sendMedia(OnlineMediaMessage content, File file) {
        // The extra is taken from the body last, after the stamp and the local path are set.
        content.setSystemInfo();
        content.setPath(file.getPath());
        content.setExtra(content.getBodyJson());
        send(OnlineMessage.obtain(content));
    }

    private void showLeaveMessage(ChatLeaveMessage leaveMessage) {
        // A ticket plugin URL takes precedence over the in-screen form; what the plugin page
        // returns is ignored.
        if (!TextUtils.isEmpty(leaveMessage.getLeaveTicketPluginUrl())) {
            new TicketPluginDialog(leaveMessage.getLeaveTicketPluginUrl(), leaveMessage.getLeaveTip(), data -> {
            }).show(getChildFragmentManager(), "ticket_plugin");
            return;
        }
        // The presenter gets the message before the form is shown; commitSuccess hides the form
        // again.
        leaveMessagePresent.setMessage(leaveMessage);
        formAdapter.setItems(leaveMessage.getFormBean());
        leaveMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void commitSuccess() {
        leaveMessageView.setVisibility(View.GONE);
    }

    public void hideMoreLayout() {
        functionList.setVisibility(View.GONE);
    }

    public void closeSession() {
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        // With no current session there is nothing to close.
        if (session == null) {
            return;
        }
        // The reason sent is the visitor-close text from the resources; on success only the
        // function panel is hidden.
        OnlineServiceClient.closeSession(session.getMainUniqueId(), getString(R.string.ti_chat_close_by_client), new CloseSessionListener() {
            @Override
            public void onSuccess() {
                mainHandler.post(() -> hideMoreLayout());
            }

            @Override
            public void onFailure(String errorMessage) {
                mainHandler.post(() -> showToast(errorMessage, true));
            }
        });
    }

    public void showOrderListDialog(OnlineOrderRequestBean requestBean) {
        new OrderListDialog(requestBean, new TOnOrderListOperateListener() {
            @Override
            public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
                SessionFragment.this.onOrderProductClick(product, order);
            }

            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean button, OnlineOrderBean order) {
                // A button with a link opens it; one without sends the whole order as a chat
                // message.
                if (button != null && !TextUtils.isEmpty(button.getLinkUrl())) {
                    UrlUtils.openUrl(getContext(), button.getLinkUrl());
                } else if (order != null) {
                    send(OnlineMessage.obtain(ChatOrderMessage.obtainOrder(order)));
                }
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean button, OnlineOrderProductBean product, OnlineOrderBean order) {
                // Likewise for a product: a link opens, otherwise the single product is sent as a
                // message.
                if (button != null && !TextUtils.isEmpty(button.getLinkUrl())) {
                    UrlUtils.openUrl(getContext(), button.getLinkUrl());
                } else if (product != null) {
                    send(OnlineMessage.obtain(ChatOrderMessage.obtainOrderProduct(product)));
                }
            }

            // Content the dialog could not send is ignored.
            @Override
            public void onSendFailContent(String content) {
            }
        }).show(getChildFragmentManager(), "order_list");
    }

    /**
     * To a human agent: asks for it the way a visitor types it.
     */
    public void toOnline() {
        send(OnlineMessage.obtain(TextMessage.obtain(getString(R.string.ti_to_online))));
        hideMoreLayout();
    }

    /**
     * A plain tap on a row does nothing.
     */
    @Override
    public void onClick(View view, OnlineMessage message) {
    }

    /**
     * A long press on a row offers to copy its text.
     */
    @Override
    public void onLongClick(View view, OnlineMessage message) {
        new CopyPopup(view, () -> {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is the content of the row's message.
            clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getOnlineContent().getContent()));
        }).showAboveAnchor();
    }

    @Override
    public void onImageMessageClick(ArrayList<String> imageUrls, int index) {
        // Added over the activity's content with a back-stack entry, which is the entry
        // ImageFragment pops when its picture is tapped.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageFragment.newInstance(imageUrls, index))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void videoPlay(String url) {
        UrlUtils.openUrl(getContext(), url);
    }

    /**
     * As with videos and links, the file is handed to UrlUtils.openUrl.
     */
    @Override
    public void downloadFile(String uri, String fileName) {
        UrlUtils.openUrl(getContext(), uri);
    }

    @Override
    public void onLinkClick(String url) {
        UrlUtils.openUrl(getContext(), url);
    }

    @Override
    public void onQuestionRequest(String question) {
        send(OnlineMessage.obtain(TextMessage.obtain(question)));
    }

    @Override
    public void onQuestionRequest(String question, String identity) {
        // The identity is sent along with the question in the text message.
        send(OnlineMessage.obtain(TextMessage.obtain(question, identity)));
    }

    /**
     * A card opens the page that it links.
     */
    @Override
    public void onCardMessageClick(View view, OnlineMessage message) {
        try {
            UrlUtils.openUrl(getContext(), CardInfo.fromJson(new JSONObject(message.getOnlineContent().getContent())).getUrl());
        } catch (JSONException notACard) {
            // nothing to open
        }
    }

    @Override
    public void onCardMessageClickSendOut(OnlineMessage message) {
        // The held card row is removed and the message sent, so it comes back as a new row at the
        // newest end.
        adapter.removeMessage(message);
        send(message);
    }

    @Override
    public void hideHoldSendCardInfoView() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The adapter's view types are layout ids; only the first held-card row found is
            // removed.
            if (adapter.getItemViewType(i) == R.layout.frg_session_sendout_card_send) {
                adapter.removeItemAt(i);
                return;
            }
        }
    }

    /**
     * A mini program card tap does nothing.
     */
    @Override
    public void onMiniProgramCardClick(ChatMiniProgramCardMessage card) {
    }

    /**
     * Opens the evaluation form of the setting; what the visitor submits goes to the server for the
     * current session and the invitation it answers.
     */
    @Override
    public void onEvaluateInvestigationClick(ChatInvestigationMessage message, InvestigationViewHolder.InvestigationCallback callback) {
        OnlineSetting setting = TOSClientKit.getTOSClientKitConfig() == null ? null : TOSClientKit.getTOSClientKitConfig().getOnlineSetting();
        // Without a setting or an evaluation form in it, nothing opens.
        if (setting == null || setting.getInvestigation() == null) {
            return;
        }
        new EvaluatingDialog(setting.getInvestigation(), false, new EvaluatingDialog.EvaluatingListener() {
            @Override
            public void submitEvaluating(JSONObject postObj, InvestigationViewHolder.InvestigationCallback resultCallback) {
                try {
                    SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
                    // mainUniqueId is null when no session is current.
                    postObj.put("mainUniqueId", session == null ? null : session.getMainUniqueId());
                    postObj.put("uniqueId", message.getUniqueId());
                } catch (JSONException e) {
                    // The dialog hears of the JSON failure and nothing is submitted.
                    resultCallback.onError(e.getMessage());
                    return;
                }
                InvestigationManager.submitInvestigation(postObj.toString(), new SubmitInvestigationListener() {
                    @Override
                    public void onSuccess() {
                        // Success and failure both reach the dialog and the row's own callback, on
                        // the main thread.
                        mainHandler.post(() -> {
                            resultCallback.onSuccess();
                            callback.onSuccess();
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        // Forwards to the String form so both callbacks hear it.
                        onError(e.getMessage());
                    }

                    @Override
                    public void onError(String error) {
                        mainHandler.post(() -> {
                            resultCallback.onError(error);
                            callback.onError(error);
                        });
                    }
                });
            }

            @Override
            public void cancelEvaluating() {
            }
        }).show(getChildFragmentManager(), "evaluating");
    }

    /**
     * A robot's question card is asked by its name, as the robot rows ask a topic.
     */
    @Override
    public void onRobotQuestionCardItemClick(OnlineQuestionCardData card, int position) {
        onQuestionRequest(card.getCardName());
    }

    /**
     * A product opens its page for the visitor.
     */
    @Override
    public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
        UrlUtils.openUrl(getContext(), product.getVisitorUrl());
    }

    @Override
    public void cancelQueue() {
        // No callback is passed, so the result is not observed here.
        OnlineServiceClient.cancelQueue(null);
    }

    @Override
    public void resendMessage(OnlineMessage message) {
        // The failed row is dropped and the message sent again, showing up as a new row.
        adapter.removeMessage(message);
        send(message);
    }
}
