/*
 * Request input extending R70In with an event type, an override reason code and text, and
 * free-text comments, each starting as an empty string; the setters normalise values as they store
 * them.
 */
package moh.common.business.services.input;

public class R75In extends R70In{
	
	private String eventType = "";	
	private String overrideReasonCode = "";
	private String overrideReasonText = "";
	private String comments = "";
	
	/**
	 * Every instance starts with the inherited payee ID check turned off and the payee ID marked
	 * as required.
	 */
	public R75In(){
		setCheckPayeeID( false );
		setPayeeIDRequired( true );
	}
	
	
	public String getComments() {
		return comments;
	}
	// Comments longer than 1024 characters are truncated
	public void setComments(String comments) {
		if( comments.length() <= 1024 )
		{
			this.comments = comments;
		}
		else
		{
			this.comments = comments.substring(0, 1024);	
		}
	}
	public String getEventType() {
		return eventType;
	}
	/**
	 * Stores the trimmed value, so the getter never returns leading or trailing blanks; a null
	 * argument throws NullPointerException at trim(), as in the other two trimming setters.
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType.trim();
	}
	public String getOverrideReasonCode() {
		return overrideReasonCode;
	}
	public void setOverrideReasonCode(String overrideReasonCode) {
		this.overrideReasonCode = overrideReasonCode.trim();
	}
	public String getOverrideReasonText() {
		return overrideReasonText;
	}
	public void setOverrideReasonText(String overrideReasonText) {
		this.overrideReasonText = overrideReasonText.trim();
	}
	
}
