/*
 * Stand-in server for the app's backend: TransitService/CancelContentInfoPraise {contentinfoid,
 * userid, imei}, a user takes back the praise of an article (bashi.bean.PariseResponse:
 * hasPraised, praiseCount after it).
 */
package stubserver;

public class CancelContentInfoPraise implements Endpoint {

	private final Data data;

	CancelContentInfoPraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		return AddContentInfoPraise.praise(data, request, false);
	}
}
