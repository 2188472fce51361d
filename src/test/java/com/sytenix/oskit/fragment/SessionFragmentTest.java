/*
 * Robolectric tests that put SessionFragment into an AppCompatActivity after
 * OnlineServiceClientTest.connectVisitor has connected the visitor, then drive the screen with
 * Finger taps and check both its views and what the shared server recorded. connect gives the
 * server a survey setting, a three-entry toolbar and twelve orders before each test; startScreen
 * adds the fragment and waits until the function panel shows those three entries. Chat history and
 * server records carry over between tests, so checks look at the newest row or count records
 * against a value taken beforehand. Waits go through OnlineServiceClientTest.waitFor, which polls
 * a condition, and dialogs are found by their tags in the fragment's child fragment manager.
 */
package com.sytenix.oskit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.Finger;
import com.sytenix.oskit.manager.TWebViewManager;
import com.sytenix.oskit.widget.TiRatingBar;
import com.sytenix.oslib.ChatServerStandIn;
import com.sytenix.oslib.OnlineServiceClientTest;
import com.sytenix.oslib.model.bean.RobotFormCollectionData;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import adapter.OrderListAdapter;
import adapter.SessionMessageAdapter;
import dialog.EvaluatingDialog;
import dialog.OrderListDialog;
import dialog.RobotFormDialog;
import dialog.TicketPluginDialog;
import holder.RevokeMessageHolder;
import viewholder.InvestigationViewHolder;

