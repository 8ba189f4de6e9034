/*
 * Subclass of R70In that adds no fields or behaviour; it inherits everything unchanged.
 */
package moh.common.business.services.input;

public class R74In extends R70In{

	
	
}
