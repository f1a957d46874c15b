package com.mx.veltemex.xregisters;

import com.hdcookbook.grin.Node;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.commands.Command;
import com.hdcookbook.grin.io.binary.GrinDataInputStream;
import com.mx.veltemex.GrinExtension;
import com.mx.weldavan.bluray.player.PlayerStatus;
import com.mx.weldavan.debug.Debug;

import java.io.IOException;

/**
 * This class implements a <code>Command</code> which allows access 
 * to an abstraction of the hardware registers of the BD/BDJ player.
 * The general registers can be accessed using arithmetic, logical
 * and conditional operations.
 * The player status registers can only be read as operands.
 *
 */
public class XRegistersCommand extends Command
	implements Node, GrinExtension 
{
	/**
	 * Codes 1 to 10 go through doOperation, and OPERATIONS holds their names by code. Codes 0, 11
	 * and 12 have their own handlers.
	 */
	public static final int OP_XCH    = 0;
	public static final int OP_MOV    = 1;
	public static final int OP_ADD    = 2;
	public static final int OP_SUB    = 3;
	public static final int OP_MUL    = 4;
	public static final int OP_DIV    = 5;
	public static final int OP_MOD    = 6;
	public static final int OP_OR     = 7;
	public static final int OP_AND    = 8;
	public static final int OP_XOR    = 9;
	public static final int OP_RND    = 10;
	public static final int OP_SWITCH = 11;
	public static final int OP_IFTHEN = 12;
	public static final String[] OPERATIONS =
	{
		"xch", "mov", "add", "sub", "mul",
		"div", "mod", "or",  "and", "xor",
		"rnd"
	};
	
	/**
	 * Selects how the operand is used: as a GPR index, as a PSR index, or as the value itself.
	 */
	public static final int ARGUMENT_TYPE_GPR 		 = 0;
	public static final int ARGUMENT_TYPE_PSR 		 = 1;
	public static final int ARGUMENT_TYPE_IMMEDIATE	 = 2;
	public static final String[] ARGUMENT_TYPES =
	{
		"gpr", "psr", "immediate"
	};
	
	/**
	 * These operators are used by IFTHEN cases. "mask" is true when the bitwise AND is nonzero, so
	 * 6 mask 3 gives 2 and is true.
	 */
	public static final int OPERATOR_TYPE_EQ   = 0;
	public static final int OPERATOR_TYPE_NE   = 1;
	public static final int OPERATOR_TYPE_GT   = 2;
	public static final int OPERATOR_TYPE_GTE  = 3;
	public static final int OPERATOR_TYPE_LT   = 4;
	public static final int OPERATOR_TYPE_LTE  = 5;
	public static final int OPERATOR_TYPE_MASK = 6;
	public static final String[] OPERATOR_TYPES =
	{
		"eq", "ne", "gt", "gte", "lt", "lte", "mask"
	};

	/* fields read from grin */
	private int operation    = -1;		
	private int register     = -1;
	private int argumentType = -1;	
	private int operand      = -1;
	/**
	 * For SWITCH, each case row is {valueType, value}. For IFTHEN, each row is {type1, operand1,
	 * operator, type2, operand2}. caseCommands may hold one extra set, which is used when no case
	 * matches.
	 */
	private int cases[][]    = null;
	private Command[][] caseCommands = null;
	
	/**
	 * Constructs instance of XRegistersCommand for given Show object.
	 * @param show The Show this command is part of.
	 */
	public XRegistersCommand(Show show) 
	{
		super(show);
	}

	/**
	 * Reads the instance data for this node.  This method is public because
	 * it's part of the Node interface.  User programs should never call
	 * this method directly.
	 * @param in The input stream to read from.
	 * @param version File format version number, as specified when the
	 *                Show file was written.
	 * @exception IOException Passed through from in's methods.
	 */
	public void readInstanceData(GrinDataInputStream in, int version)
		throws IOException 
	{
		// Superclass data precedes this class's fields in the stream, so it must be read first.
		in.readSuperClassData(this);
		this.read(in);
	}

	// execute command
	public void execute()
	{
		try
		{
			// Throwable is caught so that a failing register operation never propagates to the
			// caller.
			switch(this.operation)
			{
				case OP_XCH:
					this.doExchange(this.register, this.operand);
					break;
				case OP_MOV:
				case OP_ADD:
				case OP_SUB:
				case OP_MUL:
				case OP_DIV:
				case OP_MOD:
				case OP_OR:
				case OP_AND:
				case OP_XOR:
				case OP_RND:
					this.doOperation(this.operation, this.register, this.argumentType, this.operand);
					break;
				case OP_SWITCH:
					this.doSwitch(this.operand, this.argumentType, this.cases, this.caseCommands);
					break;
				case OP_IFTHEN:
					this.doIfThen(this.cases, this.caseCommands);					
					break;
				default:
					Debug.log("XRegistersCommand", Debug.ERROR,
						new StringBuffer("Unknown operation ")
							.append(String.valueOf(this.operation)).toString());
					break;
			}
		}
		catch (Throwable t)
		{
			Debug.printStackTrace(t);
		}
	}	
		
	/**
	 * Exchange register values
	 * @param register1 The index of the 1st register.
	 * @param register2 The index of the 2nd register.
	 */
	protected void doExchange(int register1, int register2)
	{
		// Both indices are treated as GPRs. The operand is used as the second register whatever
		// argumentType says.
		PlayerStatus status = PlayerStatus.getInstance();
		
		int tmp = status.getGPR(register1);
		status.setGPR(register1, status.getGPR(register2));
		status.setGPR(register2, tmp);		
	}
	
	
	/**
	 * Conditional execution of 1..n commands.
	 * @param cases The cases.
	 * @param caseCommands The commands to each case.
	 */
	protected void doIfThen(int[][] cases, Command[][] caseCommands)
	{
		int		caseIndex = -1;
		int		operand1 = 0;
		int		operand2 = 0;
		int		operator = 0;
		int		operand1type = 0;
		int		operand2type = 0;
		int     operand1Value = 0;
		int		operand2Value = 0;
		boolean compareResult = false;
		
		// The first matching case wins, and later cases are not evaluated.
		for(int i=0; i<cases.length; i++)
		{
			operand1type = cases[i][0];
			operand1     = cases[i][1];
			operator     = cases[i][2];
			operand2type = cases[i][3];
			operand2     = cases[i][4];
			
			// get a copy of argument values
			operand1Value = XRegistersCommand.getArgumentValue(operand1, operand1type);
			operand2Value = XRegistersCommand.getArgumentValue(operand2, operand2type);

			// do the compare operation according to the 
			// operator type defined...
			compareResult = false;
			switch ( operator )
			{
				case XRegistersCommand.OPERATOR_TYPE_EQ: // operator "=="
					compareResult = ( operand1Value == operand2Value );
				
					break;
				case XRegistersCommand.OPERATOR_TYPE_NE: // operator "!="
					compareResult = ( operand1Value != operand2Value );

					break;
				case XRegistersCommand.OPERATOR_TYPE_GT: // operator ">"
					compareResult = ( operand1Value > operand2Value);

					break;
				case XRegistersCommand.OPERATOR_TYPE_GTE: // operator ">="
					compareResult = ( operand1Value >= operand2Value );

					break;
				case XRegistersCommand.OPERATOR_TYPE_LT: // operator "<"
					compareResult = ( operand1Value < operand2Value );

					break;
				case XRegistersCommand.OPERATOR_TYPE_LTE: // operator "<="
					compareResult = ( operand1Value <= operand2Value );

					break;
				case XRegistersCommand.OPERATOR_TYPE_MASK: // operator "mask"
					compareResult = ( (operand1Value & operand2Value) != 0 );

					break;
				// An unknown operator leaves compareResult false, so that case never matches.
				default:
					// just do nothing
					break;
			}

			// if compareResult has been evaluated to true
			// that means that we have to execute this particular command set
		    // with the given caseIndex and terminate the watching for the further
			// cases.
			if(compareResult == true)
			{
				caseIndex = i;
				break;
			}
		}
		
		// now execute the command at the determined caseIndex, if set
		if(caseIndex >= 0)
		{
			XRegistersCommand.executeCommands(caseCommands[caseIndex], this.show);
		}
		// if the commands array size is greater than the cases array size 
		// then the last command set is the "fall through" case.
		else if(caseCommands.length > cases.length)
		{
			XRegistersCommand.executeCommands(caseCommands[caseCommands.length-1], this.show);
		}
	}
	
	
	/**
	 * Do the operation, with combination of register / argument pair.
	 * @param operation The arithmetic operation.
	 * @param register The index of the register.
	 * @param argumentType The type of the argument.
	 * @param argument The argument for the operation.
	 */
	protected void doOperation(int operation, int register, int argumentType, int argument)
	{
		long result = Long.MIN_VALUE;
		
		// Accepts register 0 to 4095, a GPR argument in 0 to 4095, a PSR argument in 0 to 127, and
		// any immediate value.
		if(	operation > OP_XCH && operation <= OP_RND &&
			register >= 0 && register <= 4095 &&
			 ( 
			       ( argumentType == XRegistersCommand.ARGUMENT_TYPE_GPR && 
					 argument >= 0 && argument <= 4095   ) ||
				   ( argumentType == XRegistersCommand.ARGUMENT_TYPE_PSR && 
					 argument >= 0 && argument <= 127    ) ||
				   ( argumentType == XRegistersCommand.ARGUMENT_TYPE_IMMEDIATE ) ))
		{
			// initialize
			PlayerStatus status;
			
			// quickreturn
			if((status = PlayerStatus.getInstance()) == null)
			{
				Debug.log("XRegistersCommand", Debug.TRACE,
						new StringBuffer("Execute:  ")
						.append(XRegistersCommand.OPERATIONS[operation])
						.append("()").toString());
		
				return;
			}

			// execute the operation on unsigned 32 bit values
			long val1 = status.getGPR(register);
			// Register values are treated as unsigned, so a stored -1 becomes 4294967295.
			val1 = val1 & 0xFFFFFFFFL;
			long val2 = XRegistersCommand.getArgumentValue(argument, argumentType);
			val2 = val2 & 0xFFFFFFFFL;
			switch (this.operation)
			{
				case OP_XCH:
					if(val1 == val2)
					{
						result = val1;
					}
					break;
				case OP_MOV:
					result = val2;
					break;
				case OP_ADD:
					result = val1 + val2;
					break;
				case OP_SUB:
					result = val1 - val2;
					break;
				case OP_MUL:
					// A product past 63 bits would wrap negative, so it is saturated here.
					result = (val1 != 0 && val2 > Long.MAX_VALUE / val1) ? Long.MAX_VALUE : val1 * val2;
					break;
				case OP_DIV:
					result = val1 / val2;
					break;
				case OP_MOD:
					result = val1 % val2;
					break;
				case OP_OR:
					result = val1 | val2;
					break;
				case OP_AND:
					result = val1 & val2;
					break;
				case OP_XOR:
					result = val1 ^ val2;
					break;
				case OP_RND:
					{
						// r*val2 is rounded, and a zero result is raised to 1. For example, val2 =
						// 6 gives a value from 1 to 6.
						double r = Math.random();
						r = r * val2;
						result = Math.round(r);
						if(result == 0)
						{
							result = 1;
						}
					}
					break;
				default:
					break;
			}
			
			// store the result to the destination register,
			// saturated to the unsigned 32 bit range
			int theValue;
			// The result is clamped to the unsigned 32-bit range. For example, 3 - 5 = -2 stores
			// 0, and 65536 * 65536 stores -1 (all bits set). If no case sets result, the initial
			// Long.MIN_VALUE stores 0.
			if(result > 0xFFFFFFFFL)
			{
				theValue = -1;
			}
			else if(result < 0)
			{
				theValue = 0;
			}
			else
			{
				theValue = (int)(result);
			}
				
			status.setGPR(register, theValue);
		}
		else
		{
			Debug.log("XRegistersCommand", Debug.ERROR,
					new StringBuffer("Unknown operation ").append(
					String.valueOf(this.operation)).toString());
		}
	}

	/**
	 * Switch control dependent on the value of a register
	 * or its operand. 
	 * @param operand The register index or immediate value.
	 * @param argumentType The type of the argument.
	 * @param cases The cases.
	 * @param caseCommands The commands to each case.
	 */
	protected void doSwitch(int operand, int argumentType, int[][] cases, Command[][] caseCommands)
	{		
		final PlayerStatus status;
		int registerValue = 0;
		int index = -1;
		
		if((status = PlayerStatus.getInstance()) != null)
		{
			// get value parameter to compare
			registerValue = XRegistersCommand.getArgumentValue(operand, argumentType);
			
			// now loop through the switch cases and determine the outcome
			for(int i=0; i<cases.length; i++)
			{
				int caseValueType = cases[i][0];
				int caseValue     = cases[i][1];
				
				// Case values may themselves be registers and are read on every execution.
				int caseArgumentValue = XRegistersCommand.getArgumentValue(caseValue, caseValueType);
				
				// case found..
				if(registerValue == caseArgumentValue)
				{
					index = i;
					break;
				}
			}
			
			// now execute the command at the determined index, if set
			if(index >= 0)
			{
				XRegistersCommand.executeCommands(caseCommands[index], this.show);
			}
			// if the commands array size is greater than the cases array size 
			// then the last command set is the "fall through" case.
			else if(caseCommands.length > cases.length)
			{
				XRegistersCommand.executeCommands(caseCommands[caseCommands.length-1], this.show);
			}
		}
	}
		
	/**
	 * Read struct from stream.
	 * @param in GrinDataInputStream
	 * @throws IOException
	 */
	protected void read(GrinDataInputStream in)
		throws IOException 
	{
		// check input stream
		if(in != null) 
		{
			// read common fields
			this.operation    = in.readInt();
			// Field layout depends on operation. The register is present only for codes 0 to 10.
			// The type and operand are present for codes 0 to 11, so SWITCH has a type and operand
			// but no register.
			if(this.operation < OP_SWITCH)
			{
				this.register     = in.readInt();
			}
			if(this.operation < OP_IFTHEN)
			{
				this.argumentType = in.readInt();
				this.operand      = in.readInt();
			}

			// read switch data
			if(this.operation == OP_SWITCH || this.operation == OP_IFTHEN)
			{
				// register all cases and the command set to execute
				int caseCount = in.readInt();
				// The case count is followed by that many int arrays. Then the command-set count
				// is followed by that many command arrays.
				this.cases =  new int[caseCount][];
				for(int c=0; c < this.cases.length; c++)
				{
					this.cases[c] = in.readIntArray();
				}
				
				int commandSetCount = in.readInt();
				this.caseCommands = new Command[commandSetCount][];
				// now read the command arrays
				for(int cc=0; cc < this.caseCommands.length; cc++)
				{
					this.caseCommands[cc] = in.readCommands();
				}
			}
		}
	}
	
	
	/**
	 * Executes the commands
	 * @param commands The list of commands to execute.
	 * @param show The current show.
	 */
	private static void executeCommands(Command[] commands, Show show)
	{
		if ( commands != null )
		{
			for (int i = 0; i < commands.length; i++)
			{
				// Each command is isolated, so one that fails does not stop the rest.
				try 
				{
					commands[i].execute(show);
				}
				catch (Throwable t)
				{
					Debug.printStackTrace(t);
				}
			}
		}
	}
	
	
	/**
	 * Get the value matching the argument type of the argument value.
	 * @param argumentValue The argument value/index.
	 * @param argumentType The type of the argument.
	 * @return int The argument value (value/register).
	 */
	private static int getArgumentValue(int argumentValue, int argumentType)
	{
		int retVal = 0;
		
		// get argument value
		if(argumentType == XRegistersCommand.ARGUMENT_TYPE_GPR)
		{
			retVal = PlayerStatus.getInstance().getGPR(argumentValue);
		}
		else if(argumentType == XRegistersCommand.ARGUMENT_TYPE_PSR) 
		{
			retVal = PlayerStatus.getInstance().getPSR(argumentValue);
		}
		else
		{
			// Any type other than GPR or PSR is taken as an immediate value.
			retVal = argumentValue; 
		}
		
		return retVal;
	}
}
