/*
 * Marker type with no members; OracleServiceInput implements it.
 */
package moh.common.business;

public interface ServiceInput {}
