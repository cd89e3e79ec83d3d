package talnoBex;

import model.Model;

/**
 * Instruction with a single number, e.g. j N
 */
public abstract class JTypeInstruction implements Instruction {

	/**
	 * Executes the instruction on the model
	 * 
	 * @param N the absolute instruction position
	 * @param source model to execute on
	 */
	public abstract void execute(int N, Model source);

}
