/*
 * Message object for events sent to an activity. eventType picks the kind of event. Each
 * constructor fills only the payload that kind needs: either two compass angles, or an integer
 * together with an NMEA string.
 */
package talteDex.models;

public class EventToActivity {
    //Update type
    public static final int UPDATE_MAIN = (0x0001<<0);
    public static final int UPDATE_SATELLITE = (0x0001<<1);
    public static final int UPDATE_NMEA = (0x0001<<2);
    public static final int UPDATE_PVT = (0x0001<<3);
    public static final int UPDATE_COMPASS = (0x0001<<4);
    
    //Event Type
    public static final int EVENT_UPDATE_ACTIVITY = 0;
    public static final int EVENT_NEW_SECOND = 1;
    public static final int EVENT_REPLAY_END = 2;
    public static final int EVENT_COMPASS_UPDATE_TEXT = 3;
    
    public int eventType = EVENT_UPDATE_ACTIVITY;
    public String nmea;
    public int iData = 0;
    public float angle1 = 0.0f;
    public float angle2 = 0.0f;
    
	public EventToActivity(int eventtype) {
		this.eventType = eventtype;
	}
	
	public EventToActivity(float angle1,float angle2) {
		this.eventType=EVENT_COMPASS_UPDATE_TEXT;
		this.angle1=angle1;
		this.angle2=angle2;
	}
	
	public EventToActivity(int eventtype,int iData,String nmea){
		this.eventType = eventtype;
		this.iData = iData;
		this.nmea = nmea;
		
	}

}
