package model;

import exceptions.AssembulatorException;
import gui.events.OutputEvent;
import gui.events.ProgramChangeEvent;
import gui.listeners.OutputListener;
import gui.listeners.ProgramChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

/**
 * Holds a loaded program with its labels, data words and registers, and assembles or simulates it.
 * Source syntax: '#' starts a comment, "name:" at the start of a line labels what follows it, and
 * "name: .word V" is a data word.
 */
public class Model {

	private static final Pattern LABEL = Pattern.compile("(\\w+):(.*)");
	private static final String WORD = ".word";

	private InstructionParser parser = new InstructionParser();
	private int[] registers = new int[32];
	private int SP;
	private boolean running;

	/**
	 * The expanded instructions, each with the source line it came from
	 */
	private ArrayList<String> instructions = new ArrayList<String>();
	private ArrayList<Integer> lines = new ArrayList<Integer>();
	private HashMap<String, Integer> instructionLabels = new HashMap<String, Integer>();

	/**
	 * Data words follow the instructions: a word's address is dataStart plus its index.
	 */
	private ArrayList<Integer> data = new ArrayList<Integer>();
	private HashMap<String, Integer> dataLabels = new HashMap<String, Integer>();
	private int dataStart;

	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Resets the registers and reads a source file, its labels and its instructions
	 * 
	 * @param path the source file
	 * @return whether the file was read without error; errors are reported as output events
	 */
	public boolean load(String path){
		running = false;
		instructions.clear();
		lines.clear();
		instructionLabels.clear();
		data.clear();
		dataLabels.clear();
		for (int i = 0; i < registers.length; i++){
			setRegister(i, 0);
		}
		SP = 0;
		int line = 0;
		try {
			List<String> source = Files.readAllLines(Paths.get(path));
			String[] code = new String[source.size()];
			// First pass: SP counts instructions with numInstruction, so labels get their positions.
			for (line = 0; line < code.length; line++){
				code[line] = source.get(line).replaceAll("#.*", "").trim();
				String name = null;
				Matcher label = LABEL.matcher(code[line]);
				if (label.matches()){
					name = label.group(1);
					code[line] = label.group(2).trim();
				}
				if (code[line].startsWith(WORD)){
					if (name != null){
						dataLabels.put(name, data.size());
					}
					data.add(Integer.parseInt(code[line].substring(WORD.length()).trim()));
					code[line] = "";
				} else {
					if (name != null){
						instructionLabels.put(name, SP);
					}
					if (!code[line].isEmpty()){
						SP += parser.numInstruction(code[line]);
					}
				}
			}
			dataStart = SP;
			// Second pass: SP is each line's first position while the line expands.
			SP = 0;
			for (line = 0; line < code.length; line++){
				if (code[line].isEmpty()){
					continue;
				}
				ArrayList<String> expanded = parser.convertedInstructions(code[line], this);
				if (expanded == null){
					throw new AssembulatorException(code[line]);
				}
				for (String inst : expanded){
					instructions.add(inst);
					lines.add(line);
				}
				SP += expanded.size();
			}
		} catch (IOException e){
			fireOutputEvent("Cannot read " + path);
			return false;
		} catch (AssembulatorException | RuntimeException e){
			error(line, e.getMessage());
			return false;
		}
		SP = 0;
		running = !instructions.isEmpty();
		return true;
	}

	/**
	 * Writes the loaded program as one line of 32 binary digits for each instruction, then one for
	 * each data word
	 * 
	 * @param location the file to write
	 */
	public void compile(File location){
		StringBuilder binary = new StringBuilder();
		try {
			for (SP = 0; SP < instructions.size(); SP++){
				binary.append(parser.parseInstruction(instructions.get(SP), this)).append('\n');
			}
		} catch (AssembulatorException e){
			error(lines.get(SP), e.getMessage());
			return;
		} finally {
			SP = 0;
		}
		for (int word : data){
			binary.append(String.format("%32s", Integer.toBinaryString(word)).replace(' ', '0')).append('\n');
		}
		try {
			Files.write(location.toPath(), binary.toString().getBytes());
		} catch (IOException e){
			fireOutputEvent("Cannot write " + location.getAbsolutePath());
			return;
		}
		fireOutputEvent("Compiled to " + location.getAbsolutePath());
	}

