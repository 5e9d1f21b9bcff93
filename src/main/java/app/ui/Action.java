/*
 * Contract for an operation that takes no input and returns nothing.
 */
package app.ui;

public interface Action {
    void perform();
}
