package moh.session;

/**
 * Interface for data objects that are stored in a MOHSessionData wrapper.
 * The wrapper closes each stored object when it is unbound from the session.
 */
public interface SessionData {

	/**
	 * Releases any resources held by this object and does cleanup.
	 */
	public void close();

}
