package model;

import exceptions.AssembulatorException;

import talnoBex.ITypeInstruction;
import talnoBex.Instruction;
import talnoBex.JTypeInstruction;
import talnoBex.RTypeInstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**This class it used to store infomation on each command for the Assembulator. 
 * It can be used in 2 ways:
 * 1: Getting the number of instructions a line will convert into <br>
 *  		<code>InstructionParser ip = new InstructionParser<br>
 *  			numInstructions = ip.numInstruction("")</code><br>
 * 2: Getting the instructions a line will convert into<br>
 *  		<code>InstructionParser ip = new InstructionParser<br>
*  				ArrayList<String> inst = ip.convertedInstructions("", model)</code><br>
**/
public class InstructionParser {

	/**
	 * Maps each mnemonic to its opcode bits; I-type entries also carry an operand format after
	 * whitespace.
	 */
	ResourceBundle ISA = ResourceBundle.getBundle("model.ISA"); // NOI18N
	/**
	 * Maps pseudo-op names to '+'-separated expansions whose first entry is the operand format.
	 */
	ResourceBundle PseudoOps = ResourceBundle.getBundle("model.pseudoOpps"); // NOI18N
	ResourceBundle SpecialCharacters;
	
	private static String RFORMAT = "$rd,$rs,$rt";
	private static String JFORMAT = "N";
	private static String LABELKEY = "label";
	/**
	 * Only its length is used, to strip the two-character register prefix, e.g. "$r12" gives "12".
	 */
	private static String REGISTER = "$r";
	
	/**Parses an instruction to a binary string
	 * @param  String instruction line in mips to convert to binary string
	 * @param  Model source used for labels and the current instruction position
	 * @return String containing binary representation of mips instruction
	 * @throws AssembulatorException if instruction does not match format
	 */
	public String parseInstruction(String instruction, Model source) throws AssembulatorException{
		
		try{
			String inst = instruction;
			try {
				
				// Aliases become $rN before splitting; every "PC", even inside a label name,
				// becomes the current getSP() value.
				if (inst.contains("$ra")){
					inst = inst.replace("$ra","$r31");
				}
				if (inst.contains("$zero")){
					inst = inst.replace("$zero","$r0");
				}
				if (inst.contains("PC")){
					inst = inst.replace("PC", Integer.toString(source.getSP()));
				}
				
				HashMap<String, String> piecesMap = new HashMap<String, String>();
				
				String instructionName = getInstructionFromLine(inst);
				
				// The mnemonic must match a class name in talnoBex exactly; the class only
				// decides I, J or R type here.
				Class instClass = Class.forName("talnoBex." + instructionName);
				String opCode = ISA.getString(instructionName).trim();
				
				if (ITypeInstruction.class.isAssignableFrom(instClass)){
					
					// I-type ISA entries hold "opcode format"; this splits them into the operand
					// format and the bare opcode.
					String format = getInformationFromLine(opCode);
					opCode = getInstructionFromLine(opCode);
					
					piecesMap.putAll(formatPieces(format, getInformationFromLine(inst)));
					checkForExtras(piecesMap, source, false);
					
					//Fixes labels
					if (!piecesMap.get("N").matches("-?\\d*")){
						// A non-numeric N is a label, turned into an offset from the next
						// instruction, e.g. label 10 at SP 4 gives 5.
						piecesMap.put("N", Integer.toString(source.getInstructionLabel(piecesMap.get("N")) - source.getSP() - 1));
					}
					
					StringBuilder assembly = new StringBuilder();
					// makeBinaryString keeps only the low bits, so a negative offset such as -1
					// encodes as seventeen 1s.
					assembly.append(opCode);
					assembly.append(makeBinaryString(piecesMap.get("$rd").substring(REGISTER.length()), 5));
					assembly.append(makeBinaryString(piecesMap.get("$rs").substring(REGISTER.length()), 5));
					assembly.append(makeBinaryString(piecesMap.get("N"), 17));
					
					return assembly.toString();
					
				} else if (JTypeInstruction.class.isAssignableFrom(instClass)){
					
					piecesMap.putAll(formatPieces(JFORMAT, getInformationFromLine(inst)));
					checkForExtras(piecesMap, source, false);
					
					//Fixes labels
					if (!piecesMap.get("N").matches("-?\\d*")){
						// J-type labels resolve to absolute instruction positions, not offsets.
						piecesMap.put("N", Integer.toString(source.getInstructionLabel(piecesMap.get("N"))));
					}
					
					StringBuilder assembly = new StringBuilder();
					assembly.append(opCode);
					assembly.append(makeBinaryString(piecesMap.get("N"), 27));
					
					return assembly.toString();
					
				} else if (RTypeInstruction.class.isAssignableFrom(instClass)){
					
					// As in callInstruction, an entry containing "shift" takes $rt as a plain shift
					// amount; the opcode is the entry's first word.
					boolean shift = opCode.contains("shift");
					opCode = getInstructionFromLine(opCode);
					
					piecesMap.putAll(formatPieces(RFORMAT, getInformationFromLine(inst)));
					
					StringBuilder assembly = new StringBuilder();
					assembly.append(opCode);
					assembly.append(makeBinaryString(piecesMap.get("$rd").substring(REGISTER.length()), 5));
					assembly.append(makeBinaryString(piecesMap.get("$rs").substring(REGISTER.length()), 5));
					assembly.append(makeBinaryString(shift ? piecesMap.get("$rt") : piecesMap.get("$rt").substring(REGISTER.length()), 5));
					// Twelve zero bits pad the word after the three 5-bit register fields.
					assembly.append(makeBinaryString("0", 12));
					
					return assembly.toString();
					
				} else{
					
					throw new AssembulatorException("instruction does not extend I, J or R type instruction");
				}
				
			} catch (ClassNotFoundException e){			
				throw new AssembulatorException("no class in package isaInstruction with name " + inst);
			}
			
		} catch (AssembulatorException e){
			
			// Rethrown unchanged so its message is not replaced by the generic one below.
			throw e;
			
		} catch (Exception e){
			
			// Other failures, e.g. NumberFormatException from a bad register number, are reported
			// with the original line.
			throw new AssembulatorException("Error on line with instruction " + instruction);
			
		}
		
	}
	
