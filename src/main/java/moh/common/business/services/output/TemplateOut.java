package moh.common.business.services.output;

import moh.common.business.HL7ServiceOutput;

/**
 * Class to store data from a Template HL7 message.
 */

public class TemplateOut extends HL7ServiceOutput {
}
