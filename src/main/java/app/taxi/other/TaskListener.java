/*
 * Callbacks a BaseTask sends around each run: onStart first, then either onResult or onError.
 */
package app.taxi.other;

public interface TaskListener {
	public void onStart(BaseTask task);

	public void onResult(BaseTask task, Object result);

	public void onError(BaseTask task, boolean enabled, boolean cancelled, Throwable error);
}
