package moh.common.business;

/**
 * base output class for Oracle transactions
 */
public class OracleServiceOutput implements ServiceOutput {
  /**
   * Subclasses are created by reflection, so they need a public no-argument constructor.
   */
  public OracleServiceOutput() {
  }

}
