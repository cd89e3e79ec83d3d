package talnoBex;

import model.Model;

public class j extends JTypeInstruction {
	
	@Override
	public void execute(int N, Model source) {
		// N is an absolute instruction position.
		source.jump(N);
	}

}