/**
 * Job 24 (the chat screen: SessionFragment joins the client, the message list and the function
 * panel) and job 23 (evaluation, order list, robot form and ticket-plugin dialogs, the copy popup,
 * the web-view bridge), run in an activity against the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionFragmentTest {
    private ChatServerStandIn server;
    private AppCompatActivity activity;
    private ActivityController<AppCompatActivity> controller;
    private SessionFragment fragment;

    @Before
    public void connect() throws Exception {
        // Shares the connection and server object set up by the client test, so the fragment here
        // talks to the same server.
        new OnlineServiceClientTest().connectVisitor();
        server = OnlineServiceClientTest.server;
        JSONArray stars = new JSONArray();
        JSONArray optionStars = new JSONArray();
        // Star i is described as "level i" and the "service" option at star i offers the labels
        // "slow i" and "kind i", so 4 stars and the second label give "kind 4" in the evaluation
        // test.
        for (int i = 1; i <= 5; i++) {
            stars.put(new JSONObject().put("star", i).put("desc", "level " + i));
            optionStars.put(new JSONObject().put("tabBar", new JSONArray().put("slow " + i).put("kind " + i)));
        }
        // The toolbar lists rate, orders and end in that order, which are panel positions 0, 1 and
        // 2 for tapFunction; remark 1 and the enabled solve state make the survey carry a remark
        // and solve 1.
        server.setting = new JSONObject()
                .put("investigation", new JSONObject().put("welcome", "How did we do?").put("remark", 1)
                        .put("star", stars)
                        .put("content", new JSONObject().put("options", new JSONArray()
                                .put(new JSONObject().put("name", "service").put("star", optionStars))))
                        .put("chatSatisSolveState", new JSONObject().put("enabled", 1)))
                .put("appWindowSetting", new JSONObject().put("enable", true).put("toolbarList", new JSONArray()
                        .put(new JSONObject().put("type", 4).put("name", "rate"))
                        .put(new JSONObject().put("type", 10).put("name", "orders").put("searchable", true))
                        .put(new JSONObject().put("type", 5).put("name", "end"))));
        // Cleared first so every test starts from exactly twelve orders, NO-1001 to NO-1012, each
        // with a "Send order" button.
        server.orders.clear();
        for (int i = 1; i <= 12; i++) {
            server.orders.add(new JSONObject().put("title", "Shop " + i).put("number", "NO-" + (1000 + i))
                    .put("status", "paid").put("time", "2026-12-01")
                    .put("bottomButtonConfig", new JSONObject().put("text", "Send order")));
        }
    }

    private void startScreen() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity inflates them.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        fragment = new SessionFragment();
        // commitNow adds the fragment synchronously, so requireView works in the wait that
        // follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Connected and ready: the function panel comes from the setting.
        OnlineServiceClientTest.waitFor(() -> functions().getAdapter().getItemCount() == 3);
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.rv_session_message);
    }

    private SessionMessageAdapter messages() {
        // Position 0 of this adapter holds the newest message.
        return (SessionMessageAdapter) list().getAdapter();
    }

    /** The message the stand-in sent is the newest in the list (history from earlier tests holds rows of its type too). */
    private boolean newestIs(JSONObject sent) {
        // False on an empty list; a sent record with no uniqueId compares as "" and so matches no
        // row with a real id.
        return messages().getItemCount() > 0 && sent.optString("uniqueId").equals(messages().getItem(0).getOnlineContent().getUniqueId());
    }

    /** The newest row, once it is laid out in view. */
    private View newestRow() throws Exception {
        // Waits until the newest row has a view holder and is completely visible, meaning the list
        // has moved to it.
        OnlineServiceClientTest.waitFor(() -> list().findViewHolderForAdapterPosition(0) != null
                && ((LinearLayoutManager) list().getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        return list().findViewHolderForAdapterPosition(0).itemView;
    }

    /** A finger's tap on the middle of a view that shows, dispatched from the window as Android does. */
    private void type(String text) {
        ((EditText) fragment.requireView().findViewById(R.id.et_session_input)).setText(text);
        // Taps send after the text is put into the input; callers then expect the input emptied
        // and the text as the newest row.
        Finger.tap(fragment.requireView().findViewById(R.id.tv_session_send));
    }

    private RecyclerView functions() {
        return fragment.requireView().findViewById(R.id.rv_session_func);
    }

    private boolean listShows(String text) {
        // Scans every message in the adapter, not only the newest.
        for (OnlineMessage message : messages().getItems()) {
            if (text.equals(message.getOnlineContent().getContent())) {
                return true;
            }
        }
        return false;
    }

    private JSONObject serverGot(String text) {
        // Returns the first chatMessage record from the visitor with exactly this content, or null
        // when none has arrived yet.
        for (JSONObject record : server.recordsOf(OnlineServiceClientTest.VISITOR, "chatMessage")) {
            if (text.equals(record.optString("content"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Opens the panel with the more button, waits for the entry at the position to be bound, then
     * taps its title.
     */
    private void tapFunction(int position) throws Exception {
        Finger.tap(fragment.requireView().findViewById(R.id.iv_session_more));
        OnlineServiceClientTest.waitFor(() -> functions().findViewHolderForAdapterPosition(position) != null);
        Finger.tap(functions().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle));
    }

    @Test
    public void job24_screenShowsHistorySendsTypedTextFollowsTheNewestRowAndShowsAWithdrawal() throws Exception {
        OnlineServiceClientTest.ready();
        // Sent before the screen exists, so these twelve reach the fragment as history rather than
        // live messages.
        for (int i = 1; i <= 12; i++) {
            server.sendAgentMessage(OnlineServiceClientTest.VISITOR, "earlier answer " + i);
        }
        startScreen();
        OnlineServiceClientTest.waitFor(() -> listShows("earlier answer 12"));

        type("is it shipped?");
        // Sending empties the input and the typed text becomes the newest row.
        assertEquals("", ((EditText) fragment.requireView().findViewById(R.id.et_session_input)).getText().toString());
        assertEquals("is it shipped?", ((TextView) newestRow().findViewById(R.id.tvText)).getText().toString());
        OnlineServiceClientTest.waitFor(() -> serverGot("is it shipped?") != null);

        // Keeps the reply's uniqueId so the withdraw event below can name it.
        String reply = server.sendAgentMessage(OnlineServiceClientTest.VISITOR, "yes, this morning").getString("uniqueId");
        OnlineServiceClientTest.waitFor(() -> "yes, this morning".equals(messages().getItem(0).getOnlineContent().getContent()));
        assertEquals("yes, this morning", ((TextView) newestRow().findViewById(R.id.tvText)).getText().toString());
        assertTrue(listShows("is it shipped?"));

        // The agent withdraws the reply: its row becomes the revoke row.
        server.sendEvent(OnlineServiceClientTest.VISITOR, "withdraw", new JSONObject().put("messageUniqueId", reply));
        OnlineServiceClientTest.waitFor(() -> list().findViewHolderForAdapterPosition(0) instanceof RevokeMessageHolder);
        assertEquals("客服撤回了一条消息", ((TextView) newestRow().findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void job24_receivedRowsOpenTheTappedProductAskTheTappedQuestionCardAndLoadThePicture() throws Exception {
        startScreen();
        JSONObject product = new JSONObject().put("title", "Kettle").put("visitorUrl", "http://127.0.0.1/kettle");
        // Type 38 content is a JSON string whose orderInfo carries a product list; tapping the
        // product's title opens its visitorUrl.
        JSONObject order = server.sendAgentMessage(OnlineServiceClientTest.VISITOR, new JSONObject().put("messageType", 38).put("content", new JSONObject()
                .put("orderInfo", new JSONObject().put("number", "NO-2001").put("productList", new JSONArray().put(product))).toString()));
        OnlineServiceClientTest.waitFor(() -> newestIs(order));
        RecyclerView products = newestRow().findViewById(R.id.rv_order_list_product);
        OnlineServiceClientTest.waitFor(() -> products.findViewHolderForAdapterPosition(0) != null);
        Finger.tap(products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_product_title));
        assertEquals("http://127.0.0.1/kettle", shadowOf(activity).getNextStartedActivity().getDataString());

        // The robot's question cards (first part of type 34): a tap on a card's name asks it.
        JSONArray cards = new JSONArray();
        for (String card : new String[]{"Returns", "Shipping"}) {
            cards.put(new JSONObject().put("cardName", card).put("tabList", new JSONArray()
                    .put(new JSONObject().put("name", card + " help").put("topics", new JSONArray().put("About " + card)))));
        }
        // A type 14 message from sender type 4 whose content is a JSON array of parts; the type 34
        // part lists cards, each with tabs of topics.
        JSONObject asked = server.sendAgentMessage(OnlineServiceClientTest.VISITOR, new JSONObject().put("messageType", 14).put("senderType", 4)
                .put("content", new JSONArray().put(new JSONObject().put("type", 34).put("data", cards)).toString()));
        OnlineServiceClientTest.waitFor(() -> newestIs(asked));
        RecyclerView cardList = newestRow().findViewById(R.id.rv_question_card_list);
        OnlineServiceClientTest.waitFor(() -> cardList.findViewHolderForAdapterPosition(0) != null);
        TextView returns = cardList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_card_name);
        assertEquals("Returns", returns.getText().toString());
        Finger.tap(returns);
        // The tap sends the card's name as a chat message.
        OnlineServiceClientTest.waitFor(() -> serverGot("Returns") != null);

        // A 30x10 picture: its row shows it in place of the square placeholder.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Encodes a 30x10 picture with the JDK's ImageIO so a real image file can be sent.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        JSONObject parcel = server.sendAgentFile(OnlineServiceClientTest.VISITOR, 2, "parcel.png", png.toByteArray());
        OnlineServiceClientTest.waitFor(() -> newestIs(parcel));
        ImageView picture = newestRow().findViewById(R.id.ivBivPic);
        // A width of three times the height is the real 30x10 ratio, which the square placeholder
        // does not have.
        OnlineServiceClientTest.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 3 * ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

        // A held card (the visitor's own, type 100): a tap on its close takes its row off the list.
        JSONObject held = server.sendAgentMessage(OnlineServiceClientTest.VISITOR, new JSONObject().put("messageType", 100).put("senderType", 2)
                .put("content", new JSONObject().put("subTitle", "Blue mug").put("price", "¥9.90").toString()));
        OnlineServiceClientTest.waitFor(() -> newestIs(held));
        Finger.tap(newestRow().findViewById(R.id.iv_send_card_close));
        OnlineServiceClientTest.waitFor(() -> newestIs(parcel));
    }

    @Test
    public void job24_hotQuestionsTurnToTheNextBatchAndATappedTopicIsAsked() throws Exception {
        startScreen();
        JSONArray topics = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            topics.put("Topic " + i);
        }
        // One unnamed group of seven topics: five show, the change-batch link shows the other two.
        JSONObject hot = server.sendAgentMessage(OnlineServiceClientTest.VISITOR, new JSONObject().put("messageType", 14).put("senderType", 4)
                .put("content", new JSONArray().put(new JSONObject().put("type", 20).put("text", "Hot")
                        .put("data", new JSONArray().put(new JSONObject().put("topics", topics)))).toString()));
        OnlineServiceClientTest.waitFor(() -> newestIs(hot) && list().findViewHolderForAdapterPosition(0) != null);
        // The row stands taller than the list: its foot, with the link, shows at the list's foot.
        TextView change = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvChanged);
        Finger.tap(change);
        // The topic list is looked up beside the link, under the link's parent.
        RecyclerView shown = ((View) change.getParent()).findViewById(R.id.recyclerView);
        OnlineServiceClientTest.waitFor(() -> shown.getAdapter().getItemCount() == 2 && shown.findViewHolderForAdapterPosition(0) != null);
        TextView sixth = shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvText);
        // After the change the list holds 2 topics, so position 0 is the sixth.
        assertEquals("Topic 6", sixth.getText().toString());
        Finger.tap(sixth);
        OnlineServiceClientTest.waitFor(() -> serverGot("Topic 6") != null);
    }

    @Test
    public void job24_afterTheAgentClosesTheChatATypedMessageGoesToANewSession() throws Exception {
        startScreen();
        String closed = com.sytenix.oslib.OnlineServiceClient.getCurrentSessionInfo().getMainUniqueId();
        // The agent's close ends the current session, and the server marks it with status 7.
        server.sendEvent(OnlineServiceClientTest.VISITOR, "chatClose", new JSONObject());
        OnlineServiceClientTest.waitFor(() -> messages().getItemCount() > 0 && "chatClose".equals(messages().getItem(0).getEvent()));
        assertEquals(7, server.sessions.get(closed).getInt("status"));

        type("still there?");
        OnlineServiceClientTest.waitFor(() -> serverGot("still there?") != null);
        // The typed message goes out under a new session id, which the server holds with status 8.
        String session = serverGot("still there?").getString("mainUniqueId");
        assertNotEquals(closed, session);
        assertEquals(8, server.sessions.get(session).getInt("status"));
        server.sendAgentMessage(OnlineServiceClientTest.VISITOR, "yes, go on");
        // A reply to the new session shows as the newest row.
        OnlineServiceClientTest.waitFor(() -> "yes, go on".equals(messages().getItem(0).getOnlineContent().getContent()));
    }

    @Test
    public void job24_functionPanelEntriesRateOpenTheOrderListAndEndTheChat() throws Exception {
        startScreen();
        // Counted first because earlier tests leave survey invitations on the server.
        int invites = server.recordsOf(OnlineServiceClientTest.VISITOR, "chatInvestigation").size();
        // Position 0 is the rate entry: one more invitation is recorded, the panel hides, and the
        // invitation arrives as a chatInvestigation row.
        tapFunction(0);
        OnlineServiceClientTest.waitFor(() -> server.recordsOf(OnlineServiceClientTest.VISITOR, "chatInvestigation").size() == invites + 1);
        OnlineServiceClientTest.waitFor(() -> functions().getVisibility() == View.GONE);
        // The invitation reaches the screen as its row.
        OnlineServiceClientTest.waitFor(() -> messages().getItemCount() > 0 && "chatInvestigation".equals(messages().getItem(0).getEvent()));

        tapFunction(1);
        ShadowLooper.idleMainLooper();
        // The orders entry opens the order list dialog under the tag "order_list", with the panel
        // left hidden.
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("order_list") instanceof OrderListDialog);
        assertEquals(View.GONE, functions().getVisibility());

        String session = com.sytenix.oslib.OnlineServiceClient.getCurrentSessionInfo().getMainUniqueId();
        // The end entry closes the session on the server, giving it status 7 like the agent's
        // close.
        tapFunction(2);
        OnlineServiceClientTest.waitFor(() -> server.sessions.get(session).getInt("status") == 7);
    }

    @Test
    public void job23_evaluationSubmitsStarsAndLabelsToTheServer() throws Exception {
        startScreen();
        final AtomicReference<String> row = new AtomicReference<>();
        // The callback records how the submission ended, "submitted" or the error text.
        fragment.onEvaluateInvestigationClick(new ChatInvestigationMessage(new JSONObject().put("uniqueId", "invite-1")),
                new InvestigationViewHolder.InvestigationCallback() {
                    @Override
                    public void onSuccess() {
                        row.set("submitted");
                    }

                    @Override
                    public void onError(String errMsg) {
                        row.set("error " + errMsg);
                    }
                });
        ShadowLooper.idleMainLooper();
        EvaluatingDialog dialog = (EvaluatingDialog) fragment.getChildFragmentManager().findFragmentByTag("evaluating");
        View root = dialog.requireView();
        RecyclerView options = root.findViewById(R.id.rv_evaluating_group);
        OnlineServiceClientTest.waitFor(() -> options.findViewHolderForAdapterPosition(0) != null);
        View option = options.findViewHolderForAdapterPosition(0).itemView;
        TiRatingBar rating = option.findViewById(R.id.ti_evaluating_rating_bar);
        // The fourth star is child 3 of the rating bar, and the text under it becomes that star's
        // description from the setting.
        Finger.tap(rating.getChildAt(3));
        assertEquals("level 4", ((TextView) option.findViewById(R.id.ti_evaluating_rating_desc)).getText().toString());
        RecyclerView labels = option.findViewById(R.id.ti_rv_evaluating_label);
        OnlineServiceClientTest.waitFor(() -> labels.findViewHolderForAdapterPosition(1) != null);
        // Star 4 offers "slow 4" and "kind 4", so position 1 picks "kind 4", the only label in the
        // submitted option.
        Finger.tap(labels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbItem));
        ((EditText) root.findViewById(R.id.et_evaluating_input_content)).setText("quick help");
        Finger.tap(root.findViewById(R.id.tvSubmit));

        assertEquals("submitted", OnlineServiceClientTest.await(row));
        // The latest survey the server received.
        JSONObject survey = server.surveys.get(server.surveys.size() - 1);
        assertEquals(com.sytenix.oslib.OnlineServiceClient.getCurrentSessionInfo().getMainUniqueId(), survey.getString("mainUniqueId"));
        assertEquals("invite-1", survey.getString("uniqueId"));
        assertEquals("quick help", survey.getString("remark"));
        assertEquals(1, survey.getInt("solve"));
        JSONObject rated = survey.getJSONArray("options").getJSONObject(0);
        assertEquals("service", rated.getString("name"));
        assertEquals(4, rated.getInt("star"));
        assertEquals("[\"kind 4\"]", rated.getJSONArray("label").toString());
        // After a successful submit the dialog shows its submit hint.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_submit_hint).getVisibility());
    }

    private TOrderListFragment orderPage() {
        // The order page is searched among the activity's fragments; null until it has been added
        // there.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof TOrderListFragment) {
                return (TOrderListFragment) page;
            }
        }
        return null;
    }

    @Test
    public void job23_orderListPagesSearchesAndAButtonSendsTheOrder() throws Exception {
        startScreen();
        com.sytenix.oslib.model.bean.OnlineToolbarBean toolbar = com.sytenix.oslib.model.bean.OnlineToolbarBean
                .fromJson(new JSONObject().put("type", 10).put("searchable", true));
        // Built from a type 10 searchable toolbar entry, as the panel's orders entry would pass
        // it.
        fragment.showOrderListDialog(toolbar.getOrderRequestBean());
        OnlineServiceClientTest.waitFor(() -> orderPage() != null && orderPage().getView() != null);
        RecyclerView list = orderPage().requireView().findViewById(R.id.rv_order_list);
        // The first page shows 10 of the 12 orders.
        OnlineServiceClientTest.waitFor(() -> ((OrderListAdapter) list.getAdapter()).getItems().size() == 10);

        // A full first page: scrolling to its end asks for page 2, which holds the last two.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100000);
        OnlineServiceClientTest.waitFor(() -> ((OrderListAdapter) list.getAdapter()).getItems().size() == 12);

        // Searched from the keyboard's search key (the button's fast-click guard reads a clock that
        // earlier tests in this JVM have moved).
        EditText search = orderPage().requireView().findViewById(R.id.et_order_search_content);
        search.setText("NO-1007");
        // The search key's editor action runs the same search for the typed number, leaving one
        // matching order.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        OnlineServiceClientTest.waitFor(() -> ((OrderListAdapter) list.getAdapter()).getItems().size() == 1);
        assertEquals("NO-1007", ((OrderListAdapter) list.getAdapter()).getItems().get(0).getNumber());

        OnlineServiceClientTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView sendOrder = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_more_link_title);
        assertEquals("Send order", sendOrder.getText().toString());
        // Tapping the order's "Send order" button sends a type 38 message naming the order and
        // closes the dialog.
        Finger.tap(sendOrder);
        OnlineServiceClientTest.waitFor(() -> {
            for (JSONObject record : server.recordsOf(OnlineServiceClientTest.VISITOR, "chatMessage")) {
                if (record.optInt("messageType") == 38 && record.toString().contains("NO-1007")) {
                    return true;
                }
            }
            return false;
        });
        ShadowLooper.idleMainLooper();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("order_list"));
    }

    private TWebViewManager.JsInterface bridge(androidx.fragment.app.DialogFragment dialog) {
        // Both web dialogs use this web view id; the page reaches the app through the interface
        // registered as "sytenixWebviewApi".
        View webView = dialog.requireView().findViewById(R.id.wv_robot_form_content);
        return (TWebViewManager.JsInterface) shadowOf((android.webkit.WebView) webView).getJavascriptInterface("sytenixWebviewApi");
    }

    @Test
    public void job23_webDialogsCompleteWhenThePagePostsSubmitSuccess() throws Exception {
        startScreen();
        // The post a page sends when its form is submitted; both dialogs below react to it.
        String success = new JSONObject().put("source", "ticket_plugin").put("event", "submit_success").toString();

        final AtomicReference<String> ticket = new AtomicReference<>();
        TicketPluginDialog ticketDialog = new TicketPluginDialog("http://127.0.0.1/ticket?id=1", "Ticket", data -> ticket.set("done " + data));
        ticketDialog.show(activity.getSupportFragmentManager(), "ticket");
        ShadowLooper.idleMainLooper();
        // The dialog loads the given URL with autoSize=true appended after '&', since the URL
        // already has a query.
        assertTrue(shadowOf((android.webkit.WebView) ticketDialog.requireView().findViewById(R.id.wv_robot_form_content))
                .getLastLoadedUrl().startsWith("http://127.0.0.1/ticket?id=1&autoSize=true"));
        bridge(ticketDialog).redirect(success);
        // The completion callback gets null data for this post.
        assertEquals("done null", OnlineServiceClientTest.await(ticket));

        final AtomicReference<String> form = new AtomicReference<>();
        RobotFormDialog formDialog = new RobotFormDialog(RobotFormCollectionData.fromJson(new JSONObject()
                .put("link", "http://127.0.0.1/form?id=2")
                .put("intents", new JSONArray()
                        .put(new JSONObject().put("type", 1).put("desc", "closed"))
                        .put(new JSONObject().put("type", 2).put("desc", "thanks, sent")))),
                intent -> form.set(intent.getDesc()));
        formDialog.show(activity.getSupportFragmentManager(), "form");
        ShadowLooper.idleMainLooper();
        bridge(formDialog).redirect(success);
        // The submit post completes the form with the type 2 intent's description.
        assertEquals("thanks, sent", OnlineServiceClientTest.await(form));
    }

    /** Shows the web dialog, whose page then asks for a file of the given type; the answer lands in the returned reference. */
    private AtomicReference<String> askForFile(TicketPluginDialog dialog, int mode, String type) {
        dialog.show(activity.getSupportFragmentManager(), "ticket");
        ShadowLooper.idleMainLooper();
        android.webkit.WebView webView = dialog.requireView().findViewById(R.id.wv_robot_form_content);
        final AtomicReference<String> chosen = new AtomicReference<>();
        // Calls the web view's chrome client as the page would, with the given mode and accept
        // type and capture off; the callback stores "answer " followed by the chosen Uris, so null
        // shows as "answer null".
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen.set("answer " + uris),
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() {
                        return mode;
                    }

                    public String[] getAcceptTypes() {
                        return new String[]{type};
                    }

                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    public CharSequence getTitle() {
                        return null;
                    }

                    public String getFilenameHint() {
                        return null;
                    }

                    public android.content.Intent createIntent() {
                        return null;
                    }
                });
        return chosen;
    }

    /** Taps the row at position in the camera / album choice that the file chooser pops up. */
    private void tapChoice(int position) {
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.view_pop_user_detail_recyclerview);
        // Runs the main looper first so the popup's rows are laid out and have view holders.
        ShadowLooper.idleMainLooper();
        Finger.tap(choices.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_platform_select_name));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job23_webFileChooserAsksForTheCameraAndAnswersWhenItIsRefused() throws Exception {
        startScreen();
        TicketPluginDialog dialog = new TicketPluginDialog("http://127.0.0.1/ticket?id=4", "Ticket", data -> {
        });
        final AtomicReference<String> chosen = askForFile(dialog, android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN, "image/*");
        // The page asked for an image: the camera / album choice; the camera needs its permission.
        tapChoice(0);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2000, asked.requestCode);
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Denying the request must still answer the page's chooser, with null.
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("answer null", chosen.get());
    }

    @Test
    public void job23_webDialogLeavesAPlainTextPostAndAnswersAnAlbumPickThatChoseNothing() throws Exception {
        startScreen();
        final AtomicReference<String> ticket = new AtomicReference<>();
        TicketPluginDialog dialog = new TicketPluginDialog("http://127.0.0.1/ticket?id=5", "Ticket", data -> ticket.set("done " + data));
        dialog.show(activity.getSupportFragmentManager(), "ticket");
        ShadowLooper.idleMainLooper();
        // The page posts plain text rather than JSON: the bridge passes over it and still hears the next post.
        bridge(dialog).redirect("closed");
        bridge(dialog).redirect(new JSONObject().put("source", "ticket_plugin").put("event", "close_ticket_plugin").toString());
        assertEquals("done null", OnlineServiceClientTest.await(ticket));

        dialog = new TicketPluginDialog("http://127.0.0.1/ticket?id=6", "Ticket", data -> {
        });
        final AtomicReference<String> chosen = askForFile(dialog, android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*");
        // The album is chosen, and the picker comes back with nothing picked.
        tapChoice(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result with no data means nothing was picked, and the chooser is answered with
        // null.
        shadowOf(activity).receiveResult(album.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("answer null", chosen.get());
    }

    private EditText firstEditText(View view) {
        // Depth first, parent before children; returns the first EditText found, or null.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void job24_leaveMessageFormIsFilledAndSentOrTheTicketPluginOpens() throws Exception {
        startScreen();
        // One phone field, type 1 and marked as required, so the form shows it at position 0.
        server.sendEvent(OnlineServiceClientTest.VISITOR, "chatLeaveMessage", new JSONObject().put("leaveTip", "Leave a note")
                .put("leaveMessageFields", new JSONArray().put(new JSONObject().put("name", "phone").put("type", 1).put("must", 1))));
        View leave = fragment.requireView().findViewById(R.id.ll_session_leave);
        OnlineServiceClientTest.waitFor(() -> leave.getVisibility() == View.VISIBLE);
        RecyclerView form = fragment.requireView().findViewById(R.id.rv_session_leave_form);
        OnlineServiceClientTest.waitFor(() -> form.findViewHolderForAdapterPosition(0) != null);
        firstEditText(form.findViewHolderForAdapterPosition(0).itemView).setText("555-0199");
        int before = server.recordsOf(OnlineServiceClientTest.VISITOR, "chatLeaveMessage").size();
        Finger.tap(fragment.requireView().findViewById(R.id.tv_session_leave_commit));
        // Committing a filled form hides it and sends one record whose payloads map the field name
        // to the typed text.
        OnlineServiceClientTest.waitFor(() -> leave.getVisibility() == View.GONE);
        java.util.List<JSONObject> sent = server.recordsOf(OnlineServiceClientTest.VISITOR, "chatLeaveMessage");
        assertEquals(before + 1, sent.size());
        assertEquals("555-0199", sent.get(sent.size() - 1).getJSONObject("payloads").getString("phone"));

        // With a ticketPluginUrl the event opens the ticket plugin dialog rather than the form.
        server.sendEvent(OnlineServiceClientTest.VISITOR, "chatLeaveMessage", new JSONObject()
                .put("ticketPluginUrl", "http://127.0.0.1/plugin?id=3").put("leaveTip", "Ticket"));
        OnlineServiceClientTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("ticket_plugin") instanceof TicketPluginDialog);
    }

    @Test
    public void job23_longPressOffersCopyAndCopiesTheMessageText() throws Exception {
        startScreen();
        View anchor = fragment.requireView().findViewById(R.id.et_session_input);
        // Long-pressing a text message offers a popup whose copy entry puts that text on the
        // clipboard.
        fragment.onLongClick(anchor, OnlineMessage.obtain(TextMessage.obtain("order NO-1003")));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        Finger.tap(popup.getContentView().findViewById(R.id.tvCopy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order NO-1003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void job23_openDialogsLiveThroughTheScreenBeingRecreated() throws Exception {
        startScreen();
        // A null callback is passed, so this evaluation can only be closed, not reported.
        fragment.onEvaluateInvestigationClick(new ChatInvestigationMessage(new JSONObject().put("uniqueId", "invite-2")), null);
        fragment.showOrderListDialog(com.sytenix.oslib.model.bean.OnlineToolbarBean.fromJson(new JSONObject().put("type", 10)).getOrderRequestBean());
        new TicketPluginDialog("http://127.0.0.1/ticket?id=5", "Ticket", data -> {
        }).show(fragment.getChildFragmentManager(), "ticket_plugin");
        OnlineServiceClientTest.waitFor(() -> orderPage() != null && orderPage().getView() != null);

        // The system rebuilds the screen (as after a configuration change): the evaluation and the
        // ticket form, whose content is gone, close; the order list shows again and answers a tap.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        androidx.fragment.app.FragmentManager dialogs = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager();
        // The evaluation and the ticket dialog do not come back, while the order list does.
        assertNull(dialogs.findFragmentByTag("evaluating"));
        assertNull(dialogs.findFragmentByTag("ticket_plugin"));
        assertTrue(dialogs.findFragmentByTag("order_list") instanceof OrderListDialog);
        OnlineServiceClientTest.waitFor(() -> orderPage() != null && orderPage().getView() != null);
        RecyclerView list = orderPage().requireView().findViewById(R.id.rv_order_list);
        OnlineServiceClientTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_more_link_title));
        // The tapped row's button closes the restored order list dialog straight away.
        assertNull(dialogs.findFragmentByTag("order_list"));
    }

    @Test
    public void job23_webFileChooserIsAnsweredWhenThePickIsCancelled() throws Exception {
        startScreen();
        TicketPluginDialog dialog = new TicketPluginDialog("http://127.0.0.1/ticket?id=6", "Ticket", data -> {
        });
        // A document type skips the camera and album choice and opens the system picker at once.
        final AtomicReference<String> chosen = askForFile(dialog, android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN, "application/pdf");
        ShadowLooper.idleMainLooper();
        // The page asked for a document: the system picker opens, and the visitor backs out of it.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the picker, with no data, still answers the page's chooser with null.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("answer null", chosen.get());
    }
}