	/**Calls the Instruction assosiated with a given line<br>
	 * @param  String instruction line in MIPS to be executed
	 * @param  Model source of execution for instruction
	 * @throws AssembulatorException if incorrect format is found in instruction
	 */
	public void callInstruction(String instruction, Model source) throws AssembulatorException{
		
		String inst = instruction;
		
		try{
			
			if (inst.contains("$ra")){
				inst = inst.replace("$ra","$r31");
			}
			if (inst.contains("$zero")){
				inst = inst.replace("$zero","$r0");
			}
			if (inst.contains("PC")){
				inst = inst.replace("PC", Integer.toString(source.getSP()));
			}
			
			HashMap<String, String> piecesMap = new HashMap<String, String>();
			
			String instructionName = getInstructionFromLine(inst);
			
			Class instClass = Class.forName("talnoBex." + instructionName);
			Instruction simuInst = (Instruction)instClass.newInstance();
			// For R-types, the ISA entry text decides whether $rt is a shift amount (contains
			// "shift").
			String opCode = ISA.getString(instructionName).trim();
			
			if (ITypeInstruction.class.isAssignableFrom(instClass)){
				
				String format = getInformationFromLine(opCode);
				opCode = getInstructionFromLine(opCode);
				
				piecesMap.putAll(formatPieces(format, getInformationFromLine(inst)));
				checkForExtras(piecesMap, source, false);
				
				//Fixes labels
				if (!piecesMap.get("N").matches("-?\\d*")){
					// Same offset rule as parseInstruction, so encoded and simulated branches
					// agree.
					piecesMap.put("N", Integer.toString(source.getInstructionLabel(piecesMap.get("N")) - source.getSP() - 1));
				}
				
				((ITypeInstruction)simuInst).execute(getDataFromRegister(piecesMap.get("$rd")), getDataFromRegister(piecesMap.get("$rs")), Integer.parseInt(piecesMap.get("N")), source);
				// The increment follows execute; branch offsets were computed as label minus SP
				// minus one.
				source.incrementSP();
				
			} else if (JTypeInstruction.class.isAssignableFrom(instClass)){
				
				piecesMap.putAll(formatPieces(JFORMAT, getInformationFromLine(inst)));
				checkForExtras(piecesMap, source, false);
				
				//Fixes labels
				if (!piecesMap.get("N").matches("-?\\d*")){
					piecesMap.put("N", Integer.toString(source.getInstructionLabel(piecesMap.get("N"))));
				}
				
				((JTypeInstruction)simuInst).execute(Integer.parseInt(piecesMap.get("N")), source);
				
			} else if (RTypeInstruction.class.isAssignableFrom(instClass)){
				
				piecesMap.putAll(formatPieces(RFORMAT, getInformationFromLine(inst)));
				// For shifts, $rt must be plain decimal digits and is passed as the third execute
				// argument.
				checkForExtras(piecesMap, source, opCode.contains("shift"));
				
				if (opCode.contains("shift")){
					//Handles shift commands
					((RTypeInstruction)simuInst).execute(getDataFromRegister(piecesMap.get("$rd")), getDataFromRegister(piecesMap.get("$rs")), Integer.parseInt(piecesMap.get("$rt")), source);
				} else {
					((RTypeInstruction)simuInst).execute(getDataFromRegister(piecesMap.get("$rd")), getDataFromRegister(piecesMap.get("$rs")), getDataFromRegister(piecesMap.get("$rt")), source);
				}
				source.incrementSP();
				
			} else{
				throw new AssembulatorException("instruction does not extend I, J or R type instruction");
			}
			
		} catch (ClassNotFoundException e){			
			throw new AssembulatorException("no class in package isaInstruction with name " + inst);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new AssembulatorException("cannot create instruction " + inst);
		}
		
		
	}
	
