/*
 * Collects R32Owner records in insertion order and prints them numbered from 1, each with its
 * nested dependents, followed by the inherited HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import java.util.Vector;

import moh.common.business.HL7ServiceOutput;

public class R32Out extends HL7ServiceOutput
{
  private Vector ownerData = null;

  /**
   * Class constructor.
   */
  public R32Out()
  {
    ownerData = new Vector();
  }
  
  public void addOwner(R32Owner owner)
  {
    ownerData.add(owner);
  }
  
  /**
   * Index is zero-based in insertion order; one outside 0 to getOwnerSize()-1 makes Vector.get
   * throw ArrayIndexOutOfBoundsException.
   */
  public R32Owner getOwner(int index)
  {
    return (R32Owner)ownerData.get(index);
  }
  
  public int getOwnerSize()
  {
    return ownerData.size();
  }
  
  /**
   * Get the String representation of this object.
   *
   * @return The String representation of this object.
   */
  public String toString()
  {
    StringBuffer stb = new StringBuffer();    
    stb.append("\n");
    stb.append("R32 Owner Segments: ");
    // Size is read once; with two owners the text shows "Owner 1:" and "Owner 2:" while getOwner
    // is called with 0 and 1.
    int n = this.getOwnerSize();    
    stb.append(n);
    stb.append("\n\n");
    for(int i=0; i < n; i++)
    {
      stb.append("Owner ");
      stb.append(i+1);
      stb.append(":\n");
      stb.append(getOwner(i));
      stb.append("\n");
    }
    stb.append("\n");
    stb.append(super.toString());

    return stb.toString();
  }

}
