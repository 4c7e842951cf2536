/*
 * Stand-in server for the app's backend (all *.example hosts): which endpoint answers which
 * path. Each endpoint is added in register(): one class per service path, e.g.
 * add("/BashiGoService/Login", new Login(data)). A key may also name the host
 * ("mapsearch.example/poi"); keys ending in "/" match every path below them.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registry {

	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final Endpoint webPage = new WebPage();

	Registry(Data data) {
		register(data);
	}

	private void register(Data data) {
		// start: notices, the update check and the adverts (bashi/apis/MainApis)
		add("/GoService/GetNotice", new GetNotice(data));
		add("/GoService/GetNoticeList", new GetNoticeList(data));
		add("/GoService/GetAdvertisementList", new GetAdvertisementList(data));
		add("/GoService/ApkUpdateCheck", new ApkUpdateCheck(data));
		add("/files/", new StaticFiles(data));
		// Baidu search stand-in (MAPSEARCH contract)
		add("mapsearch.example/poi", new MapPoi(data));
		add("mapsearch.example/suggestion", new MapSuggestion(data));
		add("mapsearch.example/reverse_geocode", new MapReverseGeocode(data));
		add("mapsearch.example/geocode", new MapGeocode(data));
		add("mapsearch.example/busline", new MapBusLine(data));
		add("mapsearch.example/transit", new MapTransit(data));
		// tab 1, real-time bus (bashi/apis/ElectronApis)
		add("/TransitService/GetMyCollectionListNew", new GetMyCollectionListNew(data));
		add("/TransitService/addMyCollectionNew", new AddMyCollectionNew(data));
		add("/TransitService/CancelCollectionLine", new CancelCollectionLine(data));
		add("/TransitService/SetCollectionTop", new SetCollectionTop(data));
		add("/TransitService/GetMultipleRealTimeNumber", new GetMultipleRealTimeNumber(data));
		add("/TransitService/GetStationListByNearGps", new GetStationListByNearGps(data));
		add("/TransitService/GetNearByStationMap", new GetNearByStationMap(data));
		add("/TransitService/ResearchBusMetro", new ResearchBusMetro(data));
		add("/TransitService/GetBusLineByGpsNumber", new GetBusLineByGpsNumber(data));
		add("/TransitService/GetBusLineByStation", new GetBusLineByStation(data));
		add("/TransitService/GetBusLineDetailAndMetroLine", new GetBusLineDetailAndMetroLine(data));
		add("/TransitService/GetRealTimeForDetail", new GetRealTimeForDetail(data));
		add("/TransitService/GetPoints", new GetPoints(data));
		add("/TransitService/GetMoreBus", new GetMoreBus(data));
		add("/TransitService/WarnGetOn", new WarnGetOn(data));
		add("/TransitService/CancelWarnGetOn", new CancelWarnGetOn(data));
		add("/TransitService/GetMetroLineListByLineName", new GetMetroLineListByLineName(data));
		add("/TransitService/GetMetroStationInfoResult", new GetMetroStationInfoResult(data));

		// tab 2, route search
		add("/BashiGoService/DPoint", new DPoint(data));
		add("/BashiGoService/DPointClick", new DPointClick(data));
		add(SpotPage.PATH, new SpotPage(data));

		// tab 3, discovery list, ride and look, activities, airport line
		add("/BashiGoService/FoundList", new FoundList(data));
		add("/BashiGoService/GetMarkList", new GetMarkList(data));
		add("/BashiGoService/GetContentInfoList", new GetContentInfoList(data));
		add("/BashiGoService/GetMusicRecords", new GetMusicRecords(data));
		add("/BashiGoService/GetDrawRecords", new GetDrawRecords(data));
		add("/BashiGoService/GetMusicList", new GetMusicList(data));
		add("/BashiGoService/GetDiscoveryPraise", new GetDiscoveryPraise(data));
		add("/BashiGoService/AddDiscoveryPraise", new AddDiscoveryPraise(data));
		add("/BashiGoService/CanselDiscoveryPraise", new CanselDiscoveryPraise(data));
		add("/BashiGoService/GetDiscoveryCommentList", new GetDiscoveryCommentList(data));
		add("/BashiGoService/AddDiscoveryComment", new AddDiscoveryComment(data));
		add("/BashiGoService/RetransSend", new RetransSend(data));
		add("/BashiGoService/ShareActivity", new ShareActivity(data));
		add("/BashiGoService/AddContentInfoComment", new AddContentInfoComment(data));
		add("/BashiGoService/GetContentInfoReplayList", new GetContentInfoReplayList(data));
		add("/BashiGoService/GetJiChangBusLineListResult", new GetJiChangBusLineListResult(data));
		add("/BashiGoService/UserTokenVerify", new UserTokenVerify(data));
		add("hv5.transit.example/activity", new ActivityPage(data));
		add("hv5.transit.example/activity/activitydetail", new ActivityDetailPage(data));
		add("hv5.transit.example/activity/lottery", new LotteryPage(data));
		add("/TransitService/CheckContentInfoPraiseState", new CheckContentInfoPraiseState(data));
		add("/TransitService/AddContentInfoPraise", new AddContentInfoPraise(data));
		add("/TransitService/CancelContentInfoPraise", new CancelContentInfoPraise(data));
		add("/TransitService/UpdateClickShareCount", new UpdateClickShareCount(data));
		add(ContentPage.PATH, new ContentPage(data));
		add("draw-host.example/draw", new DrawPage(data));
		add("discovery.example/found/lost", new LostPage(data));

		// tab 3, district votes and five-star lines
		add("/GoService/Vote", new Vote(data));
		add("/GoService/UserVoteList", new UserVoteList(data));
		add("/GoService/GetLineItemInfoList", new GetLineItemInfoList(data));
		add("/GoService/VoteIt", new VoteIt(data));
		add("/GoService/AddUserRequirment", new AddUserRequirment(data));
		add("/GoService/Suggestion", new Suggestion(data));
		add("/GoService/UserRequirementList", new UserRequirementList(data));
		add("/GoService/Voters", new Voters(data));
		add("/GoService/VoteUser", new VoteUser(data));
		add("/GoService/AddTfDataLog", new AddTfDataLog(data));
		add("/GoService/GetStarBusList", new GetStarBusList(data));
		add("/GoService/SearchAppraiseBusLine", new SearchAppraiseBusLine(data));
		add("/GoService/UserAppraise", new UserAppraise(data));
		add("/GoService/GetTagList", new GetTagList(data));
		add("/GoService/SubmitAppraise", new SubmitAppraise(data));
		add("/GoService/GetAppraiseUser", new GetAppraiseUser(data));

		// tab 3, audio player
		add("/BashiGoService/GetLmzMusicList", new GetLmzMusicList(data));
		add("/BashiGoService/GetLmzAnchorList", new GetLmzAnchorList(data));
		add("/BashiGoService/GetLmzMusicInfo", new GetLmzMusicInfo(data));
		add("/BashiGoService/AddLmzMusicPraise", new AddLmzMusicPraise(data));
		add("/BashiGoService/GetLmzMusicCommentList", new GetLmzMusicCommentList(data));
		add("/BashiGoService/AddLmzMusicComment", new AddLmzMusicComment(data));

		// tab 4, accounts, profile and points
		add("/BashiGoService/Login", new Login(data));
		add("/BashiGoService/otherLogin", new OtherLogin(data));
		add("/BashiGoService/UpdateTuiMEI", new UpdateTuiMEI(data));
		add("/BashiGoService/VCode", new VCode(data));
		add("/BashiGoService/NewUser", new NewUser(data));
		add("/outbox", new Outbox(data));
		add("/BashiGoService/SendYZMToTelForResetPwd", new SendYZMToTelForResetPwd(data));
		add("/BashiGoService/CheckYZMForResetPwd", new CheckYZMForResetPwd(data));
		add("/BashiGoService/UpdPwdForResetPwd", new UpdPwdForResetPwd(data));
		add("/BashiGoService/GetUserInfoByUserID", new GetUserInfoByUserID(data));
		add("/BashiGoService/UpdateUserInfoByUserID", new UpdateUserInfoByUserID(data));
		add("/BashiGoService/UpdateUserHeadImage", new UpdateUserHeadImage(data));
		add(AvatarImage.PATH, new AvatarImage(data));
		add("/BashiGoService/GetUserMarkList", new GetUserMarkList(data));
		add("/BashiGoService/AddUserMark", new AddUserMark(data));
		add("/GoService/GetBindEmailResult", new GetBindEmailResult(data));
		add("/GoService/Sendmail", new Sendmail(data));
		add(EmailConfirm.PATH, new EmailConfirm(data));
		add("/GoService/ClearEmail", new ClearEmail(data));
		add("hv5.service.example/account/bindphone", new BindPhonePage(data));
		add("/BashiGoService/getPointsByUserId", new GetPointsByUserId(data));
		add("/BashiGoService/UserSign", new UserSign(data));
		add("/BashiGoService/getPointsLevel", new GetPointsLevel(data));
		add("/BashiGoService/ReceivePoints", new ReceivePoints(data));
		add("/BashiGoService/UserTaskRecord", new UserTaskRecord(data));
		add("hv5.transit.example/levelrule", new LevelRulePage(data));

		// tab 4, messages, bus cards and settings
		add("/BashiGoService/MessageCenter", new MessageCenter(data));
		add("/BashiGoService/DeleteUserMessage", new DeleteUserMessage(data));
		add("/BashiGoService/GetUserMessageByTwoUserId", new GetUserMessageByTwoUserId(data));
		add("/BashiGoService/AddUserMessage", new AddUserMessage(data));
		add("/BashiGoService/AddUserShield", new AddUserShield(data));
		add("/BashiGoService/AddUserReport", new AddUserReport(data));
		add("/BashiGoService/SysMessageList", new SysMessageList(data));
		add("/BashiGoService/DeleteMessage", new DeleteMessage(data));
		add("/BashiGoService/GetCardBalance", new GetCardBalance(data));
		add("/BashiGoService/GetRedFlagPointInfo", new GetRedFlagPointInfo(data));
		add("/BashiGoService/getWonderItemConfig", new GetWonderItemConfig(data));
		add("/GoService/getShareContent", new GetShareContent(data));
		add("h5.bus-app.example/feedback", new FeedbackPage(data));

		// start and shell
		add("notice-host.example/notice", new TravelNoticeListPage(data));
		add("hv5.busservice.example/travel/detail", new TravelNoticePage(data));
		add("h5.transit.example/travel/", new TravelNoticePage(data));
		add("/notice/", new NoticePage(data));
		add("h5.transit.example/ad/", new AdvertPage(data));

		// other versions: custom-bus booking and old ticket screens
		CustomBus customBus = new CustomBus(data);
		add("/BashiGoService/GetBeginTimeInfo", new GetBeginTimeInfo(customBus));
		add("/BashiGoService/GetLineReservationList", new GetLineReservationList(customBus));
		add("/BashiGoService/GetReservationDetails", new GetReservationDetails(customBus));
		add("/BashiGoService/PartInReservationNew", new PartInReservationNew(customBus));
		add("/BashiGoService/CancelReservationNew", new CancelReservationNew(customBus));
		add("/BashiGoService/GetOrderLineList", new GetOrderLineList(customBus));
		add("/BashiGoService/GetOrderLineDetailList", new GetOrderLineDetailList(customBus));
		add("/BashiGoService/GetRunCycleInfo", new GetRunCycleInfo(customBus));
		add("/BashiGoService/CheckTicketEffective", new CheckTicketEffective(customBus));
		add("/BashiGoService/SubmitOrder", new SubmitOrder(customBus));
		add("/BashiGoService/ClientUpdateOrderInfo", new ClientUpdateOrderInfo(customBus));
		add("/BashiGoService/YiBaoPay", new WebPage());
		add("/BashiGoService/GetTicketInfoByUserID", new GetTicketInfoByUserID(customBus));
		add("/BashiGoService/GetMyOrderList", new GetMyOrderList(customBus));
		add("/BashiGoService/GetOutWayList", new GetOutWayList(customBus));
		add("/BashiGoService/AddResearchData", new AddResearchData(customBus));

		// other versions: tool library

		// other versions: older personal screens (raldavia.me)
		add("/BashiGoService/GetMyCollectionListNew", new GetMyCollectionListNew(data));
		add("/BashiGoService/GetBusLinesByGpsNum", new GetBusLinesByGpsNum(data));

		// other versions: older stop board (bashi.dzzp)
		add("/BusService/LocationStation", new LocationStation(data));
		add("/BusService/CheckBeyondChengDu", new CheckBeyondChengDu(data));
		add("/BusService/GetGetBusboardDetail", new GetGetBusboardDetail(data));
		add("/BusService/GetCollectionLineRealInfo", new GetCollectionLineRealInfo(data));
		add("/BusService/selectLine", new SelectLine(data));
		add("/BusService/GetBusLines", new GetBusLines(data));
		add("/BusService/BusRealTimePointApi", new BusRealTimePointApi(data));
		add("/BusService/addMyCollection", new AddMyCollection(data));
		add("/BusService/CancelCollectionLine", new BoardCancelCollectionLine(data));
		add("/BusService/CheckMyCollectionIsNotExist", new CheckMyCollectionIsNotExist(data));
		add("/BusService/WarnGetOn", new BoardWarnGetOn(data));
		add("/BusService/CancelWarnGetOn", new CancelWarnGetOn(data));
		add("/BusService/AddWarnSendInfo", new AddWarnSendInfo(data));

		// other versions: older news and unreached program screens
		add("/BashiGoService/GetColumnMenu", new GetColumnMenu(data));
		add("/BashiGoService/GetHeadLineInfoList", new GetHeadLineInfoList(data));
		add("/BashiGoService/GetInteractiveInfoList", new GetInteractiveInfoList(data));
	}

	public void add(String key, Endpoint endpoint) {
		endpoints.put(key, endpoint);
	}

	/**
	 * The endpoint for host and path: host+path, then path, then the longest "/"-ended prefix;
	 * else GET requests get the web page and other requests null (404).
	 */
	Endpoint find(String method, String host, String path) {
		Endpoint e = endpoints.get(host + path);
		if (e == null) {
			e = endpoints.get(path);
		}
		if (e == null) {
			String bestKey = null;
			for (String key : endpoints.keySet()) {
				if (key.endsWith("/") && (path.startsWith(key) || (host + path).startsWith(key))
						&& (bestKey == null || key.length() > bestKey.length())) {
					bestKey = key;
				}
			}
			e = bestKey == null ? null : endpoints.get(bestKey);
		}
		if (e == null && "GET".equals(method)) {
			e = webPage;
		}
		return e;
	}
}