	/**Checks if parts exist and are properly formatted
	 * @param piecesMap map contaning the literals in instruction
	 * @param source model to be used in execution
	 * @param shift determines if the instruction is a shift instruction and $rt should be and integer
	 * @return the piecesMap it was passed
	 * @throws AssembulatorException if instruction is not properly formatted
	 */
	private HashMap<String, String> checkForExtras(HashMap<String, String> piecesMap, Model source, boolean shift) throws AssembulatorException{
		
		// Absent operands default to $r0 or N=0, so callers can always read all four keys.
		if (!piecesMap.containsKey("$rd")){
			piecesMap.put("$rd", "$r0");
		} else {
			
			// Register numbers must parse within 0..31; a non-numeric suffix such as $rx throws
			// NumberFormatException, not AssembulatorException.
			if (piecesMap.get("$rd").length() < 3 || !piecesMap.get("$rd").startsWith("$r") ||
				getDataFromRegister(piecesMap.get("$rd")) > 31 || getDataFromRegister(piecesMap.get("$rd")) < 0){
				//Checks if $rd is properly formatted
				throw new AssembulatorException("Improper formated $rd: " + piecesMap.get("$rd"));
			}
			
		}
		
		if (!piecesMap.containsKey("$rs")){
			piecesMap.put("$rs", "$r0");
		} else {
			
			if (piecesMap.get("$rs").length() < 3 || !piecesMap.get("$rs").startsWith("$r") ||
				getDataFromRegister(piecesMap.get("$rs")) > 31 || getDataFromRegister(piecesMap.get("$rs")) < 0){
				//Checks if $rs is properly formatted
				throw new AssembulatorException("Improper formated $rs: " + piecesMap.get("$rs"));
			}
			
		}
		
		if (!piecesMap.containsKey("$rt")){
			piecesMap.put("$rt", "$r0");
		} else {
			if (shift){
				// Digits only, so no sign and no register name.
				if (!piecesMap.get("$rt").matches("\\d+")){
					throw new AssembulatorException("Improper formated $rt: " + piecesMap.get("$rt"));
				}
			} else if (piecesMap.get("$rt").length() < 3 || !piecesMap.get("$rt").startsWith("$r") ||
				getDataFromRegister(piecesMap.get("$rt")) > 31 || getDataFromRegister(piecesMap.get("$rt")) < 0){//Checks if $rt is properly formatted
				throw new AssembulatorException("Improper formated $rt: " + piecesMap.get("$rt"));
			}
		}
		
		if (!piecesMap.containsKey("N")){
			piecesMap.put("N", "0");
		} else {
			// Empty N is rejected here; later label checks rely on this because "-?\\d*" also
			// matches "".
			if (piecesMap.get("N").length() < 1){
				//Checks if N is properly formatted
				throw new AssembulatorException("Improper formated N: " + piecesMap.get("N"));
			}
		}
		
		return piecesMap;
		
	}
	
