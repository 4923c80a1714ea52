package fr.edu.gardatia.commons.racvision;

/**
 * Exception de la bibliothèque des tests RACvision.
 */
@SuppressWarnings("PMD.ExcessivePublicCount")
public class RacVisionException extends Exception {

	/** */
	private static final long serialVersionUID = -595062333621976094L;
	
	/** Code d'erreur. */
	private final String errorCode;

	/** Exception liée. */
	private Throwable linkedException;
	
	/**
	 * Constructeur de l'exception.
	 * 
	 * @param message
	 *            Message associé à l'erreur.
	 */
	public RacVisionException(final String message) {
		// The error code and the linked exception both stay null.
		this(message, null, null);
	}

	/** 
	 * Constructeur à partir d'un code d'erreur.
	 * @param message Message associé à l'erreur.
	 * @param errorCode Code d'erreur.
	 */
	public RacVisionException(final String message, final String errorCode) {
		this(message, errorCode, null);
	}

	/**
	 * Constructeur de l'exception.
	 * @param message
	 *            Message associé à l'erreur.
	 * @param errorCode Code d'erreur.
	 * @param exception
	 *            Exception liée.
	 */
	public RacVisionException(final String message, final String errorCode, final Throwable exception) {
		// The cause is not handed to Throwable, so getCause below is what exposes the linked
		// exception.
		super(message);
		this.errorCode = errorCode;
		this.linkedException = exception;
	}
	
	/**
	 * Constructeur de l'exception.
	 * @param message
	 *            Message associé à l'erreur.
	 * @param exception
	 *            Exception liée.
	 */
	public RacVisionException(final String message, final Throwable exception) {
		this(message, null, exception);
	}
	
	/**
	 * Retourne le code d'erreur.
	 * @return Code d'erreur.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Retourne l'exception liée à cette instance.
	 * @return l'exception liée à cette instance.
	 */
	public Throwable getLinkedException() {
		return linkedException;
	}

	/**
	 * Stocke l'exception liée à cette instance.
	 * @param exception exception liée.
	 */
	public void setLinkedException(final Throwable exception) {
		// This replaces what getCause returns. A cause set through initCause is never returned by
		// getCause.
		this.linkedException = exception;
	}

	/**
	 * Retourne un String représentant cette exception.
	 * @return Chaine de caractères représentant l'exception.
	 */
	public String toString() {
		// When there is a linked exception, its toString is appended on a new line in brackets,
		// e.g. "...RacVisionException: msg\n - with linked exception:\n[java.io.IOException: x]".
		return (this.linkedException == null) ? super.toString() : super.toString()
									+ "\n - with linked exception:\n[" + this.linkedException.toString() + "]";
	}
	
	/**
     * Retourne l'exception liée si elle existe.
     * 
     * @see java.lang.Throwable#getCause()
     */
	public Throwable getCause() {
        // Overridden so that stack traces and cause chains show the linked exception. Returns null
        // when none was given.
        return linkedException; 
    }
}