	/**
	 * Executes the instruction at SP, then tells the listeners the new PC and the next source line
	 */
	public void step(){
		if (!running){
			return;
		}
		String instruction = instructions.get(SP);
		int line = lines.get(SP);
		try {
			parser.callInstruction(instruction, this);
		} catch (AssembulatorException | RuntimeException e){
			running = false;
			error(line, e.getMessage());
			return;
		}
		running = SP >= 0 && SP < instructions.size();
		fireProgramChangeEvent(new ProgramChangeEvent(this, SP, -1, instruction));
		fireOutputEvent(new OutputEvent(this, running ? null : "Program finished", running ? lines.get(SP) : -1));
	}

	/**
	 * Steps until the program ends or fails
	 */
	public void run(){
		while (running){
			step();
		}
	}

	/**
	 * @return whether a program is loaded and has not ended
	 */
	public boolean isRunning(){
		return running;
	}

	/**
	 * Forgets the loaded program, so that nothing more is stepped
	 */
	public void stop(){
		running = false;
	}

	/**
	 * @return the position of the current instruction
	 */
	public int getSP(){
		return SP;
	}

	/**
	 * Moves to the next instruction
	 */
	public void incrementSP(){
		SP++;
	}

	/**
	 * Moves SP by an offset
	 * 
	 * @param N the offset
	 */
	public void branch(int N){
		SP += N;
	}

	/**
	 * Moves SP to an instruction
	 * 
	 * @param N the absolute instruction position
	 */
	public void jump(int N){
		SP = N;
	}

	/**
	 * @param register number of the register, 0 to 31
	 * @return its value
	 */
	public int getRegister(int register){
		return registers[register];
	}

	/**
	 * Sets a register and tells the listeners; $r0 stays 0
	 * 
	 * @param register number of the register, 0 to 31
	 * @param value the new value
	 */
	public void setRegister(int register, int value){
		if (register != 0){
			registers[register] = value;
		}
		fireProgramChangeEvent(new ProgramChangeEvent(this, SP, register, ""));
	}

	/**
	 * @param label name of an instruction label
	 * @return the absolute position of the labelled instruction
	 * @throws AssembulatorException if there is no such label
	 */
	public int getInstructionLabel(String label) throws AssembulatorException{
		if (!instructionLabels.containsKey(label)){
			throw new AssembulatorException("No Label with name: " + label);
		}
		return instructionLabels.get(label);
	}

	/**
	 * @param label a name
	 * @return whether it names a data word
	 */
	public boolean hasDataLabel(String label){
		return dataLabels.containsKey(label);
	}

	/**
	 * @param label name of a data word
	 * @return the address of the data word
	 */
	public int getDataLabel(String label){
		return dataStart + dataLabels.get(label);
	}

	/**
	 * @param address address of a data word
	 * @return the data word
	 * @throws AssembulatorException if no data word has that address
	 */
	public int getData(int address) throws AssembulatorException{
		if (address < dataStart || address >= dataStart + data.size()){
			throw new AssembulatorException("No data word at address " + address);
		}
		return data.get(address - dataStart);
	}

	/**
	 * Sends a message to the console and clears the highlight
	 * 
	 * @param message the message
	 */
	public void fireOutputEvent(String message){
		fireOutputEvent(new OutputEvent(this, message, -1));
	}

	private void error(int line, String message){
		fireOutputEvent(new OutputEvent(this, "Error on line " + (line + 1) + ": " + message, line));
	}

	private void fireOutputEvent(OutputEvent e){
		for (OutputListener l : listenerList.getListeners(OutputListener.class)){
			l.outputRecieved(e);
		}
	}

	private void fireProgramChangeEvent(ProgramChangeEvent e){
		for (ProgramChangeListener l : listenerList.getListeners(ProgramChangeListener.class)){
			l.ProgramUpdated(e);
		}
	}

	/**
	 * @param l listener for console messages and highlighted lines
	 */
	public void addOutputListener(OutputListener l){
		listenerList.add(OutputListener.class, l);
	}

	/**
	 * @param l listener for registers, PC and instruction
	 */
	public void addProgramChangeListener(ProgramChangeListener l){
		listenerList.add(ProgramChangeListener.class, l);
	}

}
