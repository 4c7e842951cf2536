/*
 * Stand-in server for the app's backend: GET h5.transit.example/ad/<name>, the details page of a
 * start advert (AdvertisementDetatilsActivity, opened from AdvertisementActivity): the advert of
 * data/app.json "adverts" whose linkUrl is the address asked for, with its title, picture and text.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class AdvertPage implements Endpoint {

	private final Data data;

	AdvertPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		for (Object o : data.app.getJSONArray("adverts")) {
			JSONObject a = (JSONObject) o;
			if (NoticePage.at(request, a.getString("linkUrl"))) {
				return NoticePage.page(request, a.getString("linkTitle"), a.getString("imgUrl"), null, a.getString("content"));
			}
		}
		throw new Refused(Status.NOT_FOUND, "该广告不存在");
	}
}
