package dravetro.instr;

import java.util.HashMap;

public abstract class InstructionDirective {
	public String type;
	/**
	 * returns all supported directives
	 * @return list of directives
	 */
	public static String getAvailableDirectives(){return "pli";}
	/**
	 * parses a directive and returns the corresponding InstructionDirective object
	 * @param options raw options stored in HashMap
	 * @return corresponding InstructionDirective object
	 * @throws InstructionMetaException
	 */
	public static InstructionDirective check(HashMap<String,String>options)throws InstructionMetaException{
		// Works on a copy, so removing type, and the keys the directive constructor removes,
		// leaves the caller's map unchanged.
		options=new HashMap<>(options);
		String type=options.get("type");
		if(type==null)throw new InstructionMetaException("directive without type key");
		options.remove("type");
		// type is set only after the directive's constructor returns, so constructors cannot read
		// it.
		switch(type){
		// add new directives here
		case"pli":InstructionDirective res=new InstructionDirectivePLI(options);res.type=type;return res;
		}
		throw new InstructionMetaException("unknown directive: "+type);
	}

	public abstract String getDirectiveParameterString();
	public abstract String getHints();
	
	public String getParameterString(){
		return"[type="+type+"]"+getDirectiveParameterString();
	}
}
