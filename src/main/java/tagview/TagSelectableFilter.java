/*
 * Decides, by position, whether a tag may be selected.
 */
package tagview;

public interface TagSelectableFilter {
    boolean isSelectable(int position);
}
