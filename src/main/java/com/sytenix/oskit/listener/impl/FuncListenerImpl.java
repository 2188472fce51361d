/*
 * Routes taps on session toolbar entries. Entries of type 1 are dispatched by type id to the held
 * SessionFragment: camera or video permission requests, file picking, a satisfaction survey
 * request, closing the session, opening a link, showing an order list or calling toOnline. Every
 * other entry is passed to onFuncClick.
 */
package com.sytenix.oskit.listener.impl;

import com.sytenix.oskit.fragment.SessionFragment;
import com.sytenix.oskit.listener.FuncListener;
import com.sytenix.oskit.model.Function;
import com.sytenix.oslib.common.OnlineToolbarEntryType;
import com.sytenix.oslib.listener.RequestInvestigationListener;
import com.sytenix.oslib.manager.InvestigationManager;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TToastUtils;

import util.UrlUtils;

public class FuncListenerImpl implements FuncListener {
    /**
     * Set once in the constructor and used by every built-in action, including the asynchronous
     * survey callbacks that may run after onClick returns.
     */
    private SessionFragment sessionFragment;
    public FuncListenerImpl(SessionFragment sessionFragment) {
        this.sessionFragment = sessionFragment;
    }


    @Override
    public final void onClick(final Function func) {
        // Only type 1 entries go through the switch; a type id that no case matches does nothing.
        if(func.getType() == 1) {
            switch (func.getTypeId()) {
                case OnlineToolbarEntryType.TYPE_IMAGE:
                    sessionFragment.requestCameraPermission(SessionFragment.REQUEST_CAMERA);
                    break;
                case OnlineToolbarEntryType.TYPE_SHOOT:
                    sessionFragment.requestCameraPermission(SessionFragment.REQUEST_VIDEO);
                    break;
                case OnlineToolbarEntryType.TYPE_FILE:
                    sessionFragment.selectFile();
                    break;
                case OnlineToolbarEntryType.TYPE_SATISFACTION:
                    // The request completes through the listener, so the more layout is hidden
                    // only after a successful result.
                    InvestigationManager.requestInvestigation(new RequestInvestigationListener() {
                        @Override
                        public void onError(Exception e) {
                            // On failure the exception message is both logged and shown as a short
                            // toast.
                            TLogUtils.e(e.getMessage());
                            TToastUtils.showShortToast(sessionFragment.getContext(), e.getMessage());
                        }

                        @Override
                        public void onSuccess(String result) {
                            sessionFragment.hideMoreLayout();
                        }
                    });
                    break;
                case OnlineToolbarEntryType.TYPE_END_SESSION:
                    sessionFragment.closeSession();
                    break;
                case OnlineToolbarEntryType.TYPE_LINK:
                    // The URL is opened only when the toolbar bean and its order request bean are
                    // non-null and the URL is non-empty; otherwise the tap does nothing.
                    if (func.getToolbarBean() != null
                            && func.getToolbarBean().getOrderRequestBean() != null
                            && TStringUtils.isNotEmpty(func.getToolbarBean().getUrl())) {
                        UrlUtils.openUrl(sessionFragment.getContext(), func.getToolbarBean().getUrl());
                    }
                    break;
                case OnlineToolbarEntryType.TYPE_ORDER_CARD:
                    if (func.getToolbarBean() != null
                            && func.getToolbarBean().getOrderRequestBean() != null) {
                        // The dialog opens before the more layout is hidden, and both are skipped
                        // when either bean is null.
                        sessionFragment.showOrderListDialog(func.getToolbarBean().getOrderRequestBean());
                        sessionFragment.hideMoreLayout();
                    }
                    break;
                case OnlineToolbarEntryType.TYPE_TRANSFER_HUMAN:
                    sessionFragment.toOnline();
                    break;
            }
        } else {
            // onFuncClick does nothing in this class, so non-built-in entries are ignored unless a
            // subclass overrides it.
            onFuncClick(func);
        }
    }

    /**
     * @param func
     * 自定义功能点击
     */
    public void onFuncClick(Function func) {

    }
}
