/*
 * Exercises the chat-service calls a host app makes once a visitor is connected: settings, client
 * info, the app icon, helpful feedback, satisfaction surveys, paged orders and the leave-message
 * form. Every test first reuses OnlineServiceClientTest.connectVisitor, so it shares that class's
 * static server, visitor and SDK state. Tests seed the server's public collections (setting,
 * clients, orders), make the call, and read back what the server recorded (feedbacks, surveys,
 * records) alongside the callback result. Results are caught in AtomicReferences and collected
 * with the shared await, which pumps the main looper.
 */
package com.sytenix.oslib.manager;

import static com.sytenix.oslib.OnlineServiceClientTest.VISITOR;
import static com.sytenix.oslib.OnlineServiceClientTest.await;
import static com.sytenix.oslib.OnlineServiceClientTest.ready;
import static com.sytenix.oslib.OnlineServiceClientTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.OnlineServiceClientTest;
import com.sytenix.oslib.listener.CommonResultStringCallback;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.listener.RequestInvestigationListener;
import com.sytenix.oslib.listener.SubmitInvestigationListener;
import com.sytenix.oslib.listener.TResultCallback;
import com.sytenix.oslib.model.bean.InvestigationStar;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oskit.present.ChatLeaveMessagePresent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ui.ChatLeaveMessageView;

