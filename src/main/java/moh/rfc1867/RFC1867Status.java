package moh.rfc1867;

/**
 * This class represents a storage point for transfer and status information resulting from a file upload
 */
public class RFC1867Status {

		public final static int STATUS_WAITING = 0;
		public final static int STATUS_PROCESSING = 1;
		public final static int STATUS_FINISHED = 2;
		public final static int STATUS_ERROR = 4;

		private long contentLength = 0,contentRead = 0;
		private int status = 0;
		private long updatetime = 0;
		private float bandwidth = 0;
		private long startTime = 0;
		private long days = 0, hours = 0, minutes = 0, seconds = 0, milliseconds = 0;
		
		public RFC1867Status(){
			super();
			updateDateTime();
		}
		
		public void computeStats(){
			if (status == STATUS_PROCESSING || status == STATUS_ERROR) {
				long diff = updatetime - startTime;

				// compute bandwidth (in kb/s)
				bandwidth = (float)Math.floor(contentRead/1024f/(diff/1000f)*100)/100;
				bandwidth = (bandwidth == Float.POSITIVE_INFINITY || Float.isNaN(bandwidth) ? 0 : bandwidth);
				
				// compute elapsed time
				days = diff/86400000;
				diff = diff - (days * 86400000);
				hours = diff/3600000;
				diff = diff - (hours * 3600000);
				minutes = diff/60000;
				diff = diff - (minutes * 60000);
				seconds = diff/1000;
				diff = diff - (seconds * 1000);
				milliseconds = diff;
			}
			
		}

		public float getBandwidth(){
			return bandwidth;
		}
		
		/**
		 * Returns the total submitted content length
		 * @return total submitted content length in bytes
		 */
		public long getContentLength(){
			updateDateTime();
			return contentLength;
		}
		
		public long getContentRead(){
			updateDateTime();
			return contentRead;
		}
		
		public long getDays(){
			return days;
		}
		public long getHours(){
			return hours;
		}
		public long getMilliseconds(){
			return milliseconds;
		}
		public long getMinutes(){
			return minutes;
		}
		
		public int getPercentComplete(){
			updateDateTime();
			if (contentLength == 0){
				return 0;
			} else {
				return (int)(100*((float)contentRead/(float)contentLength));
			}
		}
		
		public long getSeconds(){
			return seconds;
		}
		
		/**
		 * Returns the current status of this file transmission
		 * @return Will be one of the STATUS constants
		 */
		public int getStatus(){
			updateDateTime();
			return status;
		}
		
		/**
		 * Returns a simple canned description of the value returned by getStatus()
		 * @return A very basic description for use in non i18n/l10n systems.  It should be replaced for production.
		 */
		public String getStatusDescription(){
			String retStr = "UNKNOWN";
			switch (status){
			case STATUS_WAITING: retStr = "Waiting";break;
			case STATUS_PROCESSING: retStr = "Processing";break;
			case STATUS_FINISHED: retStr = "Finished"; break;
			case STATUS_ERROR: retStr = "File too large"; break;
			default:break;
			}
			return retStr;
		}
		
		public long getUpdateTime(){
			return updatetime;
		}
		
		void setContentLength( long newContentLength ){
			updateDateTime();
			startTime = updatetime;
			contentLength = newContentLength;
		}
		
		void setContentRead(long newContentRead){
			updateDateTime();
			contentRead = newContentRead;
		}
		
		void setStatus( int newStatus ){
			updateDateTime();
			status = newStatus;
		}

		private void updateDateTime(){
			updatetime = System.currentTimeMillis();
		}
		
}
