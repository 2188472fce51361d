/*
 * Lazily created singleton, using the holder-class idiom, that caches child views for each item
 * view. The cache is a SparseArray stored as the item view's tag, so repeated lookups skip
 * findViewById. The setters return this so calls can be chained.
 */
package holder;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper {

    public static ViewHolderHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ViewHolderHelper() {

    }

    private static class SingletonHolder {
        private static final ViewHolderHelper INSTANCE = new ViewHolderHelper();
    }

    public <T extends View> T findView(View itemView, int id) {
        // The item view's tag must be unset or a SparseArray, because any other tag makes this
        // cast throw. The helper takes over the tag for its cache.
        SparseArray<View> viewHolder = (SparseArray<View>) itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            itemView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A lookup that finds no view stores null, which reads back as a miss, so that id is
        // searched again on the next call.
        if (childView == null) {
            childView = itemView.findViewById(id);
            viewHolder.put(id, childView);
        }
        // Unchecked cast. The caller's expected type must match the actual view, or a
        // ClassCastException surfaces at the caller's assignment.
        return (T) childView;
    }

    public ViewHolderHelper setText2(View itemView, int textViewId, String text) {
        TextView textView = findView(itemView, textViewId);
        textView.setText(text);
        return this;
    }

    public ViewHolderHelper setImage(View itemView, int imageViewId, Drawable drawable) {
        ImageView imageView = findView(itemView, imageViewId);
        imageView.setImageDrawable(drawable);
        return this;
    }
}
