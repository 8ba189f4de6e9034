package moh.common.business.services.input;

//class to hold one item in the R20 "vector" for storing document attributes
public class R20DocArg
{
	//properties from the document attribute
	private String name = "";
	private String description = "";
	private String type = "";
	/**
	 * Max length is kept as text, not a number, and nothing here checks the value against it.
	 */
	private String length = "";
	/**
	 * optional and onSummary are flags held as strings. Their allowed spellings are not enforced
	 * here.
	 */
	private String optional = "";
	private String onSummary = "";
	
	//properties from the document attribute instance
	private String value = "";

	//create empty class
	public R20DocArg()
	{
	}
	
	//creates an R20DocArg representing the values provided
	public R20DocArg(String name, String description, String type, String length, String optional, String onSummary, String value)
	{
		// Values are assigned in parameter order, with value last. All seven are Strings, so the
		// compiler cannot catch two swapped arguments.
		setName(name);
		setDescription(description);
		setType(type);
		setLength(length);
		setOptional(optional);
		setOnSummary(onSummary);
		setValue(value);
	}
	
	//returns a string representation of R20DocArg
	public String toString()
	{
		// Builds one labelled line per field, each ending in a newline, so the result always ends
		// with a newline. A null field prints as the text null.
		StringBuffer stb = new StringBuffer();
		
		stb.append("Attribute Name: ");
		stb.append(getName());
		stb.append("\n");
		stb.append("Attribute Description: ");
		stb.append(getDescription());
		stb.append("\n");
		stb.append("Attribute Type: ");
		stb.append(getType());
		stb.append("\n");
		stb.append("Attribute Max Length: ");
		stb.append(getLength());
		stb.append("\n");
		stb.append("Attribute Optional: ");
		stb.append(getOptional());
		stb.append("\n");
		stb.append("Attribute OnSummary: ");
		stb.append(getOnSummary());
		stb.append("\n");
		stb.append("Attribute Value: ");
		stb.append(getValue());
		stb.append("\n");
		
		return stb.toString();
	}

	//getters
	
	//returns the name of the attribute
	public String getName()
	{
		return name;
	}

	//returns the value of the attribute
	//can be empty if no value
	public String getValue()
	{
		return value;
	}
	
	//setters
	
	//sets the name of the attribute
	public void setName(String newName)
	{
		name = newName;
	}
	
	//sets the value of the attribute
	public void setValue(String newValue)
	{
		value = newValue;
	}

	//returns the type of the attribute
    public String getType()
    {
        return type;
    }
	//sets the type of the attribute
    public void setType(String type)
    {
        this.type = type;
    }

	//gets max length of the attribute
    public String getLength()
    {
        return length;
    }
	
	//sets max length of the attribute
    public void setLength(String length)
    {
        this.length = length;
    }
	
	//returns if the attribute is optional
    public String getOptional()
    {
        return optional;
    }
	
	//sets if the attribute is optional
    public void setOptional(String optional)
    {
        this.optional = optional;
    }
	
	//gets if attribute shows up in document summary
    public String getOnSummary()
    {
        return onSummary;
    }
	
	//sets if attribute shows up in document summary
    public void setOnSummary(String onsummary)
    {
    	this.onSummary = onsummary;
    }
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
