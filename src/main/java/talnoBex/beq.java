/*
 * Calls branch(N) on the model only when registers Rd and Rs hold equal values.
 */
package talnoBex;

import model.Model;

public class beq extends ITypeInstruction {
	
	@Override
	public void execute(int Rd, int Rs, int N, Model source) {
		if (source.getRegister(Rd)==source.getRegister(Rs)){
			source.branch(N);
		}
	}

}
