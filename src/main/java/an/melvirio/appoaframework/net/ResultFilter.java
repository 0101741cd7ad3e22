package an.melvirio.appoaframework.net;

/**
 * Post-filter for a JSON answer.
 */
public interface ResultFilter {
	String handle(String jsonData);
}
