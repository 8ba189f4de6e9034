/*
 * Gathers the R20 service input: a PHN, a document type, a jurisdiction, a medium and an
 * original-document flag, plus an ordered list of R20DocArg attributes. Attributes go in through
 * addDocArg and come back by position through getDocArg. getR20DataSize gives the count for a loop
 * from 0 to size minus one.
 */
package moh.common.business.services.input;

import java.util.Vector;

import moh.common.business.HL7ServiceInput;

//class with values needed as input for R20 Service
public class R20In extends HL7ServiceInput
{
	private String PHN = "";
    private String docType = "";
    private String documentJurisdiction = "";
    private String docMedium = "";
    private String originalDocIndicator = "";
	/**
	 * Raw Vector: getDocArg casts each element to R20DocArg, so anything else added through the
	 * list returned by getDocArgs or passed to setDocArgs makes that cast throw
	 * ClassCastException.
	 */
	private Vector docArgs = null;

	//construct a new R20In
	public R20In()
    {
        // Created here so a new object starts with zero attributes; after setDocArgs(null),
        // addDocArg and getR20DataSize throw NullPointerException.
        docArgs = new Vector();
    }

	//adds an attribute to the document
	public void addDocArg(R20DocArg docArg)
	{
		docArgs.add(docArg);
	}
	
	//gets a document attribute
	public R20DocArg getDocArg(int index)
	{
		return (R20DocArg)docArgs.get(index);
	}
	
    public String getDocMedium()
    {
        return docMedium;
    }
    public String getDocType()
	{
        return docType;
    }

    public String getDocumentJurisdiction()
	{
        return documentJurisdiction;
    }
    public String getOriginalDocIndicator()
	{
        return originalDocIndicator;
    }
    public String getPHN()
    {
        return PHN;
    }

	//gets number of document attributes
	public int getR20DataSize()
    {
        return docArgs.size();
    }
	
	public Vector getDocArgs() {
		return docArgs;
	}

    
    public void setDocMedium(String newDocMedium)
    {
        docMedium = newDocMedium;
    }
    
    public void setDocType(String newDocType)
    {
        docType = newDocType;
    }
    
    public void setDocumentJurisdiction(String newDocumentJurisdiction)
    {
        documentJurisdiction = newDocumentJurisdiction;
    }
    public void setOriginalDocIndicator(String newOriginalDocIndicator)
    {
        originalDocIndicator = newOriginalDocIndicator;
    }
    public void setPHN(String newPHN)
    {
        PHN = newPHN;
    }

	public void setDocArgs(Vector docArgs) {
		this.docArgs = docArgs;
	}
}
