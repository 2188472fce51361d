/*
 * Drives the chat list adapters inside a real RecyclerView hosted by a Robolectric activity, then
 * reads what each row shows and taps its views. Each test builds an adapter around a listener made
 * by `recorder`. That listener appends every call to the shared `calls` list, and `lastCall`
 * searches this list newest first, so a tap is checked by the method it reached and the arguments
 * it passed. `message`, `chat` and `event` build server-shaped messages. After every data change
 * `layout` must run, because it measures the list, lays it out and drains the main looper; only
 * then does `row` find a bound holder. `texts` flattens a row's visible text, including nested
 * lists and the HTML loaded into web views, into one string that the tests search.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.Finger;
import com.sytenix.oskit.listener.FuncListener;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.model.Function;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.LabeInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bravovio.PlainMessageHolder;
import bravovio.VideoMessageHolder;
import holder.CardHolder;
import holder.CardMessageHolder;
import holder.FileMessageHolder;
import holder.FunctionHolder;
import holder.LeaveMessageHolder;
import holder.NotificationMessageHolder;
import holder.OrderHolder;
import holder.QueueMessageHolder;
import holder.QuickReplyMessageHolder;
import holder.RevokeMessageHolder;
import holder.RobotBridgeMessageHolder;
import holder.RobotGroupViewHolder;
import holder.TextViewHolder;
import holder.VoiceMessageHolder;
import holder.WebViewHolder;
import holder.WelcomeMessageHolder;
import viewholder.ImageViewHolder;
import viewholder.InvestigationViewHolder;
import viewholder.KnowledgeCardViewHolder;
import viewholder.MiniProgramCardViewHolder;

/**
 * Job 22 (GUIDE.md): the chat message list. SessionMessageAdapter in a RecyclerView of an activity,
 * fed as the chat screen feeds it, shows each message and event in its row with its content; taps
 * reach the SessionClickListener; the function panel (FunctionAdapter) shows each entry and a tap
 * reaches the FuncListener; the image pager pages the images and saves one; form rows write edits back;
 * an order-list row (OrderListAdapter) shows its order and reports product taps.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionMessageAdapterTest {
    /**
     * Loopback address on port 9. It is registered below with the media shadows, so the voice row
     * gets a 5000 ms duration and a playable source without any network.
     */
    private static final String VOICE = "http://127.0.0.1:9/voice.mp3";
    private Activity activity;
    private RecyclerView list;
    /**
     * Each entry is {method name, argument array}, appended by `recorder` proxies. JUnit makes a
     * new test instance per test, so the list starts empty in every test.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the list as
        // its content view.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        // The third argument turns on reverse layout, so adapter position 0 is drawn at the bottom
        // as in a chat. Lookups below go by adapter position, so the drawing order does not matter
        // to them.
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, true));
        // A height of 200000 px lets every row of the biggest test be on screen at once, so
        // findViewHolderForAdapterPosition finds a bound holder for each message rather than only
        // for the visible ones.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200000));
    }

    /**
     * Returns a dynamic proxy implementing the listener interface. Every interface call is logged
     * to `calls` and returns null. For a method with no parameters the logged argument array is
     * null.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here: identity equals, hashCode 0, toString "recorder".
            // This way an adapter that compares, hashes or prints its listener adds nothing to
            // `calls`.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            calls.add(new Object[]{method.getName(), args});
            return null;
        }));
    }

    /** A message as it arrives from the server: a TIM envelope whose text extra is the body. */
    private static OnlineMessage message(String uuid, long time, JSONObject body) throws Exception {
        // The envelope has status 1, direction 1 and type text, with an empty text content. The
        // real body travels as a JSON string in content.extra, which OnlineMessage reads when it
        // is built from the TIM message.
        JSONObject tim = new JSONObject().put("messageUUID", uuid).put("sendTime", time).put("status", 1)
                .put("messageDirection", 1).put("type", "text")
                .put("content", new JSONObject().put("content", "").put("extra", body.toString()));
        return new OnlineMessage(TIMMessage.fromJson(tim));
    }

    /**
     * messageType picks the row kind and senderType the side. For example, chat(1, 1, "hello
     * there") is expected to show as a TextViewHolder. `content` may be a plain string or a JSON
     * document serialized to a string.
     */
    private static JSONObject chat(int type, int sender, Object content) throws Exception {
        return new JSONObject().put("event", "chatMessage").put("messageType", type).put("senderType", sender).put("content", content);
    }

    /**
     * Every event built here has senderType 3. The event name alone selects the row, such as
     * "withdraw" for the revoke notice.
     */
    private static JSONObject event(String event) throws Exception {
        return new JSONObject().put("event", event).put("senderType", 3);
    }

    /**
     * The exact measure of 1080 x 200000 matches the content view's height. The looper is drained
     * after layout so that any posted updates and binds run before the tests look up holders.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first and appends '|' after each text. A WebView contributes the
     * HTML source it last loaded, not rendered text, so expected strings for web rows are markup.
     * A TextView contributes its text as shown.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof WebView) {
            out.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('|');
        } else if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        // A list nested in a row may not have laid out its children yet. It is measured 1000 px
        // wide, with at most 100000 px of height, and laid out before recursing so its items exist
        // as children.
        if (view instanceof RecyclerView) {
            RecyclerView inner = (RecyclerView) view;
            inner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
            inner.layout(0, 0, 1000, inner.getMeasuredHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Finds the holder through the message's index in the adapter's own items. The adapter orders
     * items itself, for example history versus live messages, so an index in the test's list is
     * not an adapter position.
     */
    private RecyclerView.ViewHolder row(SessionMessageAdapter adapter, OnlineMessage message) {
        return list.findViewHolderForAdapterPosition(adapter.getItems().indexOf(message));
    }

    /**
     * Searching backwards returns the latest call when a method was hit more than once, such as
     * onClick. The returned value is that call's argument array. The error message gives the total
     * number of calls to help when none match.
     */
    private Object[] lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return (Object[]) calls.get(i)[1];
            }
        }
        throw new AssertionError("no call to " + name + " in " + calls.size() + " calls");
    }

    @Test
    public void eachMessageShowsItsRowAndTapsReachTheListener() throws Exception {
        // The retriever reports a duration of "5000" ms for VOICE, which the voice row is expected
        // to show as 5". The player shadow gets a 5000 ms duration with no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(VOICE, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created. The voice tap below is checked by the
        // data source of the first one, not through the listener.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SessionMessageAdapter adapter = new SessionMessageAdapter(recorder(SessionClickListener.class));
        list.setAdapter(adapter);

        // The card and order bodies are passed as serialized JSON strings in `content`, for types
        // 10, 100 and 38.
        JSONObject card = new JSONObject().put("subTitle", "Blue mug").put("price", "¥9.90").put("status", "shipped");
        JSONObject order = new JSONObject().put("orderInfo", new JSONObject().put("number", "NO-7").put("title", "Mug shop")
                .put("productList", new JSONArray().put(new JSONObject().put("title", "Mug"))));
        // Insertion order is kept, so the i-th case matches messages.get(i). The taps below depend
        // on this: 0 text, 1 image, 2 file, 3 video, 4 voice, 5 card, 6 sender-2 card, 9 welcome,
        // 12 robot group, 16 investigation, 17 quick reply, 18 mini program. Each value is {body,
        // expected substring}. A null substring means only the holder class is checked.
        Map<Class<?>, Object[]> cases = new LinkedHashMap<>();
        cases.put(TextViewHolder.class, new Object[]{chat(1, 1, "hello there"), "hello there"});
        cases.put(ImageViewHolder.class, new Object[]{chat(2, 1, "").put("fileKey", "http://127.0.0.1:9/a.png"), null});
        cases.put(FileMessageHolder.class, new Object[]{chat(3, 1, "").put("fileKey", "http://127.0.0.1:9/a.pdf").put("fileName", "a.pdf"), "a.pdf"});
        cases.put(VideoMessageHolder.class, new Object[]{chat(4, 1, "").put("fileKey", "http://127.0.0.1:9/v.mp4").put("fileName", "v.mp4"), null});
        cases.put(VoiceMessageHolder.class, new Object[]{chat(7, 1, "").put("fileKey", VOICE), "5\""});
        cases.put(CardHolder.class, new Object[]{chat(10, 1, card.toString()), "Blue mug"});
        // This is the same card body as the case above, but sender 2 instead of 1. That is
        // expected to pick a different holder, which shows the price rather than the subtitle.
        cases.put(CardMessageHolder.class, new Object[]{chat(100, 2, card.toString()), "¥9.90"});
        cases.put(OrderHolder.class, new Object[]{chat(38, 1, order.toString()), "Mug"});
        cases.put(RevokeMessageHolder.class, new Object[]{event("withdraw"), "你撤回了一条消息"});
        // The anchor is expected to render as plain text, "Welcome, see FAQ", with the link kept
        // as a span. The tap section later invokes that span.
        cases.put(WelcomeMessageHolder.class, new Object[]{event("chatBridge").put("welcome",
                new JSONArray().put("Welcome, see <a href=\"http://127.0.0.1:9/faq\">FAQ</a>")), "Welcome, see FAQ"});
        cases.put(LeaveMessageHolder.class, new Object[]{event("chatLeaveMessage").put("leaveTip", "Leave us a note"), "Leave us a note"});
        cases.put(RobotBridgeMessageHolder.class, new Object[]{event("robotBridge").put("robotNickName", "Robo"), "Robo"});
        // For the robot group row, content is a JSON array of parts serialized to a string. Here
        // it has one part of type 5 carrying the visible text.
        cases.put(RobotGroupViewHolder.class, new Object[]{chat(14, 4, new JSONArray().put(new JSONObject().put("type", 5).put("text", "Part one")).toString()), "Part one"});
        cases.put(NotificationMessageHolder.class, new Object[]{event("chatClose").put("closeType", 2).put("endMessage", "Chat ended"), "Chat ended"});
        cases.put(QueueMessageHolder.class, new Object[]{event("chatQueue").put("location", "You are number 3"), "You are number 3"});
        // `texts` reads the loaded HTML source, so only the anchor markup is asserted, not the
        // wrapping paragraph.
        cases.put(WebViewHolder.class, new Object[]{chat(5, 1, "<p>See <a href=\"http://127.0.0.1:9/x\">x</a></p>"), "<a href=\"http://127.0.0.1:9/x\">x</a>"});
        cases.put(InvestigationViewHolder.class, new Object[]{chat(27, 1, ""), "去评价"});
        cases.put(QuickReplyMessageHolder.class, new Object[]{chat(30, 4, "Pick one").put("quickReplyTagList",
                new JSONArray().put(new JSONObject().put("text", "Refund"))), "Refund"});
        cases.put(MiniProgramCardViewHolder.class, new Object[]{chat(13, 1, "").put("appName", "Mini").put("title", "Open me"), "Open me"});
        cases.put(KnowledgeCardViewHolder.class, new Object[]{chat(26, 4, "Shipping takes 3 days").put("clickList",
                new JSONArray().put(new JSONObject().put("name", "Track order"))), "Track order"});
        // Type 99 matches none of the cases above. The row is expected to fall back to
        // PlainMessageHolder, with no text check.
        cases.put(PlainMessageHolder.class, new Object[]{chat(99, 1, "?"), null});

        // History first (as the screen loads it), then live messages at the head of the list.
        List<OnlineMessage> history = new ArrayList<>();
        // Holds all 21 case messages in case order. It is used for lookups even though the adapter
        // receives them in two batches.
        List<OnlineMessage> messages = new ArrayList<>();
        int n = 0;
        for (Object[] c : cases.values()) {
            // Each message gets uuid "u" + n and a send time of the base value plus n * 1000 ms,
            // so each is one second after the previous.
            OnlineMessage m = message("u" + n, 1_700_000_000_000L + n * 1000L, (JSONObject) c[0]);
            messages.add(m);
            // n is incremented on every pass. Only n = 0..7 go to history, each inserted at index
            // 0, so history ends newest first: u7 … u0.
            if (n++ < 8) {
                history.add(0, m);
            }
        }
        // Replaces the whole data set with the eight history messages before any live message
        // arrives.
        adapter.onDataSetReplaced(history);
        // The remaining 13 messages (indexes 8 to 20) arrive one at a time through the live path.
        for (OnlineMessage m : messages.subList(8, messages.size())) {
            adapter.onMessageReceived(m);
        }
        OnlineMessage leading = message("lw", 1_700_000_100_000L, event("chatLeadingWords").put("content", "Ask me anything"));
        // The chatLeadingWords event goes in through upsert. The count check below expects it to
        // be added as a 22nd item.
        adapter.upsertMessage(leading);
        layout();
        // Forty rounds of a 50 ms real sleep plus a looper drain give about two seconds. In that
        // time, work finishing on other threads can post its results and have them run before rows
        // are checked.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 21 cases plus the leading-words message.
        assertEquals(messages.size() + 1, adapter.getItemCount());

        int i = 0;
        for (Map.Entry<Class<?>, Object[]> c : cases.entrySet()) {
            RecyclerView.ViewHolder holder = row(adapter, messages.get(i++));
            assertNotNull(c.getKey().getSimpleName(), holder);
            // The exact class is compared, so a subclass of the expected holder also fails.
            assertEquals(c.getKey(), holder.getClass());
            StringBuilder shown = new StringBuilder();
            texts(holder.itemView, shown);
            if (c.getValue()[1] != null) {
                assertTrue(c.getKey().getSimpleName() + " shows " + shown, shown.toString().contains((String) c.getValue()[1]));
            }
        }
        StringBuilder shown = new StringBuilder();
        texts(row(adapter, leading).itemView, shown);
        assertTrue(shown.toString(), shown.toString().contains("Ask me anything"));

        // Taps on what shows reach the listener with the tapped message.
        layout();
        // onClick is expected to carry the message itself as its second argument.
        Finger.tap(row(adapter, messages.get(0)).itemView.findViewById(R.id.tvText));
        assertEquals(messages.get(0), lastCall("onClick")[1]);
        row(adapter, messages.get(1)).itemView.findViewById(R.id.ivBivPic).performClick();
        // The image click reports the list of image URLs in the row and, as the second argument,
        // the index of the tapped one, here 0.
        assertEquals(Arrays.asList("http://127.0.0.1:9/a.png"), lastCall("onImageMessageClick")[0]);
        assertEquals(0, lastCall("onImageMessageClick")[1]);
        SystemClock.sleep(1000);
        row(adapter, messages.get(2)).itemView.findViewById(R.id.tvDown).performClick();
        // downloadFile is checked by its second argument, the file name from the body's fileName.
        assertEquals("a.pdf", lastCall("downloadFile")[1]);
        row(adapter, messages.get(3)).itemView.findViewById(R.id.ivBivPic).performClick();
        assertEquals("http://127.0.0.1:9/v.mp4", lastCall("videoPlay")[0]);
        Finger.tap(row(adapter, messages.get(4)).itemView.findViewById(R.id.tvDuration));
        // A voice tap goes to a MediaPlayer rather than the listener. The first player created
        // must use VOICE as its data source.
        assertEquals(DataSource.toDataSource(VOICE), players.get(0).getDataSource());
        Finger.tap(row(adapter, messages.get(5)).itemView.findViewById(R.id.subTitle));
        assertEquals(messages.get(5), lastCall("onCardMessageClick")[1]);
        row(adapter, messages.get(6)).itemView.findViewById(R.id.tvSend).performClick();
        assertEquals(messages.get(6), lastCall("onCardMessageClickSendOut")[0]);
        // The welcome row holds its lines in the inner list wvText. The first line's tvText
        // carries the spanned text. Calling its first ClickableSpan directly reports the href to
        // onLinkClick.
        TextView welcome = (TextView) ((RecyclerView) row(adapter, messages.get(9)).itemView.findViewById(R.id.wvText))
                .getChildAt(0).findViewById(R.id.tvText);
        ((Spanned) welcome.getText()).getSpans(0, welcome.length(), ClickableSpan.class)[0].onClick(welcome);
        assertEquals("http://127.0.0.1:9/faq", lastCall("onLinkClick")[0]);
        row(adapter, messages.get(16)).itemView.findViewById(R.id.to_submit).performClick();
        // The investigation submit passes the message's online content, not the message.
        assertEquals(messages.get(16).getOnlineContent(), lastCall("onEvaluateInvestigationClick")[0]);
        ((ViewGroup) row(adapter, messages.get(17)).itemView.findViewById(R.id.ti_flow_layout)).getChildAt(0).performClick();
        assertEquals("Refund", lastCall("onQuestionRequest")[0]);
        // The robot row's helpful section is off here (no kit config): its radios don't show.
        assertFalse(row(adapter, messages.get(12)).itemView.findViewById(R.id.rb_helpful).isShown());
        Finger.tap(row(adapter, messages.get(18)).itemView.findViewById(R.id.tvMiniTitle));
        assertEquals(messages.get(18).getOnlineContent(), lastCall("onMiniProgramCardClick")[0]);

        // A send that fails shows the failure mark; a message cancelled by the agent becomes a notice.
        OnlineMessage mine = message("mine", 1_700_000_200_000L, chat(1, 2, "sent by me").put("messageUniqueId", "m-1"));
        adapter.onMessageReceived(mine);
        // Status changes are looked up by uuid. The value -1 is expected to show the send-failure
        // mark on the row.
        adapter.updateStatus("mine", -1);
        layout();
        assertEquals(View.VISIBLE, row(adapter, mine).itemView.findViewById(R.id.sytenixSendFailureContent).getVisibility());
        // The cancel is looked up by the body's messageUniqueId, not the uuid. The same item is
        // then expected to rebind as a NotificationMessageHolder showing the cancel string.
        adapter.markSendFailed("m-1");
        layout();
        assertEquals(NotificationMessageHolder.class, row(adapter, mine).getClass());
        assertEquals(activity.getString(R.string.ti_cancel_send_message_by_online),
                ((TextView) row(adapter, mine).itemView.findViewById(R.id.tvNotification)).getText().toString());

        // Rich text from the robot gets the robot HTML row.
        OnlineMessage robotHtml = message("rh", 1_700_000_300_000L, chat(5, 4, "<b>robot answer</b>"));
        adapter.onMessageReceived(robotHtml);
        layout();
        // View types here are layout resource ids, so the robot row is checked by its layout.
        assertEquals(R.layout.frg_session_robot_html, adapter.getItemViewType(adapter.getItems().indexOf(robotHtml)));
        shown = new StringBuilder();
        texts(row(adapter, robotHtml).itemView, shown);
        assertTrue(shown.toString(), shown.toString().contains("<b>robot answer</b>"));
    }

    @Test
    public void functionPanelShowsEachEntryAndTapsReachTheFuncListener() {
        FunctionAdapter adapter = new FunctionAdapter(recorder(FuncListener.class));
        // A plain top-down layout: position i is functions.get(i).
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The type ids line up with `titles`. For example, the entry with type id 10 has no title
        // of its own and must show ti_order_title.
        int[] typeIds = {1, 2, 3, 4, 5, 6, 10, 11};
        int[] titles = {R.string.ti_camera, R.string.ti_video, R.string.ti_file, R.string.ti_evaluating_title,
                R.string.ti_chat_over, R.string.ti_link_title, R.string.ti_order_title, R.string.ti_to_online};
        List<Function> functions = new ArrayList<>();
        for (int typeId : typeIds) {
            functions.add(new Function(1, typeId, null, null, null));
        }
        // This entry's first value is 2 rather than 1 and it carries its own title, which must
        // show as given. It has no built-in title in `titles`.
        functions.add(new Function(2, 13, "Coupons", null, null));
        adapter.setItems(functions);
        layout();
        for (int i = 0; i < functions.size(); i++) {
            FunctionHolder holder = (FunctionHolder) list.findViewHolderForAdapterPosition(i);
            String title = ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString();
            assertEquals(i < titles.length ? activity.getString(titles[i]) : "Coupons", title);
            // Every entry, built-in or with its own title, must show some logo drawable.
            assertNotNull(title, ((android.widget.ImageView) holder.itemView.findViewById(R.id.ivLogo)).getDrawable());
            Finger.tap(holder.itemView.findViewById(R.id.tvTitle));
            assertEquals(functions.get(i), lastCall("onClick")[0]);
        }
        // Nine taps must give exactly nine calls, so binding the rows made no listener calls.
        assertEquals(functions.size(), calls.size());
    }

    @Test
    public void imagePagerSavesALocalImageAndFormRowsWriteEditsBack() throws Exception {
        // The file's three bytes are not a real image. The saved copy is checked only by its
        // length, 3, which shows the bytes were copied as they are.
        java.io.File image = new java.io.File(activity.getCacheDir(), "shot.png");
        java.nio.file.Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The pager gets a local path and a remote URL, starting at index 0, the local file.
        com.sytenix.oskit.fragment.ImageFragment fragment = com.sytenix.oskit.fragment.ImageFragment.newInstance(
                new ArrayList<>(Arrays.asList(image.getPath(), "http://127.0.0.1:9/b.png")), 0);
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) fragment.requireView();
        assertEquals(2, pager.getAdapter().getCount());
        // Instantiating page 0 directly gives its view without the pager laying out pages.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.findViewById(R.id.ivDownloadAndSave).performClick();
        // The saved image is expected as the only .png in the shared Pictures directory.
        java.io.File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(3, saved[0].length());

        com.sytenix.oslib.model.form.FormBean name = new com.sytenix.oslib.model.form.FormBean();
        name.setName("Name");
        name.setType(com.sytenix.oslib.model.form.FormBeanType.singleLine);
        FormAdapter forms = new FormAdapter();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(forms);
        forms.setItems(Arrays.asList(name));
        layout();
        com.sytenix.oskit.widget.FormView form = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.formView);
        ((android.widget.EditText) form.getChildAt(1)).setText("Ann");
        assertEquals("Ann", name.getContent());
    }

    @Test
    public void orderListRowShowsTheOrderAndAProductTapReachesTheListener() throws Exception {
        OrderListAdapter orders = new OrderListAdapter(recorder(com.sytenix.oskit.listener.impl.TOnOrderListOperateListener.class));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(orders);
        // The order is parsed from the same JSON fields used by the order card in the first test.
        com.sytenix.oslib.model.bean.OnlineOrderBean order = com.sytenix.oslib.model.bean.OnlineOrderBean.fromSingleJson(
                new JSONObject().put("number", "NO-9").put("title", "Tea shop")
                        .put("productList", new JSONArray().put(new JSONObject().put("title", "Green tea"))));
        orders.setItems(Arrays.asList(order));
        layout();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        // The product title comes from the nested product list, which `texts` lays out before
        // reading.
        assertTrue(shown.toString(), shown.toString().contains("NO-9") && shown.toString().contains("Green tea"));
        Finger.tap(((RecyclerView) row.findViewById(R.id.rv_order_list_product)).getChildAt(0).findViewById(R.id.tv_order_product_title));
        // onOrderProductClick receives the product first and the whole order second.
        assertEquals(order.getProductList().get(0), lastCall("onOrderProductClick")[0]);
        assertEquals(order, lastCall("onOrderProductClick")[1]);
    }

    @Test
    public void labelAndRobotOptionRowsShowTheirTextAndHandOnATap() throws Exception {
        List<Object[]> tapped = new ArrayList<>();
        // The callback gets the label and its adapter position. Tapping the second label below
        // must report position 1.
        LabelAdapter labels = new LabelAdapter((label, position) -> tapped.add(new Object[]{label, position}));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(labels);
        LabeInfo slow = LabeInfo.fromJson(new JSONObject().put("name", "Slow reply"));
        labels.setItems(Arrays.asList(LabeInfo.fromJson(new JSONObject().put("name", "Friendly")), slow));
        layout();
        TextView label = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvText);
        assertEquals("Slow reply", label.getText().toString());
        Finger.tap(label);
        assertEquals(slow, tapped.get(0)[0]);
        assertEquals(1, tapped.get(0)[1]);

        // The second argument supplies the current session info on demand, through
        // OnlineServiceClient.
        OptionAdapter options = new OptionAdapter(recorder(SessionClickListener.class), OnlineServiceClient::getCurrentSessionInfo);
        list.setAdapter(options);
        options.setItems(Arrays.asList("Track my order", "Refund"));
        layout();
        TextView option = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName);
        // Options are numbered from 1, so the item at position 1 shows "2." before its text.
        assertEquals("2.Refund", option.getText().toString());
        Finger.tap(option);
        // The question sent is the option text without its number prefix.
        assertEquals("Refund", lastCall("onQuestionRequest")[0]);
    }
}
