/*
 * Work for runWithProgress; its run may throw checked exceptions.
 */
package app.ui;

public interface ThrowingTask {
    void run() throws Exception;
}
