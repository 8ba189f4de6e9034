/*
 * Marker type with no members; OracleService stores its output object through it.
 */
package moh.common.business;

public interface ServiceOutput {}
