/*
 * Holder for rows that are never bound: its empty bindTime replaces the base one, so the list's
 * bind(message, previous) call leaves every view as it was.
 */
package bravovio;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;

public class PlainMessageHolder extends BaseMessageHolder {

    public PlainMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
    }

    // 该类型消息不做任何绑定
    @Override
    public void bindTime(OnlineMessage message, OnlineMessage prev) {
    }
}
