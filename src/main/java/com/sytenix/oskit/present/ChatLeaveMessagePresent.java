/*
 * Checks and sends a leave-message form. setMessage supplies the form, then commit makes sure
 * required fields are filled and sends it through OnlineServiceClient, reporting success or the
 * error text back to the view.
 */
package com.sytenix.oskit.present;

import ui.ChatLeaveMessageView;

import android.text.TextUtils;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.model.form.FormBean;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;

import java.util.ArrayList;

public class ChatLeaveMessagePresent extends SytenixPresent<ChatLeaveMessageView> {

    private ChatLeaveMessage leaveMessage;

    public ChatLeaveMessagePresent(ChatLeaveMessageView view) {
        super(view);
    }

    /**
     * setMessage must be called first, because leaveMessage is read without a null check.
     */
    public void commit() {
        ArrayList<FormBean> formBean = leaveMessage.getFormBean();
        if (formBean != null && formBean.size() > 0) {
            for (FormBean bean : formBean) {
                // Stops at the first required field left empty and names that field in the toast;
                // nothing is sent.
                if (bean.isRequired() && TextUtils.isEmpty(bean.getContent())) {
                    view.showToast(R.string.ti_form_bean_is_not_empty, true, bean.getName());
                    return;
                }
            }

        }
        // A null or empty form list skips validation and is still sent.
        OnlineMessage message = OnlineMessage.obtain(ChatLeaveMessage.obtain(formBean));
        OnlineServiceClient.sendMessage(message, new OnlineSendMessageCallback() {
            @Override
            public void onSuccess(OnlineMessage message) {
                view.commitSuccess();
            }

            @Override
            public void onError(OnlineMessage message, int errcode, String errmsg) {
                view.showToast(errmsg, true);
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {

            }
        });

    }

    public void setMessage(ChatLeaveMessage leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
