package moh.broker.config;

import java.util.Properties;

/**
 *
 *  This class extends the Properties class to add the notion of substitution
 *  of environment variable values into property values.
 *  
 *  In order for all this to work, the class maintains another, internal
 *  set of properties - the environment properties.  When any getProperty
 *  method is called, it will parse the property value looking for 
 *  substitution variable expressions.  When it finds them, it will replace
 *  the environment variable name with the environment variables value from
 *  the environment properties.
 *  
 *  By default, the substitution variable delimeter is a percent sign (%).
 *  However, this value can be changed through the setSubstitutionVariableDelimeter 
 *  method.
 *
 *  An example property value with a substitution variable in it:
 *     
 *  # Program Name
 *  program.home=%HOME_DIR%/bin/program1/
 *
 *  # Program Instance
 *  program1.path=%program.home%/myapp
 * 
 *     
 */
public class EnvironmentSubstitutionProperties
 extends Properties
{
    
    /**
     * Default substitution variable delimeter constant. This is value
     * is a percent sign (%).
     */
    public static final String DEFAULT_VARIABLE_DELIMETER = "%";

    /**
     * The environment property list.
     */
    private Properties environmentProperties = null;
    
    /**
     * The substitution variable delimeter.  The default is the string
     * known as DEFAULT_VARIABLE_DELIMETER.
     */
    private String environmentVariableDelimeter = 
                           DEFAULT_VARIABLE_DELIMETER;

    
    /**
     * Construct and initialize a new properties list.
     */
    public EnvironmentSubstitutionProperties() { super(); }
    
    /**
     * Construct and initialize a new properties list using
     * a set of default properties.
     */
    public EnvironmentSubstitutionProperties(Properties defaults) {
        // A defaults list is consulted by the inherited lookup when this list has no entry for a
        // key, and values found there are substituted the same way as local ones.
        super(defaults);
    }

    
    /**
     * Determines whether the specified object equals this property list.
     * 
     * @return true, if the two sets of properties have the same mappings or
     * false otherwise.
     */
    public boolean equals(Object obj) {
        // Equality and the hash code come from the inherited table mappings only. The environment
        // list and delimiter are not compared, so two lists with the same raw values are equal
        // even when they substitute differently.
        return super.equals(obj);
    }

    
    /**
     * For a specified property key, locate the value associated with
     * the key and perform and environment variable substitutions using
     * the known environment var list.  If the substitution yields a substitution
     * variable, it is usually removed from the returned value.
     */
    public String getProperty(String key)
    {
        // Only one substitution pass is made here, so a substituted value that itself holds a
        // variable comes back with that variable still in place; performFullSubstitutions repeats
        // passes. Until setEnvironmentProperties is called the list is null and the raw value is
        // returned unchanged. A missing key returns null.
        String rawProperty = super.getProperty(key);
        return performSubstitutions(rawProperty);
    }
    

    /**
     * For a specified property key, locate the value associated with
     * the key and perform and environment variable substitutions using
     * the known environment var list.  If the substitution yields a substitution
     * variable, it is usually removed from the returned value.
     * If no property is loaded by the key, the default value is used.
     */
    public String getProperty(String key, String defaultValue)
    {
        // The default value goes through the same substitution as a stored value, so a default may
        // itself contain variables.
        String rawProperty = super.getProperty(key, defaultValue);
        return performSubstitutions(rawProperty);
    }

    
    /**
     * Get the raw property information prior to environment substitutions.
     */
    public String getRawProperty(String propertyName) {
        // Returns the stored text with its delimiters intact, so "%HOME_DIR%/bin" stays as
        // written.
        return super.getProperty(propertyName);
    }
    

    /**
     * This method provides access to the string that's used to delimit
     * environment variables in property values.  The default is a
     * percent sign (%).  By modifying this value, the caller can control
     * the environment variable substitution process.
     * 
     * @return current substitution variable delimeter value.
     */
    public String getSubstitutionVariableDelimeter() {
        return environmentVariableDelimeter;
    }

    
    /**
     * Calculate the hash code value.
     */
    public int hashCode() {
        return super.hashCode();
    }

    
    /**
     * Perform the next environment variable substitution.
     * 
     * @param environmentProperties The environment variable values
     * @param variableDelimeter The substitution variable delimeter.
     * @param startingAt The next starting position.
     * @param propertyValue The current property value
     * @return index of the next location to look for an env var
     *         after this one (env vars may nest).
     */
    private static final int performNextSubstitution(Properties environmentProperties,
                                                     String variableDelimeter,
                                                     int startingAt,
                                                     String propertyValue)
    {
        int startOfNextSearch = -1;
        int ndx1 = -1,  ndx2 = -1;

        ndx1 = propertyValue.indexOf(variableDelimeter,startingAt);  // %
        if( ndx1 >= 0 ) {
            ndx2 = propertyValue.indexOf(variableDelimeter,ndx1+1);  // %
        }
        if( ndx2 >= 0 ) {
            String prefix = null;
            String envVar = null;
            String suffix = null;

            prefix = (ndx1 > 0 ? propertyValue.substring(0,ndx1) : "" );
            suffix = ( (ndx2+1) < (propertyValue.length()) ?
                         propertyValue.substring(ndx2 + 1) :
                         "" );
            envVar = (ndx2 > (ndx1 + 2) ? 
                       propertyValue.substring(ndx1 + 1, ndx2) :
                       "");

            // A double-delimeter... %%?
            String subst = null;
            if( envVar.length() > 0 ) {
                subst =
                environmentProperties.getProperty(envVar,"");
            } else {
                subst = variableDelimeter;
            }

            propertyValue = prefix + subst + suffix;
            startOfNextSearch = prefix.length() + subst.length();
        }                        

        return startOfNextSearch;
    }

    
    
    /**
     * Perform environment substitutions on the provided property value.
     */
    private String performSubstitutions(String propertyValue)
    {
        return performSubstitutions(this.environmentProperties,
                                    this.environmentVariableDelimeter,
                                    propertyValue);
    }

    
    /**
     * Perform substitutions on the provided property value using
     * the specified environment variables.
     */
    public static final String performSubstitutions(Properties environmentProperties,
                                                    String variableDelimeter,
                                                    String propertyValue)
    {
        String rtrn = null;
        
        // A null value passes through as null, matching Properties.getProperty for a missing key.
        // A null environment list returns the value unchanged.
        if( propertyValue != null ) {
            rtrn = new String(propertyValue);
            
            if( environmentProperties != null ) {
                int searchStart = 0;

                // Each iteration pairs the next two delimiters found from searchStart. The name
                // between them is looked up in the environment list. An unknown name is replaced
                // by the empty string, and an empty name (two adjacent delimiters) yields one
                // literal delimiter.
                do {
                    int ndx1 = -1, ndx2 = -1;
            
                    // A lone delimiter with no closing partner ends the loop and stays in the
                    // value.
                    ndx1 = rtrn.indexOf(variableDelimeter,searchStart);
                    if( ndx1 >= 0 ) {
                        ndx2 = rtrn.indexOf(variableDelimeter,ndx1+variableDelimeter.length());
                    }
                    if( ndx2 >= 0 ) {
                        String prefix = null;
                        String envVar = null;
                        String suffix = null;
            
                        prefix = (ndx1 > 0 ? rtrn.substring(0,ndx1) : "" );
                        suffix = ( (ndx2+variableDelimeter.length()) < (rtrn.length()) ?
                                   rtrn.substring(ndx2 + variableDelimeter.length()) :
                                   "" );
                        envVar = (ndx2 > (ndx1 + variableDelimeter.length()) ? 
                                  rtrn.substring(ndx1 + variableDelimeter.length(), ndx2) :
                                  "");
            
                        // Not a double-delimeter?
                        String subst = null;
                        if( envVar.length() > 0 ) {
                            subst =
                            environmentProperties.getProperty(envVar,"");
                        } else {
                            subst = variableDelimeter;
                        }
            
                        rtrn = prefix + subst + suffix;
                        // The scan resumes after the inserted text, so a substituted value
                        // containing delimiters is not expanded in this pass. With HOME=/opt,
                        // "%HOME%/bin" becomes "/opt/bin" and the search restarts at 4. "%%x"
                        // becomes "%x" and restarts at 1, past the literal delimiter.
                        searchStart = prefix.length() + subst.length();
                    } else {
                        // Indicates we're done ('cause a substitution
                        // wasn't performed)
                        searchStart = -1;
                    }
                } while( searchStart >= 0 );
            }
        }

        return rtrn;
    }


    /**
     * Fully perform environment variable substitutions to the
     * returned project property value.  That is, keep running the 
     * algorithm until the string doesn't contain any more delimeter characters 
     * that may be occupied by a substitution variable.  A value
     * of null follows Java Properties.getProperty() conventions.
     * 
     * @param environmentProperties The environment variable values
     * @param variableDelimeter The substitution variable delimeter.
     * @param propertyValue The current property value
     * @return the property value with all substitutions performed.
     */
    public static final String performFullSubstitutions(Properties environmentProperties,
                                                        String variableDelimeter,
                                                        String propertyValue)
    {
        // Passes repeat while a delimiter remains. With HOME_DIR=/usr and
        // program.home=%HOME_DIR%/bin in the environment list, "%program.home%/app" becomes
        // "%HOME_DIR%/bin/app" on the first pass and "/usr/bin/app" on the second.
        String rtrn = propertyValue;  // Init

        // Fully perform environment variable substitutions to the
        // returned project property value.  That is, keep
        // running the algorithm until the string doesn't contain
        // any more delimeter characters (which may be occupied by a 
        // substitution variable).
        while( (rtrn != null) &&
               (rtrn.contains(variableDelimeter)) )
        {
            // A pass that changes nothing ends the loop. That is what stops it for a null
            // environment list, an unpaired delimiter, or a variable whose value is its own
            // reference. The escape is not kept across passes: "%%A%%" becomes "%A%" on the first
            // pass and the value of A on the second.
            String next = performSubstitutions(environmentProperties,
                                               variableDelimeter,
                                               rtrn);
            // Stop once a pass no longer changes the value.
            if( next.equals(rtrn) ) {
                break;
            }
            rtrn = next;
        }

        return rtrn;
    }
    

    /** 
     * The environment property list setter.  This list is used for
     * substituting environment variables in the property lookup operations.
     *
     * @param newEnvironmentProperties The new environment properties
     * of typical name-space (key) and value
     * relationships.
     */
    public void setEnvironmentProperties(Properties newEnvironmentProperties) {
        // The list is held by reference, so later changes to it show in later lookups. Passing
        // null turns substitution off.
        this.environmentProperties = newEnvironmentProperties;
    }
    

    /**
     * This method provides access to set the string that's used to 
     * delimit environment variables in property values.  The default is a
     * percent sign (%).  By modifying this value, the caller can control
     * the environment variable substitution process.
     * 
     * @param newVariableDelimeter The new substitution variable delimeter value.
     */
    public void setSubstitutionVariableDelimeter(String newVariableDelimeter) {
        // This affects only this instance's getProperty methods, because the static helpers take
        // their delimiter as an argument. A null delimiter makes indexOf throw once substitution
        // runs.
        this.environmentVariableDelimeter = newVariableDelimeter;
    }




    /**
     * Get this object's string representation.
     * 
     * @return string.
     */
    public String toString() {
        return super.toString();
    }

 
}
