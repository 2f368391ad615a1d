package dravetro.ldraw;

/**
 * "0 STEP" or "0 ROTSTEP x y z ABS"; another ROTSTEP form counts as a plain step.
 */
public class LDrawLineStep
{
	public enum StepType
	{
		STEP,
		ROT_ABS
	}
	
	public final StepType type;
	public final LDrawPoint rotation;
	
	public LDrawLineStep(StepType itype, LDrawPoint irotation)
	{
		type = itype;
		rotation = irotation;
	}
}
