/*
 * HL7ServiceInput subclass that declares no fields or methods of its own.
 */
package moh.common.business.services.input;

import moh.common.business.HL7ServiceInput;

public class TemplateIn extends HL7ServiceInput{
	
}
