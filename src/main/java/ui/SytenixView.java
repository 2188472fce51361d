package ui;

/**
 * The view side of an oskit presenter.
 */
public interface SytenixView {
}
