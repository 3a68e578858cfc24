/*
 * Executor with no added methods; BackgroundExecutor implements this type.
 */
package app.network.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
