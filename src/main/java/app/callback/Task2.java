/*
 * Declares one no-argument fetch action for implementers to run.
 */
package app.callback;

public interface Task2 {
    void fetch();
}
