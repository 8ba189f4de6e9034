package moh.bulletin;

/**
 Bulletin  Format  Exception
 <P>
 Thrown when something is wrong with the format of a single bulletin.
 <P>
 @see  moh.bulletin.MOHDisplayBulletins
 @see  moh.bulletin.MOHBulletin
 */


public class BulletinFormatException extends Exception {
  public BulletinFormatException() {
    super();
  }


  /**
   * MOHBulletin passes a message naming the missing tag or attribute.
   */
  public BulletinFormatException(String aMessage) {
    super(aMessage);
  }
}
