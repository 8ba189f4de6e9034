/*
 * Runs RSATool's self-check, then AESTool's; an exception stops the rest.
 */
package ca.velrovan.victoria.encryption;

public class Test {

    public static void main(String[] args)
        throws Exception{
        
        RSATool.test();
        AESTool.test();
        
    }
    
}
