/*
 * A ProcessControl whose run and stop hooks do nothing.
 */
package cdmw.cdmwinit;

public class DefaultProcessControl implements ProcessControl {

	public void onRun() {
	}

	public void onStop() {
	}
}
