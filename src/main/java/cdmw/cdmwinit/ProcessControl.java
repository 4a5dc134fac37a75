package cdmw.cdmwinit;

// The application's hooks, called when the platform runs or stops the process.
public interface ProcessControl {

	void onRun();

	void onStop();
}
