/*
 * Keeps items in an ArrayList owned by the adapter and backs a RecyclerView with it, while each
 * subclass builds holders from an inflated layout. View types are layout resource ids:
 * onCreateViewHolder inflates the viewType directly, so a subclass's getItemViewType must return a
 * layout id. Each change edits the list and sends the matching RecyclerView notification. It then
 * calls notifyListener, which reports the change to the OnDataChangedListener half a second later.
 */
package adapter;

import holder.BindingViewHolder;

import holder.BindingViewHolder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BindingViewHolder<T>> extends RecyclerView.Adapter<VH> {
    private OnDataChangedListener listener;
    private List<T> items;

    public BaseListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is not attached to parent (false), because RecyclerView adds holder
        // views itself.
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
    }

    /**
     * 刷新元素
     *
     * @param item 需要刷新的对象
     */
    public void refreshItem(T item) {
        if (getItems() != null && item != null) {
            // indexOf matches by equals, so only the first equal item is refreshed; an item not in
            // the list gives -1 and nothing is notified.
            int index = getItems().indexOf(item);
            if (index >= 0 && index < getItems().size()) {
                notifyItemChanged(index);
                notifyListener();
            }
        }
    }

    /**
     * 删除元素
     */
    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0 && index <= getItemCount()) {
            removeItemAt(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder != null) {
            // Both holder hooks run on every bind, first without and then with the position.
            holder.bind(getItem(position));
            holder.bindWithPosition(getItem(position), position);
        }
    }

    protected abstract VH createViewHolder(View itemView, int viewType);

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // Returns the live backing list; edits made through it send no notification.
        return items;
    }

    private void notifyListener() {
        if (listener != null) {
            // new Handler() binds to the calling thread's Looper, so changes must be made on a
            // thread that has one, normally the main thread; one delayed callback is posted per
            // change.
            new Handler().postDelayed(() -> {
                listener.onDataChanged();
            }, 500);
        }
    }

    public void appendItems(List<T> list) {
        if (list != null && list.size() != 0) {
            // Taken before addAll: with 3 items and a list of 2, rows 3 and 4 are reported as
            // inserted.
            int startIndex = getItemCount();
            items.addAll(list);
            notifyItemRangeInserted(startIndex, list.size());
            notifyListener();
        }
    }

    /**
     * 设置数据
     */
    public void setItems(List<T> items) {
        // The adapter's own list is cleared and refilled rather than replaced, so getItems keeps
        // returning the same object; null or empty input leaves it empty but still notifies.
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * 插入元素
     */
    public void insertItem(int position, T item) {
        // Positions 0 through size are accepted, size meaning append; anything else is ignored
        // with no notification.
        if (position >= 0 && position <= getItemCount()) {
            items.add(position, item);
            notifyItemInserted(position);
            notifyListener();
        }
    }

    /**
     * 删除元素
     */
    public void removeItemAt(int position) {
        // There is no range check here: an out-of-range position makes List.remove throw before
        // any notification.
        items.remove(position);
        notifyItemRemoved(position);
        notifyListener();
    }

    /**
     * 在列表头部插入元素
     */
    public void bind(T item) {
        // Puts the item at index 0 through insertItem, so it is shown first.
        insertItem(0, item);
    }

    /**
     * 替换元素
     */
    public void replaceItem(int position, T element) {
        items.set(position, element);
        notifyItemChanged(position);
        notifyListener();
    }

    /**
     * 设置数据（同 setItems）
     */
    public void setData(List<T> items) {
        setItems(items);
    }

    /**
     * 替换全部数据（同 setItems）
     */
    public void replaceItems(List<T> items) {
        setItems(items);
    }

    /**
     * 收到新消息：插入到列表头部（下标 0 为最新）
     */
    public void onMessageReceived(T item) {
        bind(item);
    }

    /**
     * 整体替换消息列表（如历史记录）
     */
    public void onDataSetReplaced(List<T> items) {
        setItems(items);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
