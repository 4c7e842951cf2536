/*
 * Stand-in server for the app's backend: BusService/WarnGetOn {lineNumber, gpsNumber, actdateTime,
 * lineType, userID, dist, tuimei} (the board sends gpsnumber/userid in either case), sets an on-bus
 * reminder (Status: status, msg, resultdes). Kept with TransitService's reminders by user and
 * line, so BusService/CancelWarnGetOn (TransitService's CancelWarnGetOn) removes it.
 */
package stubserver;

public class BoardWarnGetOn extends WarnGetOn {

	BoardWarnGetOn(Data data) {
		super(data);
	}

	@Override
	String required(Request request, String name) throws Refused {
		return Board.required(request, name);
	}
}
