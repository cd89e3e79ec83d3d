package exceptions;

/**
 * Thrown when a source line cannot be assembled or executed
 */
public class AssembulatorException extends Exception {

	/**
	 * @param message what went wrong
	 */
	public AssembulatorException(String message){
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