	/**Gets the number of a register
	 * String given should only be in the form "$ri" where i is the number of the register<br>
	 * Example: $r12 gives 12, $r0 gives 0
	 * @param s String with register to extract the number from
	 * @return Integer representing the register number
	 */
	private Integer getDataFromRegister(String s){
		return Integer.parseInt(s.substring(REGISTER.length()));
	}

	/**Returns the number of instruction a command will be converted into
	 * @param  String instruction to convert to instructions<br>
	 * @return  number of instructions the line will get converted into
	 * */
	public int numInstruction(String instruction){
		return getNum(instruction);
	}
	
	/**Converts a single instruction into ArrayList of converted instructions
	 * @param instruction String instruction to convert to instructions
	 * @param source model to find labels in
	 * @return ArrayList containing converted instruction
	 * @throws AssembulatorException if instruction is not properly formatted
	 */
	public ArrayList<String> convertedInstructions(String instruction, Model source) throws AssembulatorException{
		return convertFromPseudoOp(instruction, source);
	}
	
	private int getNum(String instruction){
		// Lines that are not pseudo-ops count as one instruction.
		if (PseudoOps.containsKey(getInstructionFromLine(instruction))){
			return num(PseudoOps.getString(getInstructionFromLine(instruction)));
		}
		return 1;
	}
		
	private int num(String format){
		// Entry 0 is the operand format, so counting starts at 1; nested pseudo-ops add their own
		// counts, and an expansion must not refer back to itself.
		String[] insts = format.split("\\+");
		int num = 0;
		for (int i = 1; i < insts.length; i++){
			String inst = getInstructionFromLine(insts[i]);
			if (PseudoOps.containsKey(inst)){
				num += num(PseudoOps.getString(inst));
			} else {
				num++;
			}
		}
		return num;
	}
	
	//converts a single instruction into and array of converted instructions
	private ArrayList<String> convertFromPseudoOp(String instruction, Model m) throws AssembulatorException {
	
		ArrayList<String> opps = new ArrayList<String>();
		String inst = getInstructionFromLine(instruction);
		
		// Real instructions pass through unchanged as a one-element list.
		if (!PseudoOps.containsKey(inst)){
			opps.add(instruction);
			return opps;
		}
		
		//Split the format into individual instructions
		String[] format = PseudoOps.getString(inst).split("\\+");
		for (int i = 0; i < format.length; i++){
			format[i] = format[i].trim();
		}
		
		HashMap<String, String> instMap;
		//Set up map for creation of pseudo instructions
		try{
			// Format errors are reported through the model's output event and yield null, not an
			// exception.
			instMap = formatPieces(format[0], getInformationFromLine(instruction));
		} catch (AssembulatorException e){
			m.fireOutputEvent(e.getMessage());
			return null;
		}
		
		if (instMap.containsKey(LABELKEY)){
			//Gets the PC of the data label for moves and loads
			if (!m.hasDataLabel(instMap.get(LABELKEY))){
				throw new AssembulatorException("No Label with name: " + instMap.get(LABELKEY));
			}
			// A data label is replaced by N holding that label's address from the model.
			instMap.put("N", Integer.toString(m.getDataLabel(instMap.get(LABELKEY))));
			instMap.remove(LABELKEY);
		}
		
		//The instructions follow the first one listed
		for (int i = 1; i < format.length; i++){
			
			//Fills in the known spots in format list with instructions information
			for (String s : instMap.keySet()){
				// An entry containing N-#, e.g. N-2 with N=10, is rewritten with the difference,
				// 8.
				if (s.equals("N") && format[i].matches(".*N-\\d+.*")){
					//If N has a value that needs to be dynamically changed e.g. N-1
					
					//Fixes labels
					if (!instMap.get("N").matches("-?\\d*")){
						// An instruction label becomes the same offset as in parseInstruction, label
						// - SP - 1, SP being the pseudo-op's first position; N-# then counts from it.
						instMap.put("N", Integer.toString(m.getInstructionLabel(instMap.get("N")) - m.getSP() - 1));
					}
					
					//Gets substring from N-# to letter with # will be all digits
					int Nindex = format[i].indexOf("N-") + 2;
					Pattern myPattern = Pattern.compile("^\\d");
		    		Matcher myMatcher = myPattern.matcher(format[i]);
		    		
		    		int stop;
					// The "^" anchor never matches past index 0, so the digits run to the end of
					// the entry; N-# must end it.
					if (!myMatcher.find(Nindex)){
						stop = format[i].length();
					} else {
						stop = myMatcher.start();
					}
					
					int n = Integer.parseInt(format[i].substring(Nindex, stop));
					
					String num = "N-" + Integer.toString(n);
					String rep = Integer.toString(Integer.parseInt(instMap.get("N"))-n);
					format[i] = format[i].substring(0,format[i].indexOf(num)) + rep
								+ format[i].substring(format[i].indexOf(num) + num.length());
					
				} else {
					
					// Every other key is replaced as plain text wherever it appears in the entry.
					format[i] = format[i].replace(s, instMap.get(s));
					
				}
			}
			//Calls again in case pseudo instructions put themselves back into format list
			opps.addAll(convertFromPseudoOp(format[i], m));
		}
		
		return opps;
	}
	
