/*
 * Shows a satisfaction-survey message as either a submit button or an already-submitted view.
 * Tapping submit hands the message and a callback to the session listener. On success the message
 * is marked as surveyed and the views are refreshed. A client setting that allows repeated surveys
 * keeps the submit button showing whatever the flag says. submit() starts the same flow from code
 * by simulating a tap.
 */
package viewholder;

import bravovio.BaseMessageHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.Investigation;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;

import java.util.Map;

public class InvestigationViewHolder extends BaseMessageHolder {

    /**
     * Result channel for the listener's survey flow; only onSuccess changes what the holder shows.
     */
    public interface InvestigationCallback {
        void onSuccess();
        void onError(String errMsg);
    }

    private final View submitView;
    private final View submittedView;
    private SessionClickListener clickListener;
    private ChatInvestigationMessage investigationMessage;
    private Map<String, Object> attachments;

    public InvestigationViewHolder(View view, SessionClickListener listener) {
        super(view, listener);
        this.clickListener = listener;
        submitView = view.findViewById(R.id.to_submit);
        submittedView = view.findViewById(R.id.already_submit);
    }

    @Override
    public void bind(final OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        // The cast assumes this holder is bound only to messages whose content is a
        // ChatInvestigationMessage.
        investigationMessage = (ChatInvestigationMessage) onlineMessage.getOnlineContent();
        updateVisibility(investigationMessage);
        // The click reads the investigationMessage field when it fires, so after a rebind it acts
        // on the latest bound message.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEvaluateInvestigationClick(investigationMessage, new InvestigationCallback() {
                        @Override
                        public void onSuccess() {
                            // The flag is written to the message object itself, so binding the
                            // same message again still shows the submitted view.
                            investigationMessage.setAlreadyInvestigation(1);
                            updateVisibility(investigationMessage);
                        }

                        @Override
                        public void onError(String errMsg) {

                        }
                    });
                }
            }
        });
    }
    public void setAttachments(Map<String, Object> attachments) {
        this.attachments = attachments;
    }

    public void submit() {
        if (submitView != null) {
            // performClick runs the same listener a user tap would, so this has an effect only
            // after bind has set that listener.
            submitView.performClick();
        }
    }

    private void updateVisibility(ChatInvestigationMessage message) {
        // Only the value 1 counts as submitted; 0 or any other value shows the submit button.
        if (message.getAlreadyInvestigation() == 1) {
            submitView.setVisibility(View.GONE);
            submittedView.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            submittedView.setVisibility(View.GONE);
        }
        // When repeated investigations are allowed, the submit button always stays visible
        if (TOSClientKit.getTOSClientKitConfig() != null && TOSClientKit.getTOSClientKitConfig().getOnlineSetting() != null && TOSClientKit.getTOSClientKitConfig().getOnlineSetting().getInvestigation() != null) {
            Investigation investigation = TOSClientKit.getTOSClientKitConfig().getOnlineSetting().getInvestigation();
            // This overrides the branch above. For example, alreadyInvestigation 1 with
            // multiInvestigation 1 ends with submit visible and submitted hidden.
            if (investigation != null && investigation.getMultiInvestigation() == 1) {
                submitView.setVisibility(View.VISIBLE);
                submittedView.setVisibility(View.GONE);
            }
        }
    }
}
