/*
 * Immutable record of a part name, colour id, amount and origin. It does not override equals or
 * hashCode, so maps keyed by items, as in BuildInstructions, tell two items apart only by
 * identity.
 */
package dravetro.data;

import dravetro.ldraw.LDrawPartOrigin;

/**
 * One inventory line: a part in one colour and its amount.
 */
public class LDIDLooseItem
{
	private final String name;
	private final int colId;
	private final int amount;
	private final LDrawPartOrigin origin;
	
	public LDIDLooseItem(String iname, int icolId, int iamount, LDrawPartOrigin iorigin)
	{
		name = iname;
		colId = icolId;
		amount = iamount;
		origin = iorigin;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getColId()
	{
		return colId;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public LDrawPartOrigin getPartOriginWithoutResolve()
	{
		return origin;
	}
}
