/*
 * Calls branch(N) on the model only when register Rd's value exceeds register Rs's.
 */
package talnoBex;

import model.Model;

public class bgt extends ITypeInstruction {
	
	@Override
	public void execute(int Rd, int Rs, int N, Model source) {
		if (source.getRegister(Rd) > source.getRegister(Rs)){
			source.branch(N);
		}
	}

}
