/*
 * Parses a color ranking such as "4+14,1" into a map from color id to rank, compares color ids by
 * that rank, and prints the ranking back in normalized form. Commas separate ranks and plus signs
 * join ids that share a rank. DEFAULT has no entries, so it compares by plain numeric id.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

public class PartColorOrder
{
    public static final PartColorOrder DEFAULT = new PartColorOrder();
    
    private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    private int ranks;
    
    private PartColorOrder()
    {
    }
    
    public static PartColorOrder parseColorOrder(String text) throws NumberFormatException
    {
        final PartColorOrder res = new PartColorOrder();
        
        String[] container = text.split(",");
        int rank = 0;
        
        if (container != null && container.length != 0)
        {
            for (String c : container)
            {
                // Empty segments, as in "4,,1", are skipped without using up a rank.
                if (c.length() == 0) continue;

                String[] ids = c.split("\\+");
                if (ids == null || ids.length == 0) continue;
                
                for (String id : ids)
                {
                    // A non-numeric id, including the empty one from "+4", throws
                    // NumberFormatException, while a trailing "+" is dropped by split.
                    Integer iid = Integer.valueOf(id);
                    if (res.map.containsKey(iid))
                    {
                        // Each id may appear only once across all ranks.
                        throw new NumberFormatException("duplicate id " + id);
                    }
                    
                    res.map.put(iid, rank);
                }
                
                rank++;
            }
        }
        
        res.ranks = rank;
        return res;
    }
    
    /**
     * Ranked colors sort before unranked ones, two ranked colors by rank, and two unranked colors
     * by numeric id; with "4+14,1", compare(1, 4) is 1 - 0 = 1.
     */
    public int compare(int colId1, int colId2)
    {
        Integer rank1 = this.map.get(colId1);
        Integer rank2 = this.map.get(colId2);
        
        if (rank1 != null && rank2 == null)
            return -1;
        
        if (rank1 == null && rank2 != null)
            return 1;
        
        if (rank1 != null && rank2 != null)
            return rank1 - rank2;
        
        return colId1 - colId2;
    }
    
    public String getShortList()
    {
        String res = "";
        
        // Rebuilds the text rank by rank with ids ascending, so "14+4,1" comes back as "4+14,1".
        for (int rank = 0; rank < this.ranks; rank++)
        {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            
            for (Integer id : this.map.keySet())
            {
                if (this.map.get(id) == rank)
                {
                    ids.add(id);
                }
            }
            
            ids.sort((i1, i2) -> i1 - i2);
            
            if (res.length() > 0) res += ",";
            
            int pos = 0;
            for (Integer cid : ids)
            {
                if (pos > 0) res += "+";
                res += cid.toString();
                pos++;
            }
        }
        
        return res;
    }
}
