/*
 * Keeps an ordered list of R53Employee entries for an R53 output, with index access, removal and
 * an iterator over the same list. toString prints each employee after a numbered "Employee:"
 * header starting at 1, then the inherited HL7ServiceOutput text.
 */
package moh.common.business.services.output;

import java.util.ArrayList;
import java.util.Iterator;

import moh.common.business.HL7ServiceOutput;

public class R53Out
  extends HL7ServiceOutput
{
  /**
   * Members
   */

  private ArrayList employees;

  /**
   * Constructors
   */

  public R53Out()
  {
    employees = new ArrayList();
  }

  /**
   * Methods
   */

  public int getEmployeeCount()
  {
    return employees.size();
  }

  public R53Employee getEmployee(int i)
  {
    return (R53Employee) employees.get(i);
  }

  public void addEmployee(R53Employee employee)
  {
    employees.add(employee);
  }

  public void removeEmployee(int i)
  {
    // ArrayList.remove shifts later entries down by one, so indices read before the call no longer
    // match.
    employees.remove(i);
  }

  public Iterator iterator()
  {
    return employees.iterator();
  }

  public String toString()
  {
    StringBuffer stb = new StringBuffer();

    for (int i = 0; i < getEmployeeCount(); i++)
    {
      stb.append("\nEmployee: ");
      stb.append(i + 1);
      stb.append("\n");
      stb.append(getEmployee(i));
    }
    stb.append("\n");
    stb.append(super.toString());
    return stb.toString();
  }
}