/**
 * Job 21 (chat services: settings, client info, icon, helpful feedback, investigation, order
 * list, leave-message form) through OnlineManager, InvestigationManager, OnlineServiceClient and
 * ChatLeaveMessagePresent, against ChatServerStandIn with the visitor connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServicesTest {

    @Before
    public void connectVisitor() throws Exception {
        // A throwaway instance just to run the shared setup; it also creates the server if this
        // class runs first.
        new OnlineServiceClientTest().connectVisitor();
    }

    @Test
    public void job21_settingsClientInfoIconAndFeedbackComeFromTheServer() throws Exception {
        // Replaces the server's settings; the callback reads the close message, the survey welcome
        // and the first star's description.
        server.setting = new JSONObject().put("closeMessage", "Thanks for chatting")
                .put("investigation", new JSONObject().put("welcome", "Rate us")
                        .put("star", new JSONArray().put(new JSONObject().put("star", 5).put("desc", "great"))));
        final AtomicReference<String> setting = new AtomicReference<>();
        OnlineManager.getSetting(s -> setting.set(s.getCloseMessage() + "|" + s.getInvestigation().getWelcome()
                + "|" + s.getInvestigation().getStar().get(0).getDesc()));
        assertEquals("Thanks for chatting|Rate us|great", await(setting));

        // Clients are keyed as id and type joined by "_": ("agent-7", 1) finds "agent-7_1", while
        // ("agent-8", 4) finds nothing and fails with "unknown sender".
        server.clients.put("agent-7_1", new JSONObject().put("nickName", "Ann").put("avatar", "ann.png"));
        final AtomicReference<String> client = new AtomicReference<>();
        GetOnlineClientInfoListener clientListener = new GetOnlineClientInfoListener() {
            @Override
            public void onSuccess(OnlineClientInfo info) {
                client.set(info.getNickName() + "|" + info.getAvatar());
            }

            @Override
            public void onError(Exception e) {
                client.set("error " + e.getMessage());
            }
        };
        OnlineServiceClient.getClientInfo("agent-7", 1, clientListener);
        assertEquals("Ann|ann.png", await(client));
        client.set(null);
        OnlineServiceClient.getClientInfo("agent-8", 4, clientListener);
        assertEquals("error unknown sender", await(client));

        final AtomicReference<String> icon = new AtomicReference<>();
        OnlineManager.getAppIcon("robot.png", new TResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                icon.set(url);
            }

            @Override
            public void onError(Exception e) {
                icon.set("error");
            }
        });
        // The icon URL is the online URL plus "/resource/" plus the icon name.
        assertEquals(server.onlineUrl() + "/resource/robot.png", await(icon));

        // A session is needed because feedback is tied to its mainUniqueId.
        SessionInfo session = ready();
        final AtomicReference<String> helpful = new AtomicReference<>();
        // The callback echoes the verdict "UNHELPFUL"; the server's newest feedback must carry the
        // answer id and the not-helpful items.
        OnlineManager.helpful(session.getMainUniqueId(), "answer-1", "bot-1", "UNHELPFUL", "too short",
                new JSONArray().put("incomplete"), new CommonResultStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        helpful.set(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        helpful.set("error");
                    }
                });
        assertEquals("UNHELPFUL", await(helpful));
        JSONObject feedback = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("answer-1", feedback.getString("answerUniqueId"));
        assertEquals("incomplete", feedback.getJSONArray("robotNotHelpfulItems").getString(0));
    }

    @Test
    public void clientInfoRetriedFromItsErrorIsAnswered() {
        // The first lookup fails because agent-9 is unknown; its error callback registers agent-9
        // and asks again, and the test passes only if that nested request returns the new nickname
        // instead of repeating the failure.
        final AtomicReference<String> retried = new AtomicReference<>();
        OnlineServiceClient.getClientInfo("agent-9", 1, new GetOnlineClientInfoListener() {
            @Override
            public void onSuccess(OnlineClientInfo info) {
                retried.set("found before it was known");
            }

            @Override
            public void onError(Exception e) {
                server.clients.put("agent-9_1", new JSONObject(Collections.singletonMap("nickName", "Bo")));
                OnlineServiceClient.getClientInfo("agent-9", 1, new GetOnlineClientInfoListener() {
                    @Override
                    public void onSuccess(OnlineClientInfo info) {
                        retried.set(info.getNickName());
                    }

                    @Override
                    public void onError(Exception e) {
                        retried.set("error " + e.getMessage());
                    }
                });
            }
        });
        assertEquals("Bo", await(retried));
    }

    @Test
    public void job21_investigationIsInvitedSubmittedAndRecorded() throws Exception {
        final SessionInfo session = ready();
        final AtomicReference<Boolean> recorded = new AtomicReference<>();
        // No survey has been recorded for a fresh session, so the answer starts false.
        InvestigationManager.isRecordInvestigation(session.getMainUniqueId(), recorded::set);
        assertEquals(false, await(recorded));

        final AtomicReference<String> invited = new AtomicReference<>();
        InvestigationManager.requestInvestigation(new RequestInvestigationListener() {
            @Override
            public void onSuccess(String messageUniqueId) {
                invited.set(messageUniqueId);
            }

            @Override
            public void onError(Exception e) {
                invited.set("error " + e.getMessage());
            }
        });
        // The returned id must match the uniqueId of the newest chatInvestigation record the
        // server received.
        String inviteId = await(invited);
        List<JSONObject> invites = server.recordsOf(VISITOR, "chatInvestigation");
        assertEquals(invites.get(invites.size() - 1).getString("uniqueId"), inviteId);

        final AtomicReference<String> submitted = new AtomicReference<>();
        InvestigationStar star = InvestigationStar.fromJson(new JSONObject().put("star", 4).put("desc", "good"));
        // A 4-star rating with one tag; the listener has two onError overloads and both report the
        // failure.
        InvestigationManager.submitInvestigation(inviteId, star, Collections.singletonList("fast"), new SubmitInvestigationListener() {
            @Override
            public void onSuccess() {
                submitted.set("ok");
            }

            @Override
            public void onError(Exception e) {
                submitted.set("error " + e.getMessage());
            }

            @Override
            public void onError(String message) {
                submitted.set("error " + message);
            }
        });
        assertEquals("ok", await(submitted));
        // The newest survey must link the invitation id to the session's mainUniqueId.
        JSONObject survey = server.surveys.get(server.surveys.size() - 1);
        assertEquals(inviteId, survey.getString("uniqueId"));
        assertEquals(session.getMainUniqueId(), survey.getString("mainUniqueId"));

        // Cleared so await waits for the new answer, which must now be true.
        recorded.set(null);
        InvestigationManager.isRecordInvestigation(session.getMainUniqueId(), recorded::set);
        assertEquals(true, await(recorded));
    }

    @Test
    public void job21_orderListIsPagedByTheServer() throws Exception {
        SessionInfo session = ready();
        // Cleared because the server is shared; twelve orders N1 to N12 are seeded, each with qty
        // equal to its number.
        server.orders.clear();
        for (int i = 1; i <= 12; i++) {
            server.orders.add(new JSONObject().put("title", "Order " + i).put("number", "N" + i)
                    .put("extraInfoArr", new JSONArray().put(new JSONObject().put("name", "qty").put("value", "" + i))));
        }
        final AtomicReference<List<OnlineOrderBean>> page = new AtomicReference<>();
        // Page 2 with size 10 over 12 orders leaves items 11 and 12, so two entries come back, the
        // first N11 with qty "11".
        OnlineManager.getOderList(VISITOR, session.getMainUniqueId(), 2, 10, new JSONObject(), new TResultCallback<List<OnlineOrderBean>>() {
            @Override
            public void onSuccess(List<OnlineOrderBean> orders) {
                page.set(orders);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        List<OnlineOrderBean> orders = await(page);
        assertEquals(2, orders.size());
        assertEquals("N11", orders.get(0).getNumber());
        assertEquals("11", orders.get(0).getExtraInfoArr().get(0).getValue());
    }

    @Test
    public void job21_leaveMessageFormChecksRequiredFieldsThenSends() throws Exception {
        ready();
        final AtomicReference<String> shown = new AtomicReference<>();
        // The view keeps only the last thing shown; the formatted toast records its first
        // argument, which the test expects to be the name of the missing required field.
        ChatLeaveMessageView view = new ChatLeaveMessageView() {
            @Override
            public void commitSuccess() {
                shown.set("success");
            }

            @Override
            public void showToast(int resId, boolean isShort) {
                shown.set("toast " + resId);
            }

            @Override
            public void showToast(String msg, boolean isShort) {
                shown.set("toast " + msg);
            }

            @Override
            public void showToast(int resId, boolean isShort, Object... args) {
                shown.set("toast " + args[0]);
            }
        };
        ChatLeaveMessagePresent present = new ChatLeaveMessagePresent(view);
        // "phone" is required (must 1) and "note" optional (must 0).
        ChatLeaveMessage form = new ChatLeaveMessage(new JSONObject().put("leaveMessageFields", new JSONArray()
                .put(new JSONObject().put("name", "phone").put("must", 1))
                .put(new JSONObject().put("name", "note").put("must", 0))));
        present.setMessage(form);
        // Counted first because records accumulate; the final count must be exactly one higher.
        int before = server.recordsOf(VISITOR, "chatLeaveMessage").size();

        // With phone empty the check fails at once and sends nothing, so the toast is read without
        // waiting.
        present.commit();
        assertEquals("toast phone", shown.get());

        // Filling the first field, phone, lets the next commit pass the check and go to the
        // server.
        form.getFormBean().get(0).setContent("555-0100");
        shown.set(null);
        present.commit();
        assertEquals("success", await(shown));
        List<JSONObject> sent = server.recordsOf(VISITOR, "chatLeaveMessage");
        assertEquals(before + 1, sent.size());
        assertEquals("555-0100", sent.get(sent.size() - 1).getJSONObject("payloads").getString("phone"));
        // The optional note left empty is sent as null in the payloads.
        assertTrue(sent.get(sent.size() - 1).getJSONObject("payloads").isNull("note"));
    }
}