	//Strip with rmove $rd, $rs, $rt to isolate inst out
	private String getInstructionFromLine(String instruction) {
		// The mnemonic is the text before the first whitespace after trimming; a line without
		// whitespace is all mnemonic.
		instruction = instruction.trim();
		Pattern myPattern = Pattern.compile("\\s");
		Matcher myMatcher = myPattern.matcher(instruction);
		if (!myMatcher.find()){
			return instruction;
		} else {
			return instruction.substring(0,myMatcher.start());
		}
	}
	
	//Gets the information from a line ()
	private String getInformationFromLine(String instruction) {
		// Expects no leading whitespace, otherwise the whole line is returned; a line without
		// operands gives "".
		Pattern myPattern = Pattern.compile("\\s+");
		Matcher myMatcher = myPattern.matcher(instruction);
		if (!myMatcher.find()){
			return "";
		} else {
			return instruction.substring(myMatcher.end());
		}
	}
	
	//Fills in a map around the format given onto the information given
	private HashMap<String, String> formatPieces(String format, String information) throws AssembulatorException {
		HashMap<String, String> instMap = new HashMap<String, String>();
		
		// An empty format expects no operands, and the information is ignored.
		if (format.isEmpty()){
			return instMap;
		}
		
		//Handles offset loading formats
		if (format.contains("(")){
			// "N($rs)" becomes "N,$rs" on both sides, so one comma split covers offsets, e.g.
			// "4($r2)" gives "4,$r2".
			format = format.replace("(", ",");
			format = format.replace(")", "");
			
			information = information.replace("(", ",");
			information = information.replace(")", "");
		
		}
		
		String[] instructionPieces = information.split(",");
		String[] formatPieces = format.split(",");
		
		// An empty operand string still splits into one empty piece, so it only matches a
		// one-field format.
		if (instructionPieces.length != formatPieces.length){
			throw new AssembulatorException("Line not formated correctlly");
		}
		
		for (int i = 0; i < formatPieces.length; i++){
			instMap.put(formatPieces[i].trim(), instructionPieces[i].trim());
		}
		
		return instMap;
	}
	
	//Make given string into a binary string that is padding with 0s or trimed so it has a length equal to the given int
	private String makeBinaryString(String s, int n){
		
		//gets string of binary format from integer
		String binary = Integer.toBinaryString(Integer.parseInt(s));
		
		//Trims extra high bits
		if (binary.length() > n){
			// Large positives lose high bits too, e.g. 40 with n=5 gives 01000.
			return binary.substring(binary.length() - n, binary.length());
		} else if (binary.length() < n){
			//Extends binary number
			while (binary.length() < n){
				binary = "0" + binary;
			}
			return binary;
		}
		return binary;
	}

}
