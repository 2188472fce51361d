package com.sytenix.oskit.listener;

import android.view.View;

import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.oslib.model.bean.OnlineQuestionCardData;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;

import java.util.ArrayList;

import viewholder.InvestigationViewHolder;

/**
 * What the chat screen does when the user acts on a row of the message list.
 */
public interface SessionClickListener {
    void onClick(View view, OnlineMessage message);

    void onLongClick(View view, OnlineMessage message);

    /**
     * index picks the tapped image out of imageUrls, so the viewer can open at it.
     */
    void onImageMessageClick(ArrayList<String> imageUrls, int index);

    void videoPlay(String url);

    void downloadFile(String uri, String fileName);

    void onLinkClick(String url);

    void onQuestionRequest(String question);

    /**
     * Same request as the one-argument form, with an identity passed along.
     */
    void onQuestionRequest(String question, String identity);

    void onCardMessageClick(View view, OnlineMessage message);

    void onCardMessageClickSendOut(OnlineMessage message);

    void hideHoldSendCardInfoView();

    void onMiniProgramCardClick(ChatMiniProgramCardMessage card);

    /**
     * The callback goes to the screen so it can report back to the row's view holder.
     */
    void onEvaluateInvestigationClick(ChatInvestigationMessage message, InvestigationViewHolder.InvestigationCallback callback);

    void onRobotQuestionCardItemClick(OnlineQuestionCardData card, int position);

    void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order);

    void cancelQueue();

    void resendMessage(OnlineMessage message);
}
